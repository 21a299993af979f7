/*
 * Runs a Dbprocess of the chosen database type in tests and collects the source it would write,
 * keyed by file name in insertion order. Each of the three anonymous subclasses overrides write to
 * call getContent and store the text, instead of creating a workspace file. The page built by
 * PageOnShell receives any error the process reports, and tests read it after run returns.
 */
package org.brivibex.eclipse.plugin.mbean.db;

import java.io.File;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.brivibex.eclipse.plugin.mbean.wizards.PageOnShell;

/**
 * Runs a Dbprocess as the form does and keeps what it hands to write, by class name; outside a
 * workbench write can't reach PlatformUI.
 */
public class Generated {
	public final PageOnShell ui = new PageOnShell();
	/**
	 * Kept for the life of the instance, so a second run on the same Generated adds to the first
	 * run's entries.
	 */
	public final Map<String, String> files = new LinkedHashMap<String, String>();

	public static String setting(String name, String otherwise) {
		// A system property wins; otherwise the environment variable named in upper case with dots
		// as underscores (mysql.host becomes MYSQL_HOST); otherwise the fallback.
		String value = System.getProperty(name, System.getenv(name.toUpperCase().replace('.', '_')));
		return value == null ? otherwise : value;
	}

	public Map<String, String> run(String type, File jar, String url, String user, String password,
			boolean checked, String mysqlSchema, String... tables) {
		// No table names passes null rather than an empty array.
		String[] names = tables.length == 0 ? null : tables;
		Dbprocess process;
		if ("mysql".equals(type)) {
			process = new MySqlProcess(ui.page, jar, "com.mysql.jdbc.Driver", url, user, password, checked,
					mysqlSchema, names) {
				protected void write(String fileName, String tableName, String tableComment, ResultSet rs2)
						throws java.sql.SQLException, java.io.UnsupportedEncodingException {
					// Keys are file names such as UserInfo; a repeated name replaces the earlier
					// text.
					files.put(fileName, getContent(tableName, tableComment, fileName, rs2));
				}
			};
		} else if ("oracle".equals(type)) {
			process = new OracleProcess(ui.page, jar, "oracle.jdbc.driver.OracleDriver", url, user, password,
					checked, names) {
				protected void write(String fileName, String tableName, String tableComment, ResultSet rs2)
						throws java.sql.SQLException, java.io.UnsupportedEncodingException {
					files.put(fileName, getContent(tableName, tableComment, fileName, rs2));
				}
			};
		} else {
			// Any type other than "mysql" or "oracle" builds a SqlServerProcess.
			process = new SqlServerProcess(ui.page, jar, "com.microsoft.sqlserver.jdbc.SQLServerDriver", url, user,
					password, checked, names) {
				protected void write(String fileName, String tableName, String tableComment, ResultSet rs2)
						throws java.sql.SQLException, java.io.UnsupportedEncodingException {
					files.put(fileName, getContent(tableName, tableComment, fileName, rs2));
				}
			};
		}
		process.run();
		return files;
	}
}
