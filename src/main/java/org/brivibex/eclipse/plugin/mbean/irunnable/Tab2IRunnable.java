/*
 * Creates a workspace file from a given container, name and content without opening it, so no
 * shell is needed and the base class receives null for it.
 */
package org.brivibex.eclipse.plugin.mbean.irunnable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.brivibex.eclipse.plugin.mbean.util.UiUtil;

public class Tab2IRunnable extends MyIRunnable {

	public Tab2IRunnable(String containerName, String fileName,
			String content) {
		super(null, containerName, fileName, content);
	}

	@Override
	public void doFinish(IProgressMonitor monitor) throws CoreException {
		UiUtil.createFile(monitor, containerName, fileName, content);
	}
}
