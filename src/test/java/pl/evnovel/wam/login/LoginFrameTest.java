/*
 * Runs the login window end to end against the database. A new user with pages "01110" first gets
 * an error dialog for a wrong password. The right password must then open the main window with
 * only its three tabs and close the login window. Last, the admin login is checked against hashes
 * taken from a system property, which is cleared afterwards so other tests don't see it.
 */
package pl.evnovel.wam.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.evnovel.wam.Gui.button;
import static pl.evnovel.wam.Gui.field;
import static pl.evnovel.wam.Gui.onEdt;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import pl.evnovel.wam.Gui;
import pl.evnovel.wam.Main;
import pl.evnovel.wam.calc.ui.CalcFrame;
import pl.evnovel.wam.db.UsersDao;
import pl.evnovel.wam.tools.MD5;
import pl.evnovel.wam.users.Admin;
import pl.evnovel.wam.users.LoginHelper;
import pl.evnovel.wam.users.User;

/**
 * Shows windows, so it needs a display (Xvfb in .ci/run).
 */
class LoginFrameTest {

    private static CalcFrame calcFrame() {
        // Only a visible main window counts, so a disposed one from an earlier test is skipped.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof CalcFrame && frame.isVisible()) {
                return (CalcFrame) frame;
            }
        }
        return null;
    }

    private static void logIn(LoginPanel panel, String name, String password) throws Exception {
        // Fields and click run in one event-thread call, so the login starts with both values set.
        onEdt(() -> {
            ((JTextField) field(panel, "loginField")).setText(name);
            ((JTextField) field(panel, "passwordField")).setText(password);
            button(panel, "Login").doClick();
            return null;
        });
    }

    @Test
    void aUserLogsInToTheTabsOfItsPages() throws Exception {
        UsersDao dao = new UsersDao(Main.DB_CREDENTIALS);
        User user = new User(0, "okno-" + System.nanoTime(), MD5.getHash("haslo"), "01110");
        CompletableFuture<Long> id = new CompletableFuture<>();
        dao.saveUserAsync(user, id::complete);
        user.setId(id.get(10, TimeUnit.SECONDS));

        LoginFrame frame = onEdt(LoginFrame::new);
        LoginPanel panel = (LoginPanel) frame.getContentPane().getComponent(0);

        logIn(panel, user.getName(), "zle");
        // The error arrives as a dialog after the asynchronous login, so the test waits for it.
        Gui.waitFor(() -> Gui.dialog() != null);
        JOptionPane pane = (JOptionPane) Gui.dialog().getContentPane().getComponent(0);
        assertEquals("Błędny login lub hasło", pane.getMessage());
        onEdt(() -> {
            Gui.dialog().dispose();
            return null;
        });

        logIn(panel, user.getName(), "haslo");
        Gui.waitFor(() -> calcFrame() != null);
        CalcFrame calc = calcFrame();
        List<String> tabs = onEdt(() -> {
            JTabbedPane tabbedPane = (JTabbedPane) calc.getContentPane().getComponent(0);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                titles.add(tabbedPane.getTitleAt(i));
            }
            return titles;
        });
        // Flags "01110" select tabs 1 to 3, so the UPS tab is absent.
        assertEquals(List.of("Czas pracy", "Ogniwa w rurce", "Oznaczenie kosza"), tabs);
        // A successful login disposes the login window.
        assertFalse(frame.isDisplayable());
        onEdt(() -> {
            calc.dispose();
            return null;
        });
        dao.deleteUserAsync(user);

        // the admin's password hashes come from a setting
        System.setProperty(Admin.ADMIN_PWD_HASHES_SETTING, MD5.getHash("pierwsze") + "," + MD5.getHash("drugie"));
        assertTrue(LoginHelper.login("admin", "drugie").isAdmin());
        System.clearProperty(Admin.ADMIN_PWD_HASHES_SETTING);
    }

}
