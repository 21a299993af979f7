package org.brivibex.eclipse.plugin.mbean.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads classes from one jar url, asking the parent first.
 */
public class MyURLClassLoader extends URLClassLoader {

	public MyURLClassLoader(ClassLoader parent, URL url) {
		super(new URL[] { url }, parent);
	}
}
