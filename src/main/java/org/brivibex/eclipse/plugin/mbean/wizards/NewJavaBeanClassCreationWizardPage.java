/*
 * Builds the page that collects a target folder, a class name and, on its first tab, a table of
 * properties, then turns them into JavaBean source text. SuperWizardPage.createControl calls
 * initPanel to lay out a top row and a tab folder, then initialize, which wires the listeners,
 * seeds the path from the workbench selection and validates. Every edit to the path or the name
 * reruns dialogChanged, which marks the page complete or shows an error. getContent reads
 * fileText, the package derived from the path, and myTab1.listData, the same list the add-property
 * button appends to.
 */
package org.brivibex.eclipse.plugin.mbean.wizards;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.brivibex.eclipse.plugin.mbean.provider.NewBeanEntity;
import org.brivibex.eclipse.plugin.mbean.util.UiUtil;

import swing2swt.layout.BorderLayout;

public class NewJavaBeanClassCreationWizardPage extends SuperWizardPage {
	/**
	 * Holds the workspace path of the target folder; it is disabled, so it changes only through
	 * handleBrowse or initialize.
	 */
	private Text containerText;

	private Text fileText;

	private IJavaElement selectPackage;

	/**
	 * Absolute path of the source folder containing the target folder; getJavaPackePath compares
	 * it with containerText, and null means no package is derived.
	 */
	private String selectPackageRootAbsolutePath;

	private Button button1;

	private Composite container;
	
	private MyTab1 myTab1;
	
	private TabFolder tabFolder;

	public NewJavaBeanClassCreationWizardPage(ISelection selection, String title, String description) {
		super(selection, title, description);
	}

	@Override
	public void initPanel(Composite _container) {
		container = _container;
		// The top row goes NORTH and the tab folder CENTER, so the table takes the remaining
		// space.
		container.setLayout(new BorderLayout(0, 0));
		initTop();
		initFloor();
	}

