package org.brivibex.eclipse.plugin.mbean.wizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.brivibex.eclipse.plugin.mbean.irunnable.Tab1IRunnable;

/**
 * Wizard that creates a new JavaBean class in the selected container.
 */

public class NewJavaBeanClassCreationWizard extends Wizard implements
		INewWizard {
	private NewJavaBeanClassCreationWizardPage page;
	private ISelection selection;

	/**
	 * Constructor for NewJavaBeanClassCreationWizard.
	 */
	public NewJavaBeanClassCreationWizard() {
		super();
		// Required because performFinish runs its operation through the container with a progress
		// monitor.
		setNeedsProgressMonitor(true);
	}

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		page = new NewJavaBeanClassCreationWizardPage(selection, "新建JavaBean", "快速创建JavaBean");
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. We
	 * will create an operation and run it using wizard as execution context.
	 */
	public boolean performFinish() {
		try {
			// Runs in a forked thread (first argument) and cannot be cancelled (second argument).
			getContainer().run(true, false, new Tab1IRunnable(getShell(), page));
		} catch (InterruptedException e) {
			// Returning false keeps the wizard open.
			return false;
		} catch (InvocationTargetException e) {
			// The runnable's own exception is wrapped, so its message is unwrapped for the dialog.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException
					.getMessage());
			return false;
		}
		return true;
	}


	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// addPages passes this field to the page, so it has to be set before addPages runs.
		this.selection = selection;
	}

}
