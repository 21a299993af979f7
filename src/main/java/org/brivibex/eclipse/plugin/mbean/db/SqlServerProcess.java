/*
 * SQL Server variant: lists user tables (type U) from sysobjects with their table-level
 * descriptions. Each table's id, the third column, is passed as tableId, so the column query
 * selects sys.columns by object id rather than by name. Column name, type name, description and
 * primary-key flag sit at positions 1, 2, 4 and 5.
 */
package org.brivibex.eclipse.plugin.mbean.db;

import java.io.File;

import org.brivibex.eclipse.plugin.mbean.wizards.NewJavaBeanClassCreationWizardPage;

public class SqlServerProcess extends Dbprocess {
	/**
	 * minor_id 0 picks the description of the table itself rather than that of a column.
	 */
	public static String SQL_TABLE_INFO = "SELECT t.name,cast(cmt.value as varchar(100)) as tbdesc,t.id FROM sysobjects t LEFT JOIN sys.extended_properties cmt ON t.id=cmt.major_id AND cmt.minor_id=0 WHERE t.type='U'";
	public static String SQL_COLUMN_INFO = "SELECT c.name columnName,t.name columnType,c.max_length,cast(cmt.value as varchar(100)) as columnDesc,idx.is_primary_key FROM sys.columns c LEFT JOIN sys.extended_properties cmt ON c.object_id = cmt.major_id AND c.column_id=cmt.minor_id LEFT JOIN sys.types t ON c.user_type_id=t.user_type_id LEFT JOIN sys.index_columns idxc ON c.object_id = idxc.object_id AND c.column_id= idxc.column_id LEFT JOIN sys.indexes idx ON idxc.object_id = idx.object_id AND idxc.index_id= idx.index_id WHERE c.object_id='%s'";

	public SqlServerProcess(NewJavaBeanClassCreationWizardPage wizardPage, File localJarFile, String driverClass,
			String driverUrl, String user, String password, boolean checked, String[] tableNames) {
		super(wizardPage, localJarFile, driverClass, driverUrl, user, password, checked, tableNames);
	}

	@Override
	protected String getTableInfoSql() {
		// The query is returned unchanged, so tableNames does not narrow the list.
		return SQL_TABLE_INFO;
	}

	@Override
	protected String getColumnInfoSql(String tableName, String tableId) {
		return String.format(SQL_COLUMN_INFO, tableId);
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
		return 4;
	}

	@Override
	protected int primaryKeyIndex() {
		return 5;
	}

	@Override
	protected boolean isPrimaryKey(String primaryKey) {
		// is_primary_key is read as text, and only "1" counts.
		return "1".equalsIgnoreCase(primaryKey);
	}

	@Override
	protected String columnType2propertyType(String columnType) {
		// Unlike the MySQL mapping, any tinyint gives boolean. bigint is tested before int, so
		// smallint and int both give int.
		if (columnType.indexOf("tinyint") != -1)
			return "boolean";
		if (columnType.toLowerCase().indexOf("bigint") != -1)
			return "long";
		if (columnType.indexOf("int") != -1)
			return "int";
		if (columnType.indexOf("binary") != -1 || columnType.indexOf("blob") != -1)
			return "byte[]";
		return "String";
	}
}