	/**
	 * 初始化顶部
	 */
	private void initTop() {
		Composite top = new Composite(container, SWT.NONE);
		top.setLayoutData(BorderLayout.NORTH);
		// Three columns (label, field, button), so each of the two rows fills exactly one grid
		// row.
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.verticalSpacing = 9;
		top.setLayout(gridLayout);

		// 路径
		Label label = new Label(top, SWT.NONE);
		label.setText("路径:");

		containerText = new Text(top, SWT.BORDER | SWT.SINGLE);
		containerText.setEnabled(Boolean.FALSE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		containerText.setLayoutData(gd);
		Button button = new Button(top, SWT.PUSH);
		button.setText("浏览...");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowse();
			}
		});
		// 文件名
		label = new Label(top, SWT.NONE);
		label.setText("文件名:");
		fileText = new Text(top, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fileText.setLayoutData(gd);
		// Only labelled here; its listener is attached in initialize or in the Shell constructor.
		button1 = new Button(top, SWT.NONE);
		button1.setText("新增属性");
	}

	private void initFloor() {
		tabFolder = new TabFolder(container, SWT.NONE);
		tabFolder.setLayoutData(BorderLayout.CENTER);

		TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
		tabItem1.setText("创建JavaBean");
		// Only the first tab is kept in a field, because getContent and handleButton read its
		// listData.
		myTab1 = new MyTab1(tabFolder, tabItem1);

		TabItem tabItem2 = new TabItem(tabFolder, SWT.NONE);
		tabItem2.setText("连接数据库生成JavaBean");
		// MyTab2 receives this page as well as its tab; no reference to it is kept here.
		new MyTab2(this, tabFolder, tabItem2);
	}

	@Override
	protected void initialize() {
		containerText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleButton();
			}
		});

		fileText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		// Listeners are attached before the fields are filled, so the setText calls below also
		// trigger dialogChanged.
		selectPackage = getSelectPackage();
		// With nothing to start from, 路径 stays empty until 浏览... picks a folder.
		if (selectPackage != null) {
			// A Java project stands for its source folder, where the bean goes.
			if (selectPackage.getElementType() == IJavaElement.JAVA_PROJECT) {
				selectPackage = getSelectPackageRoot(selectPackage);
			}
			// The root comes from the adjusted element: for a package at /proj/src/com/x this
			// gives /proj/src.
			selectPackageRootAbsolutePath = getSelectPackageRoot(selectPackage).getPath()
					.makeAbsolute().toString();
			containerText.setText(selectPackage.getPath().toString());
		}
		// Default class name; together with the explicit call below, this means the page opens
		// already showing any path error.
		fileText.setText("SimpleBean");
		dialogChanged();
	}

	@Override
	public String getContent() {
		// Source is produced only from the first tab; with another tab selected this returns null.
		if (tabFolder.getSelectionIndex() != 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			String javaPackePath = getJavaPackePath();
			// No package line when the folder is the source root itself or lies outside it.
			if (javaPackePath != null) {
				sb.append("package ").append(javaPackePath).append(";").append("\n");
			}
			sb.append("public class ").append(fileText.getText()).append(" {")
					.append("\n");
			// Two passes over the same list: all fields first, then the accessors, so a row (name,
			// String) yields "private String name;" above whatever UiUtil.proGetSet appends for
			// it.
			for (NewBeanEntity entity:myTab1.listData) {
				sb.append("private ").append(entity.getPropertyType()).append(" ").append(entity.getPropertyName()).append(";\n");
			}
			sb.append("\n");
			for (NewBeanEntity entity:myTab1.listData) {
				UiUtil.proGetSet(sb, entity.getPropertyName(), entity.getPropertyType());
			}
			sb.append("\n}");
			return sb.toString();
		} finally {
			// Runs after toString has already copied the text, so the returned string is
			// unaffected.
			sb.setLength(0);
		}
	}

	/**
	 * 新增字段
	 */
	private void handleButton() {
		// Rows can only be added while the first tab is showing.
		if (tabFolder.getSelectionIndex() != 0) {
			return;
		}
		// The new row has the placeholder name 属性名 and the first COMBO_TYPE entry as its type;
		// refresh makes it appear in the table.
		myTab1.listData.add(new NewBeanEntity("属性名", MyTab1.COMBO_TYPE[0]));
		myTab1.refresh();
	}

	/**
	 * 浏览选择文件夹路径dialog
	 */
	private void handleBrowse() {
		// The false argument stops the user from typing the name of a folder that does not exist
		// yet.
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(
				getShell(), ResourcesPlugin.getWorkspace().getRoot(), false,
				"Select new file container");
		if (dialog.open() == ContainerSelectionDialog.OK) {
			Object[] result = dialog.getResult();
			// Any other result count leaves both the path field and the root path unchanged.
			if (result.length == 1) {
				// The package name is taken from the source folder of the folder picked.
				IPackageFragmentRoot root = getSelectPackageRoot(JavaCore
						.create(fWorkspaceRoot.findMember((Path) result[0])));
				// If no source folder is found, the root path becomes null and getJavaPackePath
				// then gives no package.
				selectPackageRootAbsolutePath = root == null ? null
						: root.getPath().makeAbsolute().toString();
				containerText.setText(((Path) result[0]).toString());
			}
		}
	}

	/**
	 * Validates the container and file name fields.
	 */
	private void dialogChanged() {
		// The checks run in order and stop at the first failure, whose message marks the page
		// incomplete; passing them all clears the error and enables Finish.
		IResource container = fWorkspaceRoot.findMember(new Path(getContainerName()));
		String fileName = getFileName();

		if (getContainerName().length() == 0) {
			tip_error("File container must be specified");
			return;
		}
		if (container == null
				|| (container.getType() & (IResource.PROJECT | IResource.FOLDER)) == 0) {
			tip_error("File container must exist");
			return;
		}
		if (!container.isAccessible()) {
			tip_error("Project must be writable");
			return;
		}
		if (fileName.length() == 0) {
			tip_error("File name must be specified");
			return;
		}
		// After backslashes become slashes, any slash past the first character is rejected: "a\b"
		// fails, "/a" passes.
		if (fileName.replace('\\', '/').indexOf('/', 1) > 0) {
			tip_error("File name must be valid");
			return;
		}
		// Any dot is rejected, so "Foo.java" fails and only a bare class name passes.
		int dotLoc = fileName.lastIndexOf('.');
		if (dotLoc != -1) {
			tip_error("Type name must not be qualified.");
			return;
		}
		tip_success();
	}

	@Override
	public String getSelectPackageRootAbsolutePath() {
		return selectPackageRootAbsolutePath;
	}

	@Override
	public String getContainerName() {
		return containerText.getText();
	}

	public String getFileName() {
		return fileText.getText();
	}

	/**
	 * Builds the same layout directly on a shell; createControl and initialize never run, so only
	 * the add-property button is wired, with no path seeding or validation.
	 */
	public NewJavaBeanClassCreationWizardPage(Shell shell) {
		container = shell;
		container.setLayout(new BorderLayout(0, 0));
		initTop();
		initFloor();

		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleButton();
			}
		});
	}
}
