/*
 * Defines the built-in admin accounts, all named "admin", with id 0 and every page enabled.
 * loadAdmins makes one account per password hash. The hashes come from the comma-separated system
 * property when it is set, and from the built-in list otherwise.
 */
package pl.evnovel.wam.users;

import java.util.LinkedList;
import java.util.List;

public class Admin extends User {

    private static final String ADMIN_USERNAME = "admin";
    /**
     * The setting that holds the admin password hashes, comma-separated; without it the built-in
     * ones below stand.
     */
    public static final String ADMIN_PWD_HASHES_SETTING = "wam.admin.pwdHashes";
    private static final String[] ADMIN_PWD_HASHES = {
            "b21618c0f9971bfd71f722f120e8ab63"
    };

    private Admin(String name, String pwdHash) {
        super(0, name, pwdHash, DEFAULT_PAGES);
    }

    public static List<Admin> loadAdmins() {
        List<Admin> users = new LinkedList<>();
        String setting = System.getProperty(ADMIN_PWD_HASHES_SETTING);
        // A property value of "a,b" yields two admins with hashes a and b. The text is split but
        // not trimmed, so any spaces stay part of a hash.
        for (String hash : setting != null ? setting.split(",") : ADMIN_PWD_HASHES) {
            users.add(new Admin(ADMIN_USERNAME, hash));
        }

        return users;
    }

    @Override
    public boolean isAdmin() {
        return true;
    }

}
