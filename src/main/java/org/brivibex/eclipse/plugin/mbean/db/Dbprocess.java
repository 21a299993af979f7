/*
 * Generates one Java bean source per database table from its metadata. run opens a connection
 * through DBHelp with the configured driver jar and runs the subclass's table query. For each
 * table row it runs the subclass's column query and passes that result set to write. write builds
 * the source with getContent and hands it, with the container name and a bean name from
 * tableName2beanName, to a Tab2IRunnable under the workbench busy cursor. Subclasses supply the
 * SQL, the column positions, the primary-key test and the type mapping, while status and errors go
 * to the wizard page.
 */
package org.brivibex.eclipse.plugin.mbean.db;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.ui.PlatformUI;
import org.brivibex.eclipse.plugin.mbean.irunnable.Tab2IRunnable;
import org.brivibex.eclipse.plugin.mbean.util.DBHelp;
import org.brivibex.eclipse.plugin.mbean.util.UiUtil;
import org.brivibex.eclipse.plugin.mbean.wizards.NewJavaBeanClassCreationWizardPage;

/**
 * A subclass's table query must put the table name in column 1 and its comment in column 2; a
 * third column, when present, is read as the table id.
 */
public abstract class Dbprocess {
	protected NewJavaBeanClassCreationWizardPage wizardPage;
	protected File localJarFile;
	protected String driverClass;
	protected String driverUrl;
	protected String user;
	protected String password;
	/**
	 * When true, getContent adds the Table and Column annotations and their imports.
	 */
	protected boolean checked;
	/**
	 * Names to keep; when null or empty, appendTableNameSql adds no filter.
	 */
	protected String[] tableNames;

	public Dbprocess(NewJavaBeanClassCreationWizardPage wizardPage, File localJarFile, String driverClass,
			String driverUrl, String user, String password, boolean checked, String[] tableNames) {
		this.localJarFile = localJarFile;
		this.driverClass = driverClass;
		this.driverUrl = driverUrl;
		this.user = user;
		this.password = password;
		this.wizardPage = wizardPage;
		this.checked = checked;
		this.tableNames = tableNames;
	}

	protected abstract String getTableInfoSql();

	protected abstract String getColumnInfoSql(String tableName, String tableId);

	/**
	 * This and the other index methods give 1-based JDBC positions in the column query's result.
	 */
	protected abstract int columnNameIndex();

	protected abstract int columnTypeIndex();

	protected abstract int columnDescIndex();

	protected abstract int primaryKeyIndex();

	/**
	 * Receives the value at primaryKeyIndex, and is asked only when checked is set.
	 */
	protected abstract boolean isPrimaryKey(String primaryKey);

	public void run() {
		Connection conn = null;
		Statement stm = null;
		ResultSet rs = null;
		try {
			wizardPage.tip_success("正在连接数据库...");
			conn = DBHelp.getConnection(this.getClass().getClassLoader(), localJarFile, driverClass, driverUrl, user,
					password);
			// A null connection ends the run with no further message, and the finally block still
			// closes the resources.
			if (conn == null)
				return;

			wizardPage.tip_success("数据库连接成功，正在读取操作...");
			stm = conn.createStatement();
			rs = stm.executeQuery(getTableInfoSql());
			while (rs.next()) {
				String tableName = rs.getString(1);
				// Only queries with more than two columns yield an id, so a two-column table query
				// gives null here.
				String tableId = rs.getMetaData().getColumnCount() > 2 ? rs.getString(3) : null;
				Statement stm2 = null;
				ResultSet rs2 = null;
				try {
					stm2 = conn.createStatement();
					rs2 = stm2.executeQuery(getColumnInfoSql(tableName, tableId));
					// Any failure for one table is rethrown, reported by the outer catch through
					// tip_error, and ends the loop for the tables after it.
					write(tableName2beanName(tableName), tableName, rs.getString(2), rs2);
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					// Each column statement is closed before the next table is read, while the
					// outer result set stays open.
					DBHelp.close(rs2, stm2);
				}
			}
			// Reached only when every table row was written.
			wizardPage.tip_success("生成文件成功！可以选择关闭或退出或重新生成(会覆盖已有同名文件)");
		} catch (Exception e) {
			wizardPage.tip_error(e);
		} finally {
			DBHelp.close(conn, rs, stm);
		}
	}

