/*
 * Checks MySqlProcess's naming and SQL-building rules without a connection: table names to class
 * names, column names to property names, and the table-info query with and without a table list.
 */
package org.brivibex.eclipse.plugin.mbean.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The naming rules and the table list that the generated beans rest on. */
public class DbprocessRulesTest {

	private static MySqlProcess process(String... tables) {
		// Null page, jar and connection settings are enough here because these tests call only the
		// naming and query-building methods; only the schema "shop" and the table list matter.
		return new MySqlProcess(null, null, null, null, null, null, false, "shop", tables);
	}

	@Test
	public void tableNamesBecomeClassNames() {
		MySqlProcess p = process();
		assertEquals("X", p.tableName2beanName("x"));
		assertEquals("UserInfo", p.tableName2beanName("userInfo"));
		assertEquals("UserInfo", p.tableName2beanName("USER_INFO"));
		// A one-letter part after an underscore stays lowercase, so user_x gives Userx, not UserX.
		assertEquals("Userx", p.tableName2beanName("user_x"));
	}

	@Test
	public void columnNamesBecomePropertyNames() {
		MySqlProcess p = process();
		assertEquals("x", p.columnName2propertyName("x"));
		assertEquals("idCard", p.columnName2propertyName("IDCard"));
		assertEquals("userName", p.columnName2propertyName("USER_NAME"));
		assertEquals("id", p.columnName2propertyName("_id"));
	}

	@Test
	public void listedTablesNarrowTheQuery() {
		String all = "SELECT table_name,table_comment FROM information_schema.tables WHERE table_schema='shop'";
		assertEquals(all, process().getTableInfoSql());
		// List entries are trimmed, blank ones are dropped and a single quote is doubled, so "
		// o'b" becomes 'o''b' and "" and " " vanish.
		assertEquals(all + " AND table_name IN('a','o''b','c')", process("a", " o'b", "", "c", " ").getTableInfoSql());
	}
}
