/*
 * Shared base for the plugin's wizard pages: createControl calls the subclass's initPanel, then
 * initialize, then hands the panel to the wizard, so initialize can rely on every widget already
 * existing. The tip methods turn a validation result into page completeness plus a message line.
 * getSelectPackage and getSelectPackageRoot work out, from the workbench selection, which Java
 * element and source folder a new file should start in. getJavaPackePath combines the subclass's
 * container path and root path into a dotted package name.
 */
package org.brivibex.eclipse.plugin.mbean.wizards;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.viewsupport.IViewPartInputProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.contentoutline.ContentOutline;

public abstract class SuperWizardPage extends WizardPage {
	/**
	 * Kept only when the given selection is a non-empty structured one; otherwise it stays null,
	 * which getSelectPackage treats as no selection.
	 */
	protected IStructuredSelection selection;
	
	protected IWorkspaceRoot fWorkspaceRoot;

	public SuperWizardPage() {
		super("SuperWizardPage");
	}

	public SuperWizardPage(ISelection selection, String title,
			String description) {
		super("SuperWizardPage");
		if ((selection != null) && !selection.isEmpty()
				&& (selection instanceof IStructuredSelection)) {
			this.selection = (IStructuredSelection) selection;
		}
		setTitle(title);
		setDescription(description);
		// Set only by this constructor; the no-argument constructor leaves it null.
		fWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		initPanel(container);
		initialize();
		setControl(container);
	}

	protected void addTableColumn(Table table, String title, int width) {
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setWidth(width);
		tableColumn.setText(title);
	}
	
	public void tip_error(Throwable e) {
		// Walks to the innermost cause, so a wrapped exception shows its underlying message.
		while ((e != null) && (e.getCause() != null)) {
			e = e.getCause();
		}
		tip_error(e.getMessage());
	}

	public void tip_error(String message) {
		tip(message, Boolean.FALSE);
	}

	protected void tip_success() {
		tip_success(null);
	}

	public void tip_success(String message) {
		tip(message, Boolean.TRUE);
	}

	protected void tip(String message, boolean success) {
		// Page completeness follows the result, so Finish is enabled only after a successful
		// check.
		setPageComplete(success);
		if (success) {
			// The error is cleared first, since WizardPage shows an error message in place of the
			// normal message.
			setErrorMessage(null);
			setMessage(message, WizardPage.INFORMATION);
		} else {
			setErrorMessage(message);
		}
	}

	protected void dialog_error(Exception e) {
		// Shows the cause's message rather than the exception's own; with no cause the dialog has
		// no message text.
		Throwable cause = e.getCause();
		MessageDialog.openError(getShell(), "Error", cause == null ? null
				: cause.getMessage());
	}

	protected abstract void initPanel(Composite container);

	protected abstract void initialize();

	protected abstract String getContent();

	protected IJavaElement getSelectPackage() {
		IJavaElement jelem = null;
		Object selectedElement = null;

		// First source: the first selected element, as an existing Java element or else as a
		// resource.
		if (selection != null && !selection.isEmpty()) {
			selectedElement = selection.getFirstElement();

			if (selectedElement instanceof IAdaptable) {
				IAdaptable adaptable = (IAdaptable) selectedElement;

				jelem = adaptable.getAdapter(IJavaElement.class);

				if (jelem == null || !jelem.exists()) {
					jelem = null;
					IResource resource = adaptable.getAdapter(IResource.class);
					if (resource != null
							&& resource.getType() != IResource.ROOT) {
						// Climbs from the resource towards its project until an ancestor adapts to
						// a Java element, so a file in a plain folder resolves to its nearest Java
						// ancestor.
						while (jelem == null
								&& resource.getType() != IResource.PROJECT) {
							resource = resource.getParent();
							jelem = resource.getAdapter(IJavaElement.class);
						}
						// The climb stopped at the project without finding a Java element, so the
						// project resource itself is converted.
						if (jelem == null) {
							// java project
							jelem = JavaCore.create(resource);
						}
					}
				}

			}
		}

		if (jelem == null) {
			// Second source: the input of the active view, where an outline view is replaced by
			// the active editor.
			IWorkbenchPart part = JavaPlugin.getActivePage().getActivePart();
			if (part instanceof ContentOutline) {
				part = JavaPlugin.getActivePage().getActiveEditor();
			}

			if (part instanceof IViewPartInputProvider) {
				Object elem = ((IViewPartInputProvider) part).getViewPartInput();
				if (elem instanceof IJavaElement) {
					jelem = (IJavaElement) elem;
				}
			}
		}
		// Last resort: a workspace with exactly one Java project that has a source classpath entry
		// yields that project; otherwise the result stays null or the Java model.
		if (jelem == null || jelem.getElementType() == IJavaElement.JAVA_MODEL) {
			try {
				IJavaProject[] projects = JavaCore.create(fWorkspaceRoot)
						.getJavaProjects();
				if (projects.length == 1) {
					IClasspathEntry[] rawClasspath = projects[0]
							.getRawClasspath();
					for (int i = 0; i < rawClasspath.length; i++) {
						if (rawClasspath[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
							jelem = projects[0];
							break;
						}
					}
				}
			} catch (JavaModelException e) {
				JavaPlugin.log(e);
			}
		}
		return jelem;
	}

	public abstract String getContainerName();

	public abstract String getSelectPackageRootAbsolutePath();

	/**
	 * Example: container /proj/src/com/x with root /proj/src gives com.x; appending "/" to the
	 * root stops /proj/srcX from matching /proj/src.
	 */
	public String getJavaPackePath() {
		String selectPackageAbsolutePath = getContainerName();
		String selectPackageRootAbsolutePath = getSelectPackageRootAbsolutePath();
		if ((selectPackageAbsolutePath != null)
				&& (selectPackageRootAbsolutePath != null)
				&& selectPackageAbsolutePath.startsWith(selectPackageRootAbsolutePath + "/")) {
			// Equal paths, or a container outside the root, return null, which means no package
			// declaration.
			return selectPackageAbsolutePath.substring(selectPackageRootAbsolutePath.length() + 1)
					.replace("/", ".");
		} else {
			return null;
		}
	}

	/**
	 * Returns null for a null element, or when no root is found before a Java model error, which
	 * is logged.
	 */
	protected IPackageFragmentRoot getSelectPackageRoot(IJavaElement elem) {
		IPackageFragmentRoot initRoot = null;
		if (elem != null) {
			initRoot = JavaModelUtil.getPackageFragmentRoot(elem);
			try {
				// The element's own root is kept if it is a source root. Otherwise, when the
				// element has a project, the project's first source root is used, and failing that
				// a root on the project's own resource.
				if (initRoot == null
						|| initRoot.getKind() != IPackageFragmentRoot.K_SOURCE) {
					IJavaProject jproject = elem.getJavaProject();
					if (jproject != null) {
						initRoot = null;
						if (jproject.exists()) {
							IPackageFragmentRoot[] roots = jproject
									.getPackageFragmentRoots();
							for (int i = 0; i < roots.length; i++) {
								if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE) {
									initRoot = roots[i];
									break;
								}
							}
						}

						if (initRoot == null) {
							initRoot = jproject.getPackageFragmentRoot(jproject
									.getResource());
						}

					}
				}
			} catch (JavaModelException e) {
				JavaPlugin.log(e);
			}
		}
		return initRoot;
	}
}
