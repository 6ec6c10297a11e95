/*
 * Common contract for accounts: check a user name and plain password, and report admin rights.
 */
package pl.evnovel.wam.users;

public interface IUser {

    boolean login(String userName, String password);

    boolean isAdmin();

}
