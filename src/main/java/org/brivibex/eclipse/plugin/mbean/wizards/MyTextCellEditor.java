/*
 * Text cell editor that drops null values and keeps its current text, because TextCellEditor
 * accepts only a String.
 */
package org.brivibex.eclipse.plugin.mbean.wizards;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

public class MyTextCellEditor extends TextCellEditor {
	
	
	public MyTextCellEditor(Composite parent) {
		super(parent);
	}
	
	@Override
	protected void doSetValue(Object value) {
		if (null == value) {
			return ;
		}
		super.doSetValue(value);
	}

}
