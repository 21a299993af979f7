/*
 * Turns a viewer's input, which must be a List, into its row array; any other input fails with
 * ClassCastException.
 */
package org.brivibex.eclipse.plugin.mbean.provider;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * 表格的内容器：输入为 List<NewBeanEntity>
 */
public class MyContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		return ((List<?>) inputElement).toArray();
	}
}
