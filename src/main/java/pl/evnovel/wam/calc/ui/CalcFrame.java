/*
 * Builds the main window after login, adding a tab only for each page that the user's flags allow.
 * Index 0 of the flags maps to UPS selection, 1 to run time, 2 to cells in a pipe and 3 to bin
 * marking, so flags "01110" give the last three tabs.
 */
package pl.evnovel.wam.calc.ui;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import pl.evnovel.wam.users.User;

/**
 * The main window: one tab for each page that the user may see.
 */
public class CalcFrame extends JFrame {

    public CalcFrame(User user) {
        super("WamSupport v2.0");
        JTabbedPane tabs = new JTabbedPane();
        // Only indexes 0 to 3 are read here, so the array must hold at least four flags.
        boolean[] pages = user.getAvailablePages();
        if (pages[0])
            tabs.addTab("Dobór UPS", new UpsPanel());
        if (pages[1])
            tabs.addTab("Czas pracy", new Ups2Panel());
        if (pages[2])
            tabs.addTab("Ogniwa w rurce", new RurPanel());
        if (pages[3])
            tabs.addTab("Oznaczenie kosza", new KoszPanel());
        getContentPane().add(tabs, BorderLayout.CENTER);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // pack sizes the window to its tabs first, so that the minimum size set below is that
        // packed size and the window cannot shrink past it.
        pack();
        // A null argument centres the window on the screen.
        setLocationRelativeTo(null);
        setMinimumSize(getSize());
        setVisible(true);
    }

}
