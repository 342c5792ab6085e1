package com.privavik.javascript.debug.launching;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

public class JSLaunchConfigurationDelegate extends LaunchConfigurationDelegate {

	/**
	 * Returns a launch configuration name made from the file's name, unique among the launch configurations.
	 */
	public static String getDefaultLaunchConfigName(IFile theFile) throws CoreException {
		// The result is unique among existing configurations: "index.html" stays "index.html" if
		// that name is free, else a numbered variant is made.
		return DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(theFile.getName());
	}

	public void launch(ILaunchConfiguration theConfig, String theMode, ILaunch theLaunch,
			IProgressMonitor theMonitor) throws CoreException {
		// the JavaScript debugger engine is not part of this plug-in
		throw new CoreException(Status.error("JavaScript debugging is not available in this installation"));
	}
}
