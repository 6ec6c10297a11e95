/*
 * Starts the program by opening the login window on the Swing event thread, and holds the database
 * account that the DAOs and tests connect with.
 */
package pl.evnovel.wam;

import javax.swing.SwingUtilities;

import pl.evnovel.wam.db.DbCredentials;
import pl.evnovel.wam.login.LoginFrame;

public class Main {

    /**
     * The database account that src/main/sql/schema.sql creates.
     */
    public static final DbCredentials DB_CREDENTIALS = new DbCredentials() {
        @Override
        public String getUsername() {
            return "wam";
        }

        @Override
        public String getPassword() {
            return "wamsupport";
        }
    };

    public static void main(String[] args) {
        // The frame is built inside invokeLater so that its Swing components are created on the
        // event thread.
        SwingUtilities.invokeLater(LoginFrame::new);
    }

}
