package org.brivibex.eclipse.plugin.mbean.irunnable;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Base for wizard jobs that write one generated Java source file; subclasses decide in doFinish
 * what happens to it.
 */
public abstract class MyIRunnable implements IRunnableWithProgress {
	public static String extension = ".java";
	protected Shell shell;
	/** The parent folder containing the new file. */
	protected String containerName;
	/** The name of the new file. */
	protected String fileName;
	/** The contents of the new file. */
	protected String content;

	public MyIRunnable(Shell shell, String containerName, String fileName,
			String content) {
		this.shell = shell;
		this.containerName = containerName;
		// The extension is added here, so callers pass the bare name: "User" becomes "User.java".
		this.fileName = fileName + extension;
		this.content = content;
	}

	/**
	 * Runs the file creation; does nothing when there is no content.
	 */
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		try {
			// Null content skips file creation, but the finally block still calls monitor.done().
			if (content == null)
				return;
			doFinish(monitor);
		} catch (CoreException e) {
			// IRunnableWithProgress lets checked failures out only as InvocationTargetException.
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	public abstract void doFinish(IProgressMonitor monitor) throws CoreException;
}
