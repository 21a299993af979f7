/*
 * Builds a MyURLClassLoader over a single jar. The path and File constructors turn their argument
 * into a file URL with toURI().toURL() and delegate, with the given parent, to the URL
 * constructor.
 */
package org.brivibex.eclipse.plugin.mbean.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class SQLDriverClassLoader extends MyURLClassLoader {

	public SQLDriverClassLoader(ClassLoader parent,String jarPath)  throws MalformedURLException{
		this(parent,new File(jarPath).toURI().toURL());
	}
	
	public SQLDriverClassLoader(ClassLoader parent,File jarfile)  throws MalformedURLException{
		this(parent,jarfile.toURI().toURL());
	}
	
	public SQLDriverClassLoader(ClassLoader parent,URL url){
		super(parent, url);
	}
}
