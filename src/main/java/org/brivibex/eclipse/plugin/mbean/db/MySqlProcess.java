/*
 * MySQL variant: lists the tables of the schema in mysqlTableSchema from information_schema, then
 * reads each table with SHOW FULL COLUMNS. In that result the Field, Type, Key and Comment columns
 * sit at positions 1, 2, 5 and 9. The table query returns two columns, so no table id is used, and
 * column types map to Java types by substring tests.
 */
package org.brivibex.eclipse.plugin.mbean.db;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.brivibex.eclipse.plugin.mbean.wizards.NewJavaBeanClassCreationWizardPage;

public class MySqlProcess extends Dbprocess {
	/**
	 * Captures precision (up to 3 digits) and scale (up to 5 digits) from text such as
	 * "decimal(10,2)"; a space after the comma does not match.
	 */
	public static final Pattern DECIMAL_PATTERN = Pattern.compile("decimal\\((\\d{1,3}),(\\d{1,5})\\)");
	public static String SQL_TABLE_INFO = "SELECT table_name,table_comment FROM information_schema.tables WHERE table_schema='%s'";
	public static String SQL_COLUMN_INFO = "SHOW FULL COLUMNS FROM `%s`";
	private String mysqlTableSchema;

	public MySqlProcess(NewJavaBeanClassCreationWizardPage wizardPage, File localJarFile, String driverClass,
			String driverUrl, String user, String password, boolean checked, String mysqlTableSchema, String[] tableNames) {
		super(wizardPage, localJarFile, driverClass, driverUrl, user, password, checked, tableNames);
		this.mysqlTableSchema = mysqlTableSchema;
	}

	@Override
	protected String getTableInfoSql() {
		// The name filter joins the template before formatting, then the schema fills %s with its
		// single quotes doubled.
		return String.format(appendTableNameSql(SQL_TABLE_INFO),
				mysqlTableSchema == null ? null : mysqlTableSchema.replace("'", "''"));
	}

	@Override
	protected String getColumnInfoSql(String tableName, String tableId) {
		return String.format(SQL_COLUMN_INFO, tableName);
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
		return 9;
	}

	@Override
	protected int primaryKeyIndex() {
		return 5;
	}

	@Override
	protected boolean isPrimaryKey(String primaryKey) {
		// The Key column holds PRI for primary-key columns.
		return "PRI".equalsIgnoreCase(primaryKey);
	}

	@Override
	protected String columnType2propertyType(String columnType) {
		// tinyint and bigint are tested before "int" because "int" is a substring of both, and point
		// and multipoint are kept from it. Only tinyint(1) maps to boolean.
		if (columnType.indexOf("tinyint") != -1) {
			if (columnType.indexOf("tinyint(1)") != -1)
				return "boolean";
			return "short";
		}
		if (columnType.toLowerCase().indexOf("bigint") != -1)
			return "long";
		if (columnType.indexOf("int") != -1 && columnType.indexOf("point") == -1)
			return "int";
		
		//mysql数值型的数据类型主要包括了精确数值和近似数值数据类型。
		//decimal的语法如下：decimal(precision, scale) precision 是精度，即总位数；scale是标度，即小数点后面的位数
		if (columnType.indexOf("decimal") != -1){//精确数值类型
			Matcher m = DECIMAL_PATTERN.matcher(columnType);
			// Decimal text without both numbers, as a plain "decimal", falls back to String.
			if (!m.find())
				return "String";
			
			short beforeDecimalPoint = Short.valueOf(m.group(1));
			byte afterDecimalPoint = Byte.valueOf(m.group(2));
			
			// Scale 0 picks the smallest integral type by precision: decimal(4,0) gives short,
			// decimal(10,0) gives long and decimal(20,0) gives BigInteger. With a scale,
			// decimal(8,2) gives float and decimal(10,2) gives BigDecimal.
			if (afterDecimalPoint == 0){
				if (beforeDecimalPoint < 3)
					return "byte";
				if (beforeDecimalPoint < 5)
					return "short";
				if (beforeDecimalPoint < 10)
					return "int";
				if (beforeDecimalPoint < 19)
					return "long";
				return "java.math.BigInteger";
			}else{
				if (beforeDecimalPoint < 10)
					return "float";
				return "java.math.BigDecimal";
			}
		}
		if (columnType.indexOf("binary") != -1 || columnType.indexOf("blob") != -1)
			return "byte[]";
		return "String";
	}
}
