/*
 * Holds an account: id, name, MD5 password hash, five page-access flags and a list of login
 * entries stored as Long values. The pages and logins also convert to and from strings for
 * storage, as a "1"/"0" digit string and a JSON array. login compares the name and the hash of the
 * given password. Equality and hash code rest on the name alone, so two users with the same name
 * are equal whatever their ids.
 */
package pl.evnovel.wam.users;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import pl.evnovel.wam.tools.MD5;

public class User implements IUser {

    private static final String DEFAULT_NAME = "Nowy";
    private static final String DEFAULT_PWD_HASH = "9003d1df22eb4d3820015070385194c8";
    protected static final String DEFAULT_PAGES = "11111";

    private long id;
    private String name;
    private String pwdHash;
    /**
     * Fixed at five flags, one per page, so getAvailablePagesAsString always yields five digits.
     */
    private boolean[] availablePages = new boolean[5];
    private List<Long> logins = new ArrayList<>();

    public User() {
        // The null logins string becomes an empty list in setLoginsFromString.
        this(0, DEFAULT_NAME, DEFAULT_PWD_HASH, DEFAULT_PAGES, null);
    }

    public User(long id, String name, String pwdHash, String pages) {
        this.id = id;
        this.name = name;
        this.pwdHash = pwdHash;
        setAvailablePagesFromString(pages);
    }

    public User(long id, String name, String pwdHash, String pages, String logins) {
        this.id = id;
        this.name = name;
        this.pwdHash = pwdHash;
        setAvailablePagesFromString(pages);
        setLoginsFromString(logins);
    }

    @Override
    public boolean login(String userName, String password) {
        // Hashes the given password with MD5.getHash before comparing, so pwdHash must be stored
        // in that same form. The name match is case-sensitive.
        return this.name.equals(userName) && this.pwdHash.equals(MD5.getHash(password));
    }

    public long getId() {
        return id;
    }

    public String getPwdHash() {
        return pwdHash;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPwdHash(String pwdHash) {
        this.pwdHash = pwdHash;
    }

    public boolean[] getAvailablePages() {
        // Returns the live array, so a caller that changes it changes this user's flags.
        return availablePages;
    }

    public String getAvailablePagesAsString() {
        StringBuilder builder = new StringBuilder(5);
        for (boolean page : availablePages) {
            builder.append(page ? "1" : "0");
        }

        return builder.toString();
    }

    public void setAvailablePagesFromString(String pages) {
        char[] chars = pages.toCharArray();
        // Each character sets one flag, so "10110" enables pages 0, 2 and 3. Only the characters
        // present are written, so a shorter string leaves the remaining flags unchanged. More than
        // five characters throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < chars.length; i++) {
            availablePages[i] = chars[i] == '1';
        }
    }

    public String getLoginsAsString() {
        return new Gson().toJson(logins);
    }

    public void setLoginsFromString(String loginsString) {
        if (loginsString == null) {
            // Treating null as an empty JSON array gives logins an empty list rather than leaving
            // it null.
            loginsString = "[]";
        }
        logins = new Gson().fromJson(loginsString, new TypeToken<ArrayList<Long>>() {}.getType());
    }

    public List<Long> getLogins() {
        return logins;
    }

    @Override
    public boolean isAdmin() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof User) {
            return this.name.equals(((User) obj).name);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
