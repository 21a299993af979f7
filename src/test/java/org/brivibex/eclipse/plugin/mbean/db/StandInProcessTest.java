/*
 * Tests OracleProcess and SqlServerProcess without real servers by pointing them at a driver jar
 * that serves H2 database files. createTables sets the folder that driver reads, empties it, and
 * creates the tables directly through H2 in Oracle and SQL Server compatibility modes. Each test
 * then runs the generator with that jar and the usual Oracle or SQL Server URL. It checks the
 * generated names, comments and types.
 */
package org.brivibex.eclipse.plugin.mbean.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** OracleProcess and SqlServerProcess through the driver stand-in's jar (stubs/). */
public class StandInProcessTest {
	static final File JAR = new File("target/stubs/jdbc-stub.jar");
	static final File DIR = new File("target/jdbc-stub-test").getAbsoluteFile();

	private final Generated generated = new Generated();

	@BeforeClass
	public static void createTables() throws Exception {
		// Must be set before any connection through the jar, because its driver reads jdbcstub.dir
		// to find the database files.
		System.setProperty("jdbcstub.dir", DIR.getPath());
		// listFiles gives null when the folder does not exist yet, hence the empty array; deleting
		// the old files gives fresh databases on each run.
		for (File file : DIR.listFiles() == null ? new File[0] : DIR.listFiles())
			file.delete();
		// Written into the file orcl, the name that ends the Oracle URL used below. ROLE has no
		// primary key, and OTHER_TABLE sits in PUBLIC rather than ROOT.
		execute("jdbc:h2:" + DIR + "/orcl;MODE=Oracle", "CREATE SCHEMA ROOT",
				"CREATE TABLE ROOT.USER_INFO(USER_ID NUMBER(10) PRIMARY KEY, USER_NAME VARCHAR2(32), BIRTH_DAY DATE, PRICE NUMBER(10,2))",
				"CREATE TABLE ROOT.ROLE(ROLE_ID NUMBER(10))",
				"COMMENT ON TABLE ROOT.USER_INFO IS '用户'", "COMMENT ON COLUMN ROOT.USER_INFO.USER_NAME IS '用户名'",
				"CREATE TABLE PUBLIC.OTHER_TABLE(X INT)");
		// Written into the file test, the name given by DatabaseName in the SQL Server URL used
		// below.
		execute("jdbc:h2:" + DIR + "/test;MODE=MSSQLServer",
				"CREATE TABLE ORDER_ITEM(ITEM_ID INT PRIMARY KEY, ITEM_COUNT BIGINT, IS_PAID TINYINT, ITEM_NOTE VARCHAR(100))",
				"COMMENT ON TABLE ORDER_ITEM IS '订单项'", "COMMENT ON COLUMN ORDER_ITEM.ITEM_NOTE IS '备注'");
	}

	private static void execute(String url, String... sqls) throws Exception {
		// H2's own driver is reached through DriverManager here; root and 123456 are the same
		// login that the tests pass to the generator.
		Connection conn = DriverManager.getConnection(url, "root", "123456");
		try {
			Statement stm = conn.createStatement();
			for (String sql : sqls)
				stm.execute(sql);
		} finally {
			conn.close();
		}
	}

	@After
	public void dispose() {
		generated.ui.dispose();
	}

	@Test
	public void oracleTablesOfTheLoginUserBecomeBeans() {
		Map<String, String> files = generated.run("oracle", JAR, "jdbc:oracle:thin:@127.0.0.1:1521:orcl", "root",
				"123456", true, null);
		assertNull(generated.ui.page.getErrorMessage());
		// OTHER_TABLE in PUBLIC is absent. ROLE keeps its upper-case name as the file name, while
		// USER_INFO becomes UserInfo.
		assertEquals("[ROLE, UserInfo]", files.keySet().toString());
		String bean = files.get("UserInfo");
		assertTrue(bean, bean.contains("/** 用户 **/\n@Table(dbIndex=0, name=\"USER_INFO\")\npublic class UserInfo {\n"));
		// A column without a comment takes its own name as the comment here, unlike the empty
		// block in the MySQL output.
		assertTrue(bean, bean.contains("/** USER_ID **/\n@Column(name=\"USER_ID\",isPrimaryKey=true)\nprivate long userId;\n"));
		assertTrue(bean, bean.contains("/** 用户名 **/\n@Column(name=\"USER_NAME\")\nprivate String userName;\n"));
		// DATE maps to String in this output.
		assertTrue(bean, bean.contains("/** BIRTH_DAY **/\n@Column(name=\"BIRTH_DAY\")\nprivate String birthDay;\n"));
		// NUMBER(10,2) maps to BigDecimal, and the expected property name for PRICE is prICE.
		assertTrue(bean, bean.contains("@Column(name=\"PRICE\")\nprivate java.math.BigDecimal prICE;\n"));
	}

	@Test
	public void oracleTakesOnlyTheListedTables() {
		Map<String, String> files = generated.run("oracle", JAR, "jdbc:oracle:thin:@127.0.0.1:1521:orcl", "root",
				"123456", false, null, "USER_INFO", "");
		assertNull(generated.ui.page.getErrorMessage());
		assertEquals("[UserInfo]", files.keySet().toString());
	}

	@Test
	public void sqlServerTablesBecomeBeans() {
		Map<String, String> files = generated.run("sqlserver", JAR, "jdbc:sqlserver://127.0.0.1:1433;DatabaseName=test",
				"root", "123456", true, null);
		assertNull(generated.ui.page.getErrorMessage());
		assertEquals("[OrderItem]", files.keySet().toString());
		String bean = files.get("OrderItem");
		// INT maps to int, BIGINT to long and TINYINT to boolean. Column comments fall back to the
		// column name, as in the Oracle output.
		assertTrue(bean, bean.startsWith("import org.brivibex.db.annotation.Table;\nimport org.brivibex.db.annotation.Column;\n\n"
				+ "/** 订单项 **/\n@Table(dbIndex=0, name=\"ORDER_ITEM\")\npublic class OrderItem {\n"
				+ "/** ITEM_ID **/\n@Column(name=\"ITEM_ID\",isPrimaryKey=true)\nprivate int itemId;\n\n"
				+ "/** ITEM_COUNT **/\n@Column(name=\"ITEM_COUNT\")\nprivate long itemCount;\n\n"
				+ "/** IS_PAID **/\n@Column(name=\"IS_PAID\")\nprivate boolean isPaid;\n\n"
				+ "/** 备注 **/\n@Column(name=\"ITEM_NOTE\")\nprivate String itemNote;\n\n"));
	}
}
