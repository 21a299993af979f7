/*
 * Tests the property tab of the wizard page. The table starts with three rows, and edits through
 * its cell modifier change names and types. The add button appends a default row, and getContent
 * turns the rows into class source. A second test checks that the package name is the selected
 * path below the source-root path.
 */
package org.brivibex.eclipse.plugin.mbean.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/** Tab 1: the table, its editors, 新增属性 and getContent. */
public class Tab1Test {
	private final PageOnShell ui = new PageOnShell();

	@After
	public void dispose() {
		ui.dispose();
	}

	@Test
	public void editedAndAddedRowsMakeTheBean() throws Exception {
		Table table = ui.find(Table.class).get(0);
		assertEquals(3, table.getItemCount());
		// myTab1 is private, so reflection is used to reach its cell modifier.
		java.lang.reflect.Field tab = NewJavaBeanClassCreationWizardPage.class.getDeclaredField("myTab1");
		tab.setAccessible(true);
		ICellModifier modifier = ((MyTab1) tab.get(ui.page)).getCellModifier();

		// the type cell gives and takes an index into COMBO_TYPE
		assertEquals(1, modifier.getValue(table.getItem(2).getData(), "类型"));
		modifier.modify(table.getItem(0), "属性名", "userName");
		// Index 8 of COMBO_TYPE is Long, as the row's type text then shows.
		modifier.modify(table.getItem(2), "类型", 8);
		assertEquals("userName", table.getItem(0).getText(0));
		assertEquals("Long", table.getItem(2).getText(1));

		// Buttons are matched by their label, so every button with that text is pressed.
		for (Button button : ui.find(Button.class))
			if ("新增属性".equals(button.getText()))
				PageOnShell.press(button);
		assertEquals(4, table.getItemCount());
		assertEquals("属性名", table.getItem(3).getText(0));
		assertEquals("String", table.getItem(3).getText(1));

		String content = ui.page.getContent();
		// No class name has been entered, so the declaration reads "public class  {". All fields
		// come first, then the accessors in row order, and the class ends with a blank line and a
		// closing brace.
		assertTrue(content, content.startsWith("public class  {\nprivate String userName;\nprivate String password;\n"
				+ "private Long age;\nprivate String 属性名;\n\npublic String getUserName() {\n\treturn userName;\n}\n\n"
				+ "public void setUserName(String userName) {\n\tthis.userName = userName;\n}\n\n"));
		assertTrue(content, content.contains("public Long getAge() {\n\treturn age;\n}\n\npublic void setAge(Long age) {\n"));
		assertTrue(content, content.endsWith("\tthis.属性名 = 属性名;\n}\n\n\n}"));
	}

	@Test
	public void thePackageIsThePathBelowTheSourceFolder() throws Exception {
		// The source-root path is set by reflection instead of through the folder selection.
		java.lang.reflect.Field root = NewJavaBeanClassCreationWizardPage.class.getDeclaredField("selectPackageRootAbsolutePath");
		root.setAccessible(true);
		root.set(ui.page, "/demo/src");
		Text path = ui.find(Text.class).get(0);
		path.setText("/demo/src/com/x");
		assertEquals("com.x", ui.page.getJavaPackePath());
		// A path that is not below the source root gives null.
		path.setText("/demo");
		assertNull(ui.page.getJavaPackePath());
	}
}
