/*
 * Writes the wizard page's generated class into the workspace and then opens it. The constructor
 * copies the page's container, file name and content into the base runnable, and doFinish creates
 * the file through UiUtil before opening it in the shell.
 */
package org.brivibex.eclipse.plugin.mbean.irunnable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.brivibex.eclipse.plugin.mbean.util.UiUtil;
import org.brivibex.eclipse.plugin.mbean.wizards.NewJavaBeanClassCreationWizardPage;

public class Tab1IRunnable extends MyIRunnable {

	public Tab1IRunnable(Shell shell,
			NewJavaBeanClassCreationWizardPage page) {
		super(shell, page.getContainerName(), page.getFileName(), page
				.getContent());

	}

	@Override
	public void doFinish(IProgressMonitor monitor) throws CoreException {
		IFile file = UiUtil.createFile(monitor, containerName, fileName, content);
		
		UiUtil.openFile(shell,monitor,file);
	}
}
