/*
 * UI job that migrates launch configurations. It migrates private candidates at once, then lets
 * the user pick which public candidates to migrate in a resizable list dialog. Before migrating
 * the chosen ones it closes the launch configuration dialog it was given, if that dialog is a
 * window. After success it schedules a second UI job that reopens the launch dialog on the debug
 * group. A CoreException returns an error status instead. When no public candidates remain, it
 * shows a message and returns without reopening.
 */
package com.privavik.javascript.debug.ui.launching;

import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.javascript.debug.JSDebugPlugin;
import com.privavik.javascript.debug.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.preferences.DebugPreferencesMessages;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.model.AdaptableList;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.progress.UIJob;

public class JSLaunchConfigMigrationJob extends UIJob {

	/**
	 * Launch configuration dialog to close before migrating; it may not be a Window, in which case
	 * it is left open.
	 */
	private ILaunchConfigurationDialog dialog;

	public JSLaunchConfigMigrationJob(Display theDisplay, String theName,
			ILaunchConfigurationDialog theLaunchConfigurationDialog) {
		super(theDisplay, theName);
		dialog = theLaunchConfigurationDialog;
	}

	public IStatus runInUIThread(IProgressMonitor theMonitor) {
		IStatus retval = Status.OK_STATUS;

		ILaunchManager lmanager = DebugPlugin.getDefault().getLaunchManager();

		try {
			ILaunchConfiguration[] configurations = lmanager
					.getMigrationCandidates();

			// Total work is the candidate count, but worked is only reported for configurations
			// migrated from the selection below.
			theMonitor.beginTask(
					Messages.JSLaunchConfigMigrationJob_job_title_migrating_launch_config,
					configurations.length);

			List pub = new ArrayList();
			for (int i = 0; i < configurations.length; i++) {
				// Private configurations are never shown to the user; they are migrated here
				// without confirmation.
				if (DebugUITools.isPrivate(configurations[i])) {
					configurations[i].migrate();
				} else {
					pub.add(configurations[i]);
				}
			}

			// Returns before the reopen job is scheduled, so the launch dialog is not reopened in
			// this case.
			if (pub.size() == 0) {
				MessageDialog
						.openInformation(
								getDisplay().getActiveShell(),
								DebugPreferencesMessages.LaunchingPreferencePage_29,
								DebugPreferencesMessages.LaunchingPreferencePage_30);
				return retval;
			}

			// show a selection dialog that allows selection of config
			// files to
			// migrate
			LaunchConfigurationMigrationSelectionDialog listd = new LaunchConfigurationMigrationSelectionDialog(
					UIUtil.getActiveShell(), new AdaptableList(pub),
					new WorkbenchContentProvider(),
					DebugUITools.newDebugModelPresentation(), Messages.JSLaunchConfigMigrationJob_message_select_config);
			listd
					.setTitle(Messages.JSLaunchConfigMigrationJob_title_select_config);
			// All candidates are passed as the initial selection, so every listed public
			// configuration starts checked.
			listd.setInitialSelections(configurations);
			if (listd.open() == Window.OK) {
				if (dialog instanceof Window) {
					// close the open dialog if it is a dialog
					// window
					((Window) dialog).close();
				}
				Object[] objs = listd.getResult();
				for (int i = 0; i < objs.length; i++) {
					// Only ILaunchConfiguration results are migrated; any other selected object is
					// skipped.
					if (objs[i] instanceof ILaunchConfiguration) {
						ILaunchConfiguration config = (ILaunchConfiguration) objs[i];
						config.migrate();
						theMonitor.worked(1);
					}
				}
			}
		} catch (CoreException ex) {
			// Any CoreException, from listing or migrating, ends the job with this error status,
			// and the reopen job is not scheduled.
			JSDebugPlugin.log("Could not perform migration", ex);
			return new Status(IStatus.ERROR, "com.privavik.javascript.debug",
					Messages.JSLaunchConfigMigrationJob_error_message_cannot_migrate);
		}

		// after the job completes, post an asynch runnable to
		// open the launch dialog on the debug group.
		Job reopenLaunchConfigDialogJob = new UIJob(getDisplay(),
				Messages.JSLaunchConfigMigrationJob_job_title_opening_config) {

			@Override
			public IStatus runInUIThread(IProgressMonitor theMonitor) {
				// asyncExec defers opening the dialog until the UI thread is free, after this
				// job's run returns.
				getDisplay().asyncExec(new Runnable() {
					public void run() {
						DebugUITools
								.openLaunchConfigurationDialogOnGroup(
										UIUtil.getActiveShell(),
										null,
										IDebugUIConstants.ID_DEBUG_LAUNCH_GROUP);
					}
				});
				return Status.OK_STATUS;
			}
		};
		reopenLaunchConfigDialogJob.schedule();

		theMonitor.done();
		return retval;
	}

	/**
	 * A dialog to select launch configurations for migration.
	 */
	class LaunchConfigurationMigrationSelectionDialog extends
			ListSelectionDialog {

		/**
		 * Key of the dialog settings section where this dialog's size and position are stored.
		 */
		private String SETTINGS_ID = "org.eclipse.debug.ui.MIGRATION_SELECTION_DIALOG";

		public LaunchConfigurationMigrationSelectionDialog(Shell parentShell,
				Object input, IStructuredContentProvider contentProvider,
				ILabelProvider labelProvider, String message) {
			super(parentShell, input, contentProvider, labelProvider, message);
			// Adds resizing to the inherited shell style, so the stored bounds can differ from the
			// default size.
			setShellStyle(getShellStyle() | SWT.RESIZE);
		}

		/**
		 * @see org.eclipse.jface.window.Window#getDialogBoundsSettings()
		 */
		protected IDialogSettings getDialogBoundsSettings() {
			// Creates the section on first use, so bounds saved in the debug UI plugin's settings
			// carry over between openings.
			IDialogSettings settings = DebugUIPlugin.getDefault()
					.getDialogSettings();
			IDialogSettings section = settings.getSection(SETTINGS_ID);
			if (section == null) {
				section = settings.addNewSection(SETTINGS_ID);
			}

			return section;
		}
	}

}
