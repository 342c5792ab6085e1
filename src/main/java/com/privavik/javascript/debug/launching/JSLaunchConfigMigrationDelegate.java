/*
 * Maps a JavaScript launch configuration to the workspace file named by its stored full path
 * attribute, when the configuration maps no resource yet. The debug framework reaches isCandidate
 * and migrate through a configuration's migration calls. shouldMigrateConfiguration wraps that
 * check for UI callers, and launchMigrationDialog schedules the migration job with a display and a
 * launch dialog.
 */
package com.privavik.javascript.debug.launching;

import com.privavik.javascript.debug.JSDebugPlugin;
import com.privavik.javascript.debug.Messages;
import com.privavik.javascript.debug.ui.launching.JSLaunchConfigMigrationJob;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationMigrationDelegate;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Maps a JavaScript launch configuration to the workspace file that it names, for one that maps no resource.
 */
public class JSLaunchConfigMigrationDelegate implements ILaunchConfigurationMigrationDelegate {

	/**
	 * A configuration that already maps a resource is never a candidate, so a migrated one is not
	 * offered again. A path that names no file also rules it out.
	 */
	public boolean isCandidate(ILaunchConfiguration theCandidate) throws CoreException {
		IResource[] mapped = theCandidate.getMappedResources();
		return (mapped == null || mapped.length == 0) && getFile(theCandidate) != null;
	}

	public void migrate(ILaunchConfiguration theCandidate) throws CoreException {
		ILaunchConfigurationWorkingCopy workingCopy = theCandidate.getWorkingCopy();
		workingCopy.setMappedResources(new IResource[] { getFile(theCandidate) });
		workingCopy.doSave();
	}

	/**
	 * The empty default path makes findMember return the workspace root itself, which is not a
	 * file and so gives null. Folders and projects give null the same way, while
	 * "/site/web/index.html" gives that file.
	 */
	private static IFile getFile(ILaunchConfiguration theConfig) throws CoreException {
		IResource resource = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(theConfig.getAttribute("org.eclipse.atf.ui.config.fullPath", ""));
		return resource instanceof IFile ? (IFile) resource : null;
	}

	/**
	 * A failed check is logged and read as "no migration needed", so the caller never has to
	 * handle the exception.
	 */
	public static boolean shouldMigrateConfiguration(ILaunchConfiguration theConfig) {
		try {
			return theConfig.isMigrationCandidate();
		} catch (CoreException ex) {
			JSDebugPlugin.log("Could not check the launch configuration for migration", ex);
			return false;
		}
	}

	/**
	 * Scheduling returns at once, and the job runs later with the given display and dialog.
	 */
	public static void launchMigrationDialog(Display theDisplay, ILaunchConfigurationDialog theDialog)
			throws CoreException {
		new JSLaunchConfigMigrationJob(theDisplay,
				Messages.JSLaunchConfigMigrationJob_job_title_migrating_launch_config, theDialog).schedule();
	}
}
