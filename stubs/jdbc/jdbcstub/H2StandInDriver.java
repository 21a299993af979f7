/*
 * Stand-in for a database server that can't be had here: a JDBC driver that hands each connection
 * on to an H2 database file and, on each connection, makes sure that the server's dictionary
 * views, computed from H2's INFORMATION_SCHEMA, exist. Not a real Oracle or SQL Server driver.
 */
package jdbcstub;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public abstract class H2StandInDriver implements Driver {

	/**
	 * The folder of the database files: the system property jdbcstub.dir, else the environment
	 * variable JDBCSTUB_DIR, else jdbc-stub in the user's home.
	 */
	public static String folder() {
		String dir = System.getProperty("jdbcstub.dir", System.getenv("JDBCSTUB_DIR"));
		if (dir == null || dir.trim().length() == 0)
			dir = new File(System.getProperty("user.home"), "jdbc-stub").getPath();
		return new File(dir).getAbsolutePath();
	}

	protected abstract String prefix();

	/** The database file's name, taken from the url. */
	protected abstract String databaseName(String url);

	/** H2 settings appended to its url, such as the compatibility mode. */
	protected abstract String settings();

	/** The statements that create the dictionary views. */
	protected abstract String[] dictionary();

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(prefix());
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		Connection conn = new org.h2.Driver().connect(
				"jdbc:h2:" + folder() + File.separator + databaseName(url) + settings(), info);
		try (Statement stm = conn.createStatement()) {
			for (String sql : dictionary())
				stm.execute(sql);
		} catch (SQLException e) {
			conn.close();
			throw e;
		}
		return conn;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
