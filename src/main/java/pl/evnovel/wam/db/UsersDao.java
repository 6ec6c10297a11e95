/*
 * Reads and writes rows of a Users table holding a name, a password value, a page list and a login
 * history. Async methods run the query on a new thread. Loads and logins hand their result to the
 * Swing event thread, while writes only print the affected row count. Logging in looks the user up
 * by name and password, then appends a timestamp to the logins column before the callback fires.
 */
package pl.evnovel.wam.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import pl.evnovel.wam.users.User;

import rx.functions.Action1;

public class UsersDao extends DbConnection {

	public UsersDao(DbCredentials dbCredentials) {
		super(dbCredentials);
	}

	public UsersDao(String username, String password) {
		super(username, password);
	}

	public void loadUsersAsync(Action1<Set<User>> callback) {
		new Thread(() -> {
			Set<User> users = getUsers();
			SwingUtilities.invokeLater(() -> callback.call(users));
		}).start();
	}

	/**
	 * On a SQLException the rows read so far are returned, so callers cannot tell a failure from a
	 * short or empty table. The logins column is not selected here.
	 */
	public Set<User> getUsers() {
		Set<User> users = new HashSet<>();
		try {
			resultSet = statement.executeQuery("select id, name, pwd, pages from Users;");
			while (resultSet.next()) {
				users.add(
						new User(resultSet.getLong("id"), resultSet.getString("name"), resultSet.getString("pwd"), resultSet.getString("pages")));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return users;
		} finally {
			closeResultSet();
		}
		return users;
	}

	/**
	 * Both name and pwd must match a row exactly, and no match or a SQL error gives null. The
	 * result set goes into the shared field so that the finally block closes it, while the
	 * prepared statement closes itself.
	 */
	public User getUser(String name, String pwd) {
		try (PreparedStatement query = statement.getConnection().prepareStatement("select * from Users where name=? and pwd=?;")) {
			query.setString(1, name);
			query.setString(2, pwd);
			resultSet = query.executeQuery();
			if (!resultSet.next()) {
				return null;
			}
			return new User(resultSet.getLong("id"), resultSet.getString("name"), resultSet.getString("pwd"), resultSet.getString("pages"),
					resultSet.getString("logins"));

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeResultSet();
		}
	}

	public User getFullUser(long id) {
		try {
			resultSet = statement.executeQuery(String.format("select * from Users where id='%d';", id));
			if (!resultSet.next()) {
				return null;
			}
			return new User(resultSet.getLong("id"), resultSet.getString("name"), resultSet.getString("pwd"), resultSet.getString("pages"),
					resultSet.getString("logins"));

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeResultSet();
		}
	}

	public void getFullUserAsync(long id, Action1<User> callback) {
		new Thread(() -> {
			User user = getFullUser(id);
			SwingUtilities.invokeLater(() -> callback.call(user));
		}).start();
	}

	/**
	 * Resets logins to the empty list "[]" and calls back with null on the Swing thread, whether
	 * or not the update worked.
	 */
	public void clearLoginHistory(User user, Action1<Void> callback) {
		new Thread(() -> {
			try {
				int results = statement.executeUpdate(String.format("update Users set logins='%s' where id = %d;", "[]", user.getId()));
				System.out.println("updateUserAsync: " + results);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			SwingUtilities.invokeLater(() -> callback.call(null));
		}).start();
	}

	public void loginAsync(String name, String pwd, Action1<User> callback) {
		new Thread(() -> {
			User user = getUser(name, pwd);
			if (user != null) {
				putLogin(user);
			}
			SwingUtilities.invokeLater(() -> callback.call(user));
		}).start();
	}

	public void deleteUserAsync(User u) {
		new Thread(() -> {
			try {
				int results = statement.executeUpdate(String.format("delete from Users where id = %d;", u.getId()));
				System.out.println("deleteUserAsync: " + results);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}).start();
	}

	/**
	 * Only name, pwd and pages are written, so the login history stays as stored.
	 */
	public void updateUserAsync(User u) {
		new Thread(() -> {
			try (PreparedStatement update = statement.getConnection().prepareStatement("update Users set name=?, pwd=?, pages=? where id = ?;")) {
				update.setString(1, u.getName());
				update.setString(2, u.getPwdHash());
				update.setString(3, u.getAvailablePagesAsString());
				update.setLong(4, u.getId());
				int results = update.executeUpdate();
				System.out.println("updateUserAsync: " + results);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}).start();
	}

	/**
	 * Values follow the table's column order after the default id, with logins starting as "[]".
	 * The new id reaches callback on this worker thread.
	 */
	public void saveUserAsync(User u, Action1<Long> callback) {
		new Thread(() -> {
			try (PreparedStatement insert = statement.getConnection().prepareStatement("insert into Users values(default, ?, ?, ?, ?);",
					Statement.RETURN_GENERATED_KEYS)) {
				insert.setString(1, u.getName());
				insert.setString(2, u.getPwdHash());
				insert.setString(3, u.getAvailablePagesAsString());
				insert.setString(4, "[]");
				int results = insert.executeUpdate();
				try (ResultSet resultSet = insert.getGeneratedKeys();) {
					if (resultSet.next()) {
						callback.call(resultSet.getLong(1));
					}
				}
				System.out.println("saveUserAsync: " + results);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				closePreparedStatement();
			}
		}).start();
	}

	/**
	 * Runs on the caller's thread. The current time in milliseconds is added to the in-memory list
	 * first, then the whole list is written back, so the list keeps the new entry even if the
	 * update fails.
	 */
	public void putLogin(User user) {
		try {
			user.getLogins().add(System.currentTimeMillis());
			int results = statement.executeUpdate(String.format("update Users set logins='%s' where id = %d;", user.getLoginsAsString(), user.getId()));
			System.out.println("updateUserAsync: " + results);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