	protected void write(String fileName, String tableName, String tableComment, ResultSet rs2)
			throws UnsupportedEncodingException, InvocationTargetException, InterruptedException, SQLException {
		// getContent runs as an argument before busyCursorWhile, so the column rows are read on
		// the calling thread.
		PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new Tab2IRunnable(
				wizardPage.getContainerName(), fileName, getContent(tableName, tableComment, fileName, rs2)));
	}

	protected String getContent(String tableName, String tableComment, String fileName, ResultSet rs2)
			throws SQLException, UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		StringBuilder getset = new StringBuilder();
		try {
			String javaPackePath = wizardPage.getJavaPackePath();
			if (javaPackePath != null)
				sb.append("package ").append(javaPackePath).append(";").append("\n");

			// With checked set, the imports and a Table annotation with dbIndex 0 surround the
			// class comment; otherwise only the comment is written. The comment falls back to the
			// table name when the table has no comment.
			if (checked) {
				sb.append("import org.brivibex.db.annotation.Table;\n");
				sb.append("import org.brivibex.db.annotation.Column;\n\n");
				sb.append("/** ").append(get(tableComment, tableName)).append(" **/\n");
				sb.append("@Table(dbIndex=0, name=\"").append(tableName).append("\")\n");
			} else
				sb.append("/** ").append(get(tableComment, tableName)).append(" **/\n");

			sb.append("public class ").append(fileName).append(" {").append("\n");

			// Each column row yields a comment (the description, or else the column name), an
			// optional Column annotation and a private field. Accessors collect in getset and are
			// appended after all fields.
			while (rs2.next()) {
				String columnName = rs2.getString(columnNameIndex());
				String propertyName = columnName2propertyName(columnName);
				String propertyType = columnType2propertyType(rs2.getString(columnTypeIndex()));
				sb.append("/** ").append(get(rs2, columnDescIndex(), columnName)).append(" **/\n");
				if (checked) {
					sb.append("@Column(name=\"").append(columnName).append("\"");
					if (isPrimaryKey(rs2.getString(primaryKeyIndex())))
						sb.append(",isPrimaryKey=true");
					sb.append(")\n");
				}
				sb.append("private ").append(propertyType).append(" ").append(propertyName).append(";\n\n");
				UiUtil.proGetSet(getset, propertyName, propertyType);
			}
			return sb.append(getset).append("\n}").toString();
		} finally {
			// Clears the builders after toString has already produced the returned text.
			sb.setLength(0);
			getset.setLength(0);
		}
	}

	/**
	 * Examples: "a" gives "A". "userInfo" gives "UserInfo", with the rest kept. "USER_INFO" gives
	 * "UserInfo", since with underscores every other letter is lowercased.
	 */
	protected String tableName2beanName(String tableName) {
		if (tableName.length() == 1)
			return tableName.toUpperCase();

		if (tableName.indexOf('_') == -1)
			return tableName.substring(0, 1).toUpperCase().concat(tableName.substring(1));

		StringBuilder sb = new StringBuilder();
		try {
			char[] arr = tableName.toCharArray();
			int up = -1;
			for (int i = 0; i < arr.length; i++) {
				char c = arr[i];
				// up is 0 right after an uppercased char, and an underscore then lowercases its
				// next char instead, so "a_b" gives "Ab" and "a__b" gives "A_b". An underscore
				// also lowercases the next char when that char is last, so "user_a" gives "Usera".
				if (c == '_') {
					if (i < (arr.length - 1)) {
						if (up == -1 && i < (arr.length - 2)) {
							sb.append(Character.toUpperCase(arr[i + 1]));
							up = 0;
						} else {
							sb.append(Character.toLowerCase(arr[i + 1]));
							up = -1;
						}
						i++;
					}
				} else {
					if (i == 0) {
						sb.append(Character.toUpperCase(c));
						up = 0;
					} else {
						sb.append(Character.toLowerCase(c));
						up = -1;
					}
				}
			}
			return sb.toString();
		} finally {
			sb.setLength(0);
		}
	}

	/**
	 * Examples: "UserName" gives "userName", since without underscores only the first two chars
	 * are lowercased. "USER_NAME" gives "userName". "_id" gives "id", since a leading underscore
	 * never uppercases. "col_a" gives "cola".
	 */
	protected String columnName2propertyName(String columnName) {
		if (columnName.length() == 1)
			return columnName.toLowerCase();

		if (columnName.indexOf('_') == -1)
			return columnName.substring(0, 2).toLowerCase().concat(columnName.substring(2));

		StringBuilder sb = new StringBuilder();
		try {
			char[] arr = columnName.toCharArray();
			int up = -1;
			for (int i = 0; i < arr.length; i++) {
				char c = arr[i];
				if (c == '_') {
					if (i < (arr.length - 1)) {
						if (i > 0 && up == -1 && i < (arr.length - 2)) {
							sb.append(Character.toUpperCase(arr[i + 1]));
							up = 0;
						} else {
							sb.append(Character.toLowerCase(arr[i + 1]));
							up = -1;
						}
						i++;
					}
				} else {
					sb.append(Character.toLowerCase(c));
					up = -1;
				}
			}
			return sb.toString();
		} finally {
			sb.setLength(0);
		}
	}

	public static String get(String str, String nvl) {
		return str == null ? nvl : str;
	}

	protected String get(ResultSet rs, int index, String nvl) throws SQLException {
		String r = rs.getString(index);
		return r == null ? nvl : r;
	}

	protected abstract String columnType2propertyType(String columnType);

	/**
	 * The filter starts with AND, so osql must already end in a WHERE condition. Example: names {"
	 * user ", "", "o'k"} append " AND table_name IN('user','o''k')", and the skipped blank adds no
	 * comma because i counts only the names kept.
	 */
	protected String appendTableNameSql(String osql) {
		return appendTableNameSql(osql, "table_name");
	}

	/** As appendTableNameSql(osql), on the column given, such as "t.table_name" in a join. */
	protected String appendTableNameSql(String osql, String column) {
		if (this.tableNames == null || this.tableNames.length == 0)
			return osql;

		StringBuilder nsql = new StringBuilder(osql);
		nsql.append(" AND ").append(column).append(" IN(");
		int i = 0;
		for (String tableName : this.tableNames) {
			if (tableName == null || tableName.trim().length() == 0)
				continue;
			if (i++ > 0)
				nsql.append(",");
			nsql.append("'").append(tableName.trim().replace("'", "''")).append("'");
		}
		nsql.append(")");
		return nsql.toString();
	}
}
