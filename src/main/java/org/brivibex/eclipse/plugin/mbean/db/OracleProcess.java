/*
 * Oracle variant: lists the tables owned by the connecting user, with their comments, ordered by
 * name. It reads each table's columns with the type, the primary-key constraint name and the
 * comment, so the name, type, key and comment sit at positions 1, 2, 5 and 6. The user field
 * serves as owner in both queries and is uppercased in SQL, while the table name goes into the
 * column query as given.
 */
package org.brivibex.eclipse.plugin.mbean.db;

import java.io.File;

import org.brivibex.eclipse.plugin.mbean.wizards.NewJavaBeanClassCreationWizardPage;

public class OracleProcess extends Dbprocess {
	public static String SQL_TABLE_INFO = "SELECT t.table_name,c.comments FROM all_tables t LEFT JOIN all_tab_comments c ON t.owner = c.owner AND t.table_name = c.table_name WHERE t.owner = UPPER('%s') order by t.table_name asc";
	/**
	 * data_type gets "(precision,scale)" appended only when the scale is above 0. prk holds a
	 * constraint name only for columns in a primary-key constraint, found through the user_
	 * constraint views.
	 */
	public static String SQL_COLUMN_INFO = "SELECT c.column_name,c.data_type || CASE WHEN c.data_scale > 0 THEN '(' || c.data_precision || ',' || c.data_scale || ')' END data_type,c.data_length,c.NULLABLE,subtb.constraint_name prk,cc.comments FROM all_tab_columns c LEFT JOIN(SELECT cu.* FROM user_cons_columns cu, user_constraints au WHERE cu.constraint_name = au.constraint_name and au.constraint_type = 'P' AND cu.table_name = '%s') subtb ON c.owner = subtb.owner AND c.table_name = subtb.table_name AND c.column_name = subtb.column_name LEFT JOIN all_col_comments cc ON c.owner = cc.owner AND c.table_name = cc.table_name AND c.column_name = cc.column_name WHERE c.owner = UPPER('%s') AND c.table_name = '%s'";

	public OracleProcess(NewJavaBeanClassCreationWizardPage wizardPage, File localJarFile, String driverClass,
			String driverUrl, String user, String password, boolean checked, String[] tableNames) {
		super(wizardPage, localJarFile, driverClass, driverUrl, user, password, checked, tableNames);
	}

	@Override
	protected String getTableInfoSql() {
		// The listed names go before the order by, on t's table_name, since c has one too.
		return String.format(SQL_TABLE_INFO, user == null ? null : user.replace("'", "''")).replace(" order by",
				appendTableNameSql("", "t.table_name") + " order by");
	}

	@Override
	protected String getColumnInfoSql(String tableName, String tableId) {
		// Arguments follow the template's three %s: the subquery's table, then the owner, then the
		// outer table.
		return String.format(SQL_COLUMN_INFO, tableName, user == null ? null : user.replace("'", "''"), tableName);
	}

	@Override
	protected int columnNameIndex() {
		return 1;
	}

	@Override
	protected int columnTypeIndex() {
		return 2;
	}

	@Override
	protected int columnDescIndex() {
		return 6;
	}

	@Override
	protected int primaryKeyIndex() {
		return 5;
	}

	@Override
	protected boolean isPrimaryKey(String primaryKey) {
		// Any non-null constraint name marks the column as a primary key.
		if (primaryKey != null)
			return true;
		return false;
	}

	@Override
	protected String columnType2propertyType(String columnType) {
		// Matches whole type names, ignoring case. data_type carries precision and scale only for a
		// scale above 0, as NUMBER(10,2), which maps to BigDecimal; every other NUMBER column maps to
		// long. DATE and the rest map to String.
		if ("INT".equalsIgnoreCase(columnType) || "INT UNSIGNED".equalsIgnoreCase(columnType))
			return "int";
		if (columnType.toUpperCase().startsWith("NUMBER("))
			return "java.math.BigDecimal";
		if ("NUMBER".equalsIgnoreCase(columnType))
			return "long";
		if ("DOUBLE".equalsIgnoreCase(columnType))
			return "double";
		return "String";
	}
}
