/*
 * Helpers for writing a Java bean into the workspace. proGetSet appends getter and setter source
 * for one property to a builder. createFile writes text into a file under a named workspace
 * container and reports one unit of work on the given monitor. openFile then queues opening that
 * file in an editor on the display thread.
 */
package org.brivibex.eclipse.plugin.mbean.util;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class UiUtil {

	/**
	 * 生成属性的get/set方法
	 */
	public static void proGetSet(StringBuilder sb, String name, String type) {
		// Capitalises only the first character, so "userName" gives "UserName"; an empty name
		// throws StringIndexOutOfBoundsException from substring.
		String upName = name.substring(0, 1).toUpperCase().concat(name.substring(1));
		// Only the type spelled exactly "boolean" gets an is-prefixed getter; "Boolean" or any
		// other type gets "get".
		sb.append("public ").append(type).append(" ").append("boolean".equals(type) ? "is" : "get")
				.append(upName).append("() {\n");
		sb.append("\treturn ").append(name).append(";\n}\n\n");
		sb.append("public void set").append(upName).append("(").append(type).append(" ").append(name)
				.append(") {\n");
		sb.append("\tthis.").append(name).append(" = ").append(name).append(";\n}\n\n");
	}

	/**
	 * 在容器中创建文件，已存在则覆盖内容
	 */
	public static IFile createFile(IProgressMonitor monitor, String containerName, String fileName,
			String content) throws CoreException {
		monitor.beginTask("Creating " + fileName, 1);
		IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(containerName));
		// findMember gives null for a missing path, and null also fails this instanceof check, so
		// a missing path and a plain file both end in CoreException.
		if (!(resource instanceof IContainer)) {
			throw new CoreException(new Status(IStatus.ERROR, "org.brivibex.eclipse.plugin.mbean",
					"Container \"" + containerName + "\" does not exist."));
		}
		IContainer container = (IContainer) resource;
		IFile file = container.getFile(new Path(fileName));
		ByteArrayInputStream stream;
		try {
			// Encodes in the container's default charset; if Java does not know that charset name,
			// the platform default encoding is used instead.
			stream = new ByteArrayInputStream(content.getBytes(container.getDefaultCharset()));
		} catch (UnsupportedEncodingException e) {
			stream = new ByteArrayInputStream(content.getBytes());
		}
		// An existing file has its contents replaced (force and keep-history both true) instead of
		// failing, as create would for a file that is already there.
		if (file.exists()) {
			file.setContents(stream, true, true, monitor);
		} else {
			file.create(stream, true, monitor);
		}
		monitor.worked(1);
		return file;
	}

	/**
	 * 在编辑器中打开文件
	 */
	public static void openFile(Shell shell, IProgressMonitor monitor, final IFile file) {
		monitor.setTaskName("Opening file for editing...");
		// asyncExec only queues the runnable on the display thread and returns at once, so the
		// editor may not be open yet when openFile returns.
		shell.getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					IDE.openEditor(page, file, true);
				} catch (PartInitException e) {
				}
			}
		});
	}
}
