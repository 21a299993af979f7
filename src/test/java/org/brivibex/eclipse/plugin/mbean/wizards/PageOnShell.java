/*
 * Builds the bean wizard page on a bare Shell so tests can run it without a workbench. It also
 * lets tests find widgets of a type and fire synthetic events at them. find walks the widget tree
 * depth-first, listing each child before its descendants, so indices follow creation order.
 * dispose closes the shell and every widget on it.
 */
package org.brivibex.eclipse.plugin.mbean.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * The wizard page built on a plain SWT shell, as NewJavaBeanClassCreationWizardPage(Shell) does,
 * with helpers to find and press its widgets.
 */
public class PageOnShell {
	public final Shell shell = new Shell(Display.getDefault());
	public final NewJavaBeanClassCreationWizardPage page = new NewJavaBeanClassCreationWizardPage(shell);

	public <T extends Control> List<T> find(Class<T> type) {
		return find(shell, type);
	}

	public static <T extends Control> List<T> find(Composite root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends Control> void collect(Composite parent, Class<T> type, List<T> found) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				collect((Composite) child, type, found);
		}
	}

	public static void fire(Control control, int eventType) {
		// The Event is blank, so listeners that read its fields see default values;
		// notifyListeners calls them directly on this thread.
		control.notifyListeners(eventType, new Event());
	}

	public static void press(Control control) {
		fire(control, SWT.Selection);
	}

	public void dispose() {
		shell.dispose();
	}
}
