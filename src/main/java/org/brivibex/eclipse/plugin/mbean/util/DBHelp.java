/*
 * Loads JDBC drivers from a chosen jar and opens connections through them, caching one driver
 * instance per class name in a static map shared by all callers. getConnection registers a driver
 * on first use and reuses it afterwards. The close helpers release resources while ignoring
 * SQLExceptions, and a regex pulls the schema name out of a MySQL URL.
 */
package org.brivibex.eclipse.plugin.mbean.util;

import java.io.File;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBHelp{

	/** MYSQL 链接地址 */
	public static final Pattern DBURL_PATTERN = Pattern
			.compile("jdbc:mysql://([0-9\\.]+):([0-9]{4})/(\\w+)\\??");

	/**
	 * Keyed by driver class name. A null value means unregistered, and getConnection treats it the
	 * same as a missing key.
	 */
	private static HashMap<String, Driver> driverMap = new HashMap<String, Driver>();

	public static synchronized void registerSQLDriver(ClassLoader parent,
			File localJarFile, String driverClass)
			throws ClassNotFoundException {
		// The old entry is cleared first, so if loading fails below, the class stays unregistered
		// instead of keeping a previous driver.
		unregisterSQLDriver(driverClass);
		SQLDriverClassLoader loader = null;
		try {
			loader = new SQLDriverClassLoader(parent, localJarFile);
			Class<?> driverCls = loader.loadClass(driverClass);
			// Each driver gets its own class loader over the jar with the given parent. Load and
			// instantiation failures are all rethrown as ClassNotFoundException.
			driverMap.put(driverClass, (Driver) driverCls.newInstance());
		} catch (UnsupportedClassVersionError e) {
			throw new ClassNotFoundException(e.getMessage(), e);
		} catch (MalformedURLException e) {
			throw new ClassNotFoundException(e.getMessage(), e);
		} catch (InstantiationException e) {
			throw new ClassNotFoundException(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new ClassNotFoundException(e.getMessage(), e);
		}
	}

	public static synchronized void unregisterSQLDriver(String driverClass) {
		driverMap.put(driverClass, null);
	}

	public static Connection getConnection(ClassLoader parent,
			File localJarFile, String driverClass, String url, String user,
			String password) throws NoClassDefFoundError, Exception {
		Driver driver = driverMap.get(driverClass);
		if (driver == null) {
			try {
				// A ClassNotFoundException from registration becomes an SQLException that names
				// the jar's absolute path.
				registerSQLDriver(parent, localJarFile, driverClass);
				driver = driverMap.get(driverClass);
			} catch (ClassNotFoundException e) {
				throw new SQLException("Cannot load JDBC driver "
						+ driverClass
						+ " because the class cannot be found in jar："
						+ localJarFile.getAbsolutePath());
			}
		}
		if (driver == null)
			throw new SQLException("Cannot load JDBC driver " + driverClass);
		Properties props = new Properties();
		props.put("user", user);
		props.put("password", password);
		return driver.connect(url, props);
	}

	public static void close(Connection conn, ResultSet rs, Statement stm) {
		// Closed child-first: the result set, then the statement, then the connection.
		closeResultSet(rs);
		closeStatement(stm);
		closeConnection(conn);
	}

	public static void close(ResultSet rs, Statement stm) {
		closeResultSet(rs);
		closeStatement(stm);
	}

	public static void closeStatement(Statement stm) {
		if (stm == null)
			return;
		try {
			stm.close();
		} catch (SQLException e) {
		} finally {
			stm = null;
		}
	}

	public static void closeResultSet(ResultSet rs) {
		if (rs == null)
			return;
		try {
			rs.close();
		} catch (SQLException e) {
		} finally {
			rs = null;
		}
	}

	public static void closeConnection(Connection conn) {
		if (conn == null)
			return;
		try {
			conn.close();
		} catch (SQLException e) {
		} finally {
			conn = null;
		}
	}

	public static String getMysqlTableSchemaByUrl(String url) {
		Matcher m = DBURL_PATTERN.matcher(url);
		if (m.find()) {
			return m.group(3);
		}
		return null;
	}
}
