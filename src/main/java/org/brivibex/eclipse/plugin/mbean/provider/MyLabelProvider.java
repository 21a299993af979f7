/*
 * Gives table cell text from a NewBeanEntity: column 0 shows the property name, and every other
 * column index shows the property type; no cell gets an image.
 */
package org.brivibex.eclipse.plugin.mbean.provider;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 列0为属性名，列1为类型
 */
public class MyLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		NewBeanEntity entity = (NewBeanEntity) element;
		return columnIndex == 0 ? entity.getPropertyName() : entity.getPropertyType();
	}
}
