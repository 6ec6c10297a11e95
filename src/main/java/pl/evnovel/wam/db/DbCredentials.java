/*
 * Supplies the username and password that each DAO hands to its DbConnection base.
 */
package pl.evnovel.wam.db;

public interface DbCredentials {
	String getUsername();
	String getPassword();
}
