/*
 * Makes every cell of the bean property table editable, reading and writing each value through
 * NewBeanEntity's column-name accessors.
 */
package org.brivibex.eclipse.plugin.mbean.wizards;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;
import org.brivibex.eclipse.plugin.mbean.provider.NewBeanEntity;

public class MyTableCellModifier implements ICellModifier {
	private TableViewer viewer;

	public MyTableCellModifier(TableViewer floorTableViewer) {
		viewer = floorTableViewer;
	}

	/*
	 * (Non Javadoc) Method declared on ICellModifier.
	 */
	public boolean canModify(Object entity, String columnName) {
		return true;
	}

	/*
	 * (Non Javadoc) Method declared on ICellModifier.
	 */
	public Object getValue(Object entity, String columnName) {
		// getValue receives the row element itself, while modify below receives the TableItem,
		// whose data holds that element; both casts expect every row to be a NewBeanEntity.
		NewBeanEntity nbentity = (NewBeanEntity) entity;
		return nbentity._getValueByColumnName(columnName);
	}

	/*
	 * (Non Javadoc) Method declared on ICellModifier.
	 */
	public void modify(Object tableItem, String columnName, Object value) {
		NewBeanEntity nbentity = (NewBeanEntity) ((TableItem)tableItem).getData();
		nbentity._setValueByColumnName(columnName, value);
		// Passing null as the property list makes the viewer refresh every label of the changed
		// row.
		viewer.update(nbentity, null);
	}
}
