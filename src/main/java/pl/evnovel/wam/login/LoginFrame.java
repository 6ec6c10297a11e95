/*
 * Opens the login window: a frame holding one login panel, sized to fit it, centred on screen, and
 * never allowed to shrink below that starting size.
 */
package pl.evnovel.wam.login;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class LoginFrame extends JFrame {

    public LoginFrame() {
        super("WamSupport v2.0");
        getContentPane().add(new LoginPanel(), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
        setMinimumSize(getSize());
        setVisible(true);
    }

}
