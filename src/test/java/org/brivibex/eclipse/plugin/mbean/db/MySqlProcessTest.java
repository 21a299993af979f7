/*
 * Integration test of MySqlProcess against a live MySQL-compatible server. createTables rebuilds
 * two commented tables once for the class. Each test then runs the generator through Generated and
 * checks the source text. One test covers annotated output for every table in the schema,
 * including its column type mapping. The other covers a table list with annotations turned off.
 * The page's shell is disposed after each test.
 */
package org.brivibex.eclipse.plugin.mbean.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

import org.brivibex.eclipse.plugin.mbean.util.DBHelp;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MySqlProcess against the MariaDB server that the settings mysql.host, mysql.port,
 * mysql.database, mysql.user and mysql.password name (or MYSQL_HOST...), through the Connector/J
 * jar that the build copies to target/drivers.
 */
public class MySqlProcessTest {
	static final File JAR = new File("target/drivers/mysql-connector-java.jar");
	/**
	 * The schema the tests generate from is read back out of this URL by getMysqlTableSchemaByUrl,
	 * so mysql.database decides which tables are seen.
	 */
	static final String URL = "jdbc:mysql://" + Generated.setting("mysql.host", "127.0.0.1") + ":"
			+ Generated.setting("mysql.port", "3306") + "/" + Generated.setting("mysql.database", "beantest")
			+ "?useUnicode=true&characterEncoding=UTF-8&useSSL=false";
	static final String USER = Generated.setting("mysql.user", "bean");
	static final String PASSWORD = Generated.setting("mysql.password", "bean123");

	private final Generated generated = new Generated();

	@BeforeClass
	public static void createTables() throws Exception {
		// The driver class is loaded from the jar file through the test's class loader rather than
		// from the classpath.
		Connection conn = DBHelp.getConnection(MySqlProcessTest.class.getClassLoader(), JAR,
				"com.mysql.jdbc.Driver", URL, USER, PASSWORD);
		try {
			Statement stm = conn.createStatement();
			// Dropping both tables first lets the class run again against the same database.
			stm.execute("DROP TABLE IF EXISTS user_info, role");
			// The column types cover the mapping asserted below: bigint to long, varchar to
			// String, tinyint(1) to boolean, tinyint to short, int to int, decimal(8,2) to float,
			// decimal(12,2) to BigDecimal, decimal(20,0) to BigInteger, blob to byte[].
			stm.execute("CREATE TABLE user_info (id bigint PRIMARY KEY COMMENT '编号', user_name varchar(32) COMMENT '用户名',"
					+ " active tinyint(1), user_level tinyint, age int, score decimal(8,2), amount decimal(12,2),"
					+ " total decimal(20,0), photo blob) COMMENT='用户'");
			stm.execute("CREATE TABLE role (role_id int PRIMARY KEY, role_name varchar(20)) COMMENT='角色'");
		} finally {
			DBHelp.closeConnection(conn);
		}
	}

	@After
	public void dispose() {
		generated.ui.dispose();
	}

	@Test
	public void writesOneAnnotatedBeanPerTable() {
		Map<String, String> files = generated.run("mysql", JAR, URL, USER, PASSWORD, true,
				DBHelp.getMysqlTableSchemaByUrl(URL));
		// A failed run leaves its message on the page, so null here means no error was reported.
		assertNull(generated.ui.page.getErrorMessage());
		// Both tables in the schema, since no table list was given.
		assertEquals(2, files.size());
		String user = files.get("UserInfo");
		// A column without a comment still gets an empty comment block, as active shows; only id
		// carries isPrimaryKey.
		assertTrue(user, user.startsWith("import org.brivibex.db.annotation.Table;\nimport org.brivibex.db.annotation.Column;\n\n"
				+ "/** 用户 **/\n@Table(dbIndex=0, name=\"user_info\")\npublic class UserInfo {\n"
				+ "/** 编号 **/\n@Column(name=\"id\",isPrimaryKey=true)\nprivate long id;\n\n"
				+ "/** 用户名 **/\n@Column(name=\"user_name\")\nprivate String userName;\n\n"
				+ "/**  **/\n@Column(name=\"active\")\nprivate boolean active;\n\n"));
		for (String field : new String[] { "short userLevel", "int age", "float score", "java.math.BigDecimal amount",
				"java.math.BigInteger total", "byte[] photo" })
			assertTrue(field, user.contains("private " + field + ";"));
		// The boolean property gets an is-prefixed getter, and the byte[] setter keeps the array
		// type.
		assertTrue(user, user.contains("public boolean isActive() {") && user.contains("public void setPhoto(byte[] photo) {"));
		assertTrue(files.get("Role"), files.get("Role").contains("/** 角色 **/\n@Table(dbIndex=0, name=\"role\")\npublic class Role {"));
	}

	@Test
	public void writesOnlyTheListedTablesWithoutAnnotations() {
		Map<String, String> files = generated.run("mysql", JAR, URL, USER, PASSWORD, false,
				DBHelp.getMysqlTableSchemaByUrl(URL), "role", " ");
		// The blank entry " " is skipped, so only role is generated.
		assertEquals("[Role]", files.keySet().toString());
		String role = files.get("Role");
		// With checked false, no import, @Table or @Column line is written.
		assertTrue(role, role.startsWith("/** 角色 **/\npublic class Role {\n/**  **/\nprivate int roleId;\n\n"));
		assertFalse(role, role.contains("@"));
	}
}
