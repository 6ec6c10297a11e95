/*
 * Opens one JDBC statement for its subclasses and keeps the last failure where callers can read
 * it. The constructor always leaves a non-null statement: when the connect fails, a proxy stands
 * in and throws the saved SQLException on every call. A successful connect gets the same proxy,
 * which records the cause of each failing call before rethrowing it. The subclasses' prepared
 * statements and result sets are closed through the quiet close helpers.
 */
package pl.evnovel.wam.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One JDBC connection to the MariaDB database wam on this machine, shared by a DAO's queries.
 */
public class DbConnection {

	private static final String URL = "jdbc:mariadb://localhost:3306/wam";

	/**
	 * Always the recording proxy, never the raw JDBC statement.
	 */
	protected Statement statement;
	protected PreparedStatement preparedStatement;
	protected ResultSet resultSet;

	/**
	 * Written by a failed connect and by each failed statement call. A later successful call does
	 * not clear it.
	 */
	private Throwable error;

	public DbConnection(DbCredentials dbCredentials) {
		this(dbCredentials.getUsername(), dbCredentials.getPassword());
	}

	/**
	 * When the connection can't be opened, every call on statement throws that SQLException, so
	 * the DAOs take their usual error paths.
	 */
	public DbConnection(String username, String password) {
		Statement target = null;
		try {
			target = DriverManager.getConnection(URL, username, password).createStatement();
		} catch (SQLException e) {
			error = e;
			e.printStackTrace();
		}
		// Built even when target is null, so DAOs never see a null statement.
		statement = recording(target);
	}

	/**
	 * Wraps the statement so that what it throws is kept as this connection's error.
	 */
	private Statement recording(Statement target) {
		return (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] { Statement.class },
				(proxy, method, args) -> {
					// target is null only when the connect failed, so error holds that
					// SQLException here.
					if (target == null) {
						throw error;
					}
					try {
						return method.invoke(target, args);
					} catch (InvocationTargetException e) {
						// Method.invoke wraps whatever the statement throws, so the cause is
						// unwrapped to give callers the original SQLException.
						error = e.getCause();
						throw error;
					}
				});
	}

	/**
	 * What last went wrong on this connection: the failed connect or the last failed statement.
	 */
	public Throwable getError() {
		return error;
	}

	protected void closeResultSet() {
		close(resultSet);
	}

	protected void closePreparedStatement() {
		close(preparedStatement);
	}

	/**
	 * Null is skipped, and a failure to close is only printed, so closing never throws to the
	 * caller.
	 */
	private static void close(AutoCloseable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
