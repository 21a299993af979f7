/*
 * Sets up a two-column editable table inside a tab for listing bean properties: names are edited
 * as text and types are picked from a read-only combo. The viewer's input is the listData list of
 * NewBeanEntity rows. The column names double as the cell-editor properties that NewBeanEntity
 * maps back to its fields.
 */
package org.brivibex.eclipse.plugin.mbean.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.brivibex.eclipse.plugin.mbean.provider.MyContentProvider;
import org.brivibex.eclipse.plugin.mbean.provider.MyLabelProvider;
import org.brivibex.eclipse.plugin.mbean.provider.NewBeanEntity;

import swing2swt.layout.BorderLayout;

public class MyTab1 extends TableViewer {

	protected List<NewBeanEntity> listData; // 获取表格列表的数据

	/**
	 * Position matters: NewBeanEntity stores and reads the type column as an index into this
	 * array.
	 */
	public static String[] COMBO_TYPE = new String[] { "String", "int",
			"Integer", "float", "Float", "double", "Double", "long", "Long",
			"byte", "Byte", "Number" };

	public static String[] COLUMN_NAME = new String[] { "属性名", "类型" };

	public MyTab1(TabFolder tabFolder, TabItem tabItem) {
		super(tabFolder, SWT.BORDER | SWT.FULL_SELECTION);
		Table table = getTable();
		tabItem.setControl(table);

		init(table);
	}

	private void init(Table table) {
		table.setLayoutData(BorderLayout.CENTER);
		table.setTouchEnabled(true);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		for (String cname : COLUMN_NAME) { // 设置列名字
			TableColumn tableColumn = new TableColumn(table, SWT.NONE);
			tableColumn.setWidth(200);
			tableColumn.setText(cname);
		}
		setContentProvider(new MyContentProvider()); // 设置内容器
		setLabelProvider(new MyLabelProvider());
		setInput(initListData()); // 设置初始化的数据
		initEditor(table);
	}

	private void initEditor(Table table) {
		// Property names, header texts and editors all follow COLUMN_NAME's order, so the text
		// editor must stay at index 0 and the combo at index 1.
		setColumnProperties(COLUMN_NAME);
		setCellEditors(new CellEditor[] {
				new MyTextCellEditor(getTable()), // 文本编辑器
				new ComboBoxCellEditor(table, COMBO_TYPE, SWT.READ_ONLY), });

		setCellModifier(new MyTableCellModifier(this));
	}

	/**
	 * 初始化一个表数据
	 * 
	 * @return
	 */

	private List<NewBeanEntity> initListData() {

		// Builds the default rows only once; later calls return the same list, so the viewer keeps
		// showing the edited entities. The defaults are name and password as String and age as
		// int.
		if (listData != null)
			return listData;

		listData = new ArrayList<NewBeanEntity>();
		listData.add(new NewBeanEntity("name", COMBO_TYPE[0]));
		listData.add(new NewBeanEntity("password", COMBO_TYPE[0]));
		listData.add(new NewBeanEntity("age", COMBO_TYPE[1]));
		return listData;
	}
}
