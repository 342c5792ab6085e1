package com.privavik.javascript.debug.util;

import com.privavik.eclipse.core.util.Util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public class JSDebugUtil {

	/**
	 * Returns the workspace project of the given name, or <code>null</code> for no name.
	 */
	public static IProject getProject(String theName) {
		if (Util.isNullOrEmpty(theName)) {
			return null;
		}
		// This returns a handle even when no such project exists, so callers must check exists()
		// before use.
		return ResourcesPlugin.getWorkspace().getRoot().getProject(theName);
	}
}
