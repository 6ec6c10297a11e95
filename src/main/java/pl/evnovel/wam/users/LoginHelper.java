/*
 * Finds the in-memory account that matches a user name and plain password. The accounts are
 * rebuilt on every call, which today means only the admins. The first match wins, and null means
 * none matched.
 */
package pl.evnovel.wam.users;

import java.util.ArrayList;
import java.util.List;

public class LoginHelper {

    private static List<IUser> loadUsers() {
        List<IUser> users = new ArrayList<>();
        users.addAll(Admin.loadAdmins());

        return users;
    }

    public static IUser login(String userName, String password) {
        List<IUser> users = new ArrayList<>(loadUsers());
        for (IUser user : users) {
            if (user.login(userName, password)) {
                return user;
            }
        }

        return null;
    }
}
