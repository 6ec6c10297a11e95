/*
 * Builds the login form and checks the credentials typed into it. Pressing Enter in the password
 * field or clicking the button runs login. Login first tries the in-memory admin accounts with the
 * plain password. Only if none of them matches does it ask the users database asynchronously,
 * passing the MD5 hash of the password. Both paths end in the same callback: a found user opens
 * the calculator window and closes the enclosing frame, while null shows an error dialog.
 */
package pl.evnovel.wam.login;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pl.evnovel.wam.Main;
import pl.evnovel.wam.calc.ui.CalcFrame;
import pl.evnovel.wam.db.UsersDao;
import pl.evnovel.wam.tools.MD5;
import pl.evnovel.wam.users.IUser;
import pl.evnovel.wam.users.LoginHelper;
import pl.evnovel.wam.users.User;

import rx.functions.Action1;

public class LoginPanel extends JPanel {

    private final int MARGIN = 16;

    private JTextField loginField;
    /**
     * Typed as JTextField although it holds a JPasswordField, so login reads it with getText.
     */
    private JTextField passwordField;

    private UsersDao usersDao = new UsersDao(Main.DB_CREDENTIALS);

    public LoginPanel() {
        setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setPreferredSize(new Dimension(300, 150));
        setMinimumSize(getPreferredSize());
        Box loginBox = Box.createHorizontalBox();
        loginBox.add(new JLabel("Login:"));
        loginBox.add(Box.createHorizontalStrut(MARGIN));
        loginField = new JTextField();
        // An unbounded maximum width with the preferred height lets BoxLayout stretch the field
        // across the row without growing it vertically.
        loginField.setMaximumSize(new Dimension(Integer.MAX_VALUE, loginField.getPreferredSize().height));
        loginBox.add(loginField);
        add(loginBox);

        Box passwordBox = Box.createHorizontalBox();
        passwordBox.add(new JLabel("Hasło:"));
        passwordBox.add(Box.createHorizontalStrut(MARGIN));
        passwordField = new JPasswordField();
        passwordField.setMaximumSize(new Dimension(Integer.MAX_VALUE, passwordField.getPreferredSize().height));
        passwordField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                super.keyPressed(e);
                if (e.getKeyCode() == KeyEvent.VK_ENTER && passwordField.hasFocus()) {
                    login();
                }

            }
        });
        passwordBox.add(passwordField);
        add(passwordBox);

        // The glue takes the spare vertical space, which pushes the button row to the bottom of
        // the 150-pixel-high panel.
        add(Box.createVerticalGlue());

        Box buttonsBox = Box.createHorizontalBox();
        // The leading glue right-aligns the login button.
        buttonsBox.add(Box.createHorizontalGlue());

        JButton loginButton = new JButton("Login");
        loginButton.addActionListener((action) -> login());
        buttonsBox.add(loginButton);
        add(buttonsBox);
    }

    private void login() {
        String userName = loginField.getText();
        // This hash is used only for the database lookup; the admin check below is given the raw
        // text and hashes it itself.
        String pwd = MD5.getHash(passwordField.getText());

        Action1<User> onLogin = (user) -> {
            if (user != null) {
                new CalcFrame(user);
                // Assumes the panel sits inside a JFrame, otherwise the cast fails. Sending
                // WINDOW_CLOSING runs the frame's own close handling, which for LoginFrame is
                // DISPOSE_ON_CLOSE.
                JFrame topFrame = (JFrame) SwingUtilities.getWindowAncestor(this);
                topFrame.dispatchEvent(new WindowEvent(topFrame, WindowEvent.WINDOW_CLOSING));
            } else {
                JOptionPane.showMessageDialog(this, "Błędny login lub hasło",
                        null, JOptionPane.ERROR_MESSAGE);
            }
        };
        IUser admin = LoginHelper.login(userName, passwordField.getText());
        if (admin != null) {
            onLogin.call((User) admin);
        } else {
            // The DAO calls onLogin with its result, possibly after login has already returned,
            // and passes null when no user matches.
            usersDao.loginAsync(userName, pwd, onLogin);
        }
    }

}
