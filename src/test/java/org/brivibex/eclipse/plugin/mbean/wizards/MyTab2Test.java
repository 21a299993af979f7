/*
 * Drives the connection tab of the bean wizard page through its widgets. Picking a database type
 * fills its default URL and jar. Pressing connect reports the first failing field check as the
 * page's error message. Values typed into fields reappear on the next page built. Widgets are
 * found by their position in the tab, so these lookups depend on the order in which the tab
 * creates them.
 */
package org.brivibex.eclipse.plugin.mbean.wizards;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/** Tab 2's defaults, checks and restored values, on the page built on a plain shell. */
public class MyTab2Test {
	private PageOnShell ui = new PageOnShell();
	private Text url, tables, user, password, jar;
	private Combo type;
	private Button connect;

	public MyTab2Test() {
		widgets();
	}

	/**
	 * Fields are taken by position among the tab's Text widgets (URL, table list, user, password,
	 * jar), and the connect button is taken to be the tab's last Button.
	 */
	private void widgets() {
		MyTab2 tab = ui.find(MyTab2.class).get(0);
		List<Text> texts = PageOnShell.find(tab, Text.class);
		url = texts.get(0);
		tables = texts.get(1);
		user = texts.get(2);
		password = texts.get(3);
		jar = texts.get(4);
		type = PageOnShell.find(tab, Combo.class).get(0);
		List<Button> buttons = PageOnShell.find(tab, Button.class);
		connect = buttons.get(buttons.size() - 1);
	}

	@After
	public void dispose() {
		ui.dispose();
	}

	/**
	 * Combo.select raises no event, so the selection listener that fills the defaults is triggered
	 * by hand.
	 */
	private void select(int index) {
		type.select(index);
		PageOnShell.press(type);
	}

	private String pressed() {
		PageOnShell.press(connect);
		return ui.page.getErrorMessage();
	}

	@Test
	public void eachTypeFillsItsDefaultsAndDerbyIsRefused() {
		select(MyTab2.ORACLE);
		assertEquals("jdbc:oracle:thin:@127.0.0.1:1521:orcl", url.getText());
		assertEquals("E:/maven/repository/com/oracle/ojdbc14/10.2.0.3.0/ojdbc14-10.2.0.3.0.jar", jar.getText());
		select(MyTab2.SQLSERVER);
		assertEquals("jdbc:sqlserver://127.0.0.1:1433;DatabaseName=test", url.getText());
		select(MyTab2.MYSQL);
		assertEquals("jdbc:mysql://127.0.0.1:3306/mysql?useUnicode=true&characterEncoding=UTF-8", url.getText());
		assertEquals("E:/maven/repository/mysql/mysql-connector-java/5.1.33/mysql-connector-java-5.1.33.jar", jar.getText());
		// Index 3 is past the three named types: it clears the URL, connect answers with the
		// unsupported-type message, and the button stays enabled.
		select(3);
		assertEquals("", url.getText());
		assertEquals("不支持的数据库类型！", pressed());
		assertEquals(true, connect.getEnabled());
	}

	@Test
	public void eachFieldIsCheckedInTurn() {
		select(MyTab2.MYSQL);
		user.setText("bean");
		password.setText("secret");
		// A URL of only spaces counts as empty.
		url.setText(" ");
		assertEquals("数据库连接地址不能为空！", pressed());
		url.setText("jdbc:mysql://localhost:3306/shop");
		assertEquals("数据库连接地址不符合mysql连接规则！", pressed());
		url.setText("jdbc:mysql://127.0.0.1:3306/shop");
		user.setText("");
		assertEquals("数据库用户名不能为空！", pressed());
		user.setText("bean");
		password.setText("");
		assertEquals("数据库密码不能为空！", pressed());
		password.setText("secret");
		// target is a folder, not a jar file, so the jar check fails.
		jar.setText("target");
		assertEquals("无效的数据库驱动jar包！", pressed());
		select(MyTab2.ORACLE);
		// For Oracle this URL gets past the URL check, and the jar check then fails on the jar
		// path the selection filled in.
		url.setText("jdbc:whatever");
		assertEquals("无效的数据库驱动jar包！", pressed());
	}

	@Test
	public void typedValuesComeBackInTheNextWizard() {
		tables.setText("role");
		user.setText("bob");
		// The tab stores typed values on key-up events, which setText does not raise, so they are
		// fired by hand before the page is rebuilt.
		PageOnShell.fire(tables, SWT.KeyUp);
		PageOnShell.fire(user, SWT.KeyUp);
		ui.dispose();
		ui = new PageOnShell();
		widgets();
		assertEquals("role", tables.getText());
		assertEquals("bob", user.getText());
		// The untouched password comes back as its default, 123456.
		assertEquals("123456", password.getText());
		// Writes back an empty table list and user root, so later tests start from these values.
		tables.setText("");
		user.setText("root");
		PageOnShell.fire(tables, SWT.KeyUp);
		PageOnShell.fire(user, SWT.KeyUp);
	}
}
