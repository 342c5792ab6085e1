/*
 * Provides the main tab of the JavaScript launch dialog, built on the web launch tab with the
 * server option hidden. createControl picks the tab's mode once: the full UI on a supported
 * platform, no UI on an unsupported one, or a safe-mode composite when the core throws
 * PrivavikCoreRTException. The two flags it sets make initializeFrom and performApply return
 * early, and make isValid report false. setDefaults fills a new configuration from the selected or
 * edited workspace file that getContext finds. For configurations flagged for migration, a
 * migration dialog is offered on load and applying is blocked.
 */
package com.privavik.javascript.debug.ui.launching;

import com.privavik.eclipse.core.PrivavikCoreRTException;
import com.privavik.eclipse.core.ui.util.ProLicenseSafeModeComposite;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.javascript.debug.JSDebugPlugin;
import com.privavik.javascript.debug.Messages;
import com.privavik.javascript.debug.launching.JSLaunchConfigMigrationDelegate;
import com.privavik.javascript.debug.launching.JSLaunchConfigurationDelegate;
import com.privavik.javascript.debug.util.JSDebugUtil;

import org.eclipse.atf.ui.debug.WebLaunchConfigurationTab;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.emf.common.ui.dialogs.WorkspaceResourceDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class JSLaunchConfigurationTab extends WebLaunchConfigurationTab
{
	/**
	 * Cleared by createControl when JSDebugPlugin reports an unsupported platform. While it is
	 * false the parent's widgets are never built, so the later methods must not touch them.
	 */
	private boolean isCorrectPlatform = true; 
	/**
	 * Set when createControl falls back to the safe-mode composite. isValid then fails without
	 * setting an error message.
	 */
	private boolean isInSafeMode = false;

	public JSLaunchConfigurationTab(String theApplicationType, String theMode) {
		super(theApplicationType, null, theMode);
		setShowServerOption( false );
	}
	
	/**
	 * Treats the first path segment as a project name. For example "/web/js/app.js" gives
	 * "js/app.js" when project "web" resolves, and null otherwise.
	 */
	protected String getWebContentRelativePath(String theAppPath) {
		Path appPath = new Path(theAppPath);
		IProject project = JSDebugUtil.getProject(appPath.segment(0));
		if (project != null) {			
			return appPath.removeFirstSegments(1).toString();
		}
		return null;
	}
	
	public void createControl(Composite theParent) {
		try {
			// When this call returns false, neither branch runs and no control is set.
			if (vU.AP__111164asdfae2342fa(true)) {
				if (JSDebugPlugin.isSupportedPlatform()) {
					super.createControl(theParent);
				} else {
					isCorrectPlatform = false;
				}
			}
		} catch (PrivavikCoreRTException e) {
			// Replaces the whole tab UI. isInSafeMode then keeps the other methods away from the
			// parent's widgets, which were never created.
			setControl(new ProLicenseSafeModeComposite(theParent, SWT.NONE));
			isInSafeMode = true;
		}
	}

	protected SelectionDialog createFileSelectionDialog() {
		WorkspaceResourceDialog dialog = new WorkspaceResourceDialog(Display.getDefault().getActiveShell(), new WorkbenchLabelProvider(),
				new WorkbenchContentProvider());

		// set input
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		// Allows a single selection only. The dialog is rooted at the workspace root, so a file
		// from any project can be picked.
		dialog.setAllowMultiple(false);
		dialog.setTitle(Messages.JSLaunchConfigurationTab_dialog_title_select_file);
		return dialog;
	}

	public Image getImage() {
		return JSDebugPlugin.getImage("icons/full/obj/javascript.gif");
	}

	public String getName() {
		return "JavaScript Application";
	}

	/**
	 * Does nothing when no file is in context and leaves the working copy untouched. The name
	 * falls back to "New Application" if the delegate throws.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy theConfig) {
		IFile selectedFile = getContext();
		if (selectedFile == null) {
			return;
		}

		String launchConfigName = "New Application";
		try {
			launchConfigName = JSLaunchConfigurationDelegate.getDefaultLaunchConfigName(selectedFile);
		}
		catch (CoreException ex) {
			JSDebugPlugin.log( "Could not set default name for " + selectedFile.getLocation(), ex );
		}
		theConfig.rename(launchConfigName);
		String project = selectedFile.getProject().getName();
		theConfig.setAttribute("org.eclipse.atf.config.project", project);
		theConfig.setAttribute("org.eclipse.atf.config.webmodule", getModuleName(project, selectedFile.getFullPath()));
		
		// Any exception here is swallowed and appPath stays unset. A null return from
		// getWebContentRelativePath is stored as it is.
		try {
			String wcRelativePath = getWebContentRelativePath( selectedFile.getFullPath().toString() );
			theConfig.setAttribute("org.eclipse.atf.config.appPath", wcRelativePath );	
		} catch( Exception e ) {
		}
		
		// The process type is the tab's display name, "JavaScript Application".
		theConfig.setAttribute("org.eclipse.atf.ui.debug.processType", getName());
		theConfig.setAttribute("org.eclipse.atf.config.isurl", false);
		theConfig.setAttribute("org.eclipse.atf.ui.config.fullPath", selectedFile.getFullPath().toString() );
		theConfig.setAttribute("org.eclipse.atf.ui.config.useseverconfig", false);
		theConfig.setAttribute( "org.eclipse.atf.mozilla.ide.debugoverride_preferences", false);		
	}

	/**
	 * Returns the workspace item which is the current launch context - may be <code>null</code>.
	 * 
	 * @return workspace item or <code>null</code>
	 */
	protected IFile getContext() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (page != null) {
			ISelection selection = page.getSelection();
			if (selection instanceof IStructuredSelection) {
				IStructuredSelection ss = (IStructuredSelection) selection;
				if (!ss.isEmpty()) {
					Object obj = ss.getFirstElement();
					if (obj instanceof IAdaptable) {
						IAdaptable adaptable = (IAdaptable) obj;
						// Returns here even when the element does not adapt to a file, so a null
						// result skips the editor fallback.
						return adaptable.getAdapter(IFile.class);
					}
				}
			}

			// no selection search for the editor
			IEditorPart part = page.getActiveEditor();
			if (part != null) {
				IEditorInput input = part.getEditorInput();
				return input.getAdapter(IFile.class);
			}
		}
		return null;
	}

    /**
     * Returns the relative path unchanged once the project name is non-empty. The module name is
     * not used.
     */
    protected String getFullAppPath(String theProjectName, String theModuleName, IPath theWebContentRelativePath ){
        if (Util.isNullOrEmpty(theProjectName))
            return null;

        IProject project = JSDebugUtil.getProject(theProjectName);
        IFile file = project.getFile(theWebContentRelativePath);
        if (file == null) {
        	return null;
        }

        return theWebContentRelativePath.toString();
    }

    public void initializeFrom(ILaunchConfiguration theConfig) {

		if (!isCorrectPlatform || isInSafeMode) {
			return;
		}
    	
    	// If the user declines, or the migration dialog throws, loading continues with the
    	// parent's initialization of the unmigrated configuration.
    	if (JSLaunchConfigMigrationDelegate.shouldMigrateConfiguration(theConfig)) {
    		boolean shouldMigrate = MessageDialog.openQuestion(UIUtil.getActiveShell(),
    				Messages.JSLaunchConfigurationTab_messageDialog_title_migration_required,
    				Messages.JSLaunchConfigurationTab_messageDialog_message_migrate);
    		if (shouldMigrate) {
    			try {
    				// On success it returns without calling super.initializeFrom, so the tab's
    				// fields keep their previous values.
    				JSLaunchConfigMigrationDelegate.launchMigrationDialog(getControl().getDisplay(), getLaunchConfigurationDialog());
    				return;
    			} catch (CoreException ex) {
    				JSDebugPlugin.log("Unable to migration existing javascript launch configuration", ex);
				}
    		}
    	}

    	super.initializeFrom(theConfig);
    }
    
    public void performApply( ILaunchConfigurationWorkingCopy theConfig ){

    	if (!isCorrectPlatform || isInSafeMode) {
			return;
		}
    	
    	// Disables the main input widgets and shows an error instead of saving, so an unmigrated
    	// configuration cannot be applied from this tab.
    	if (JSLaunchConfigMigrationDelegate.shouldMigrateConfiguration(theConfig)) {
    		urlTypeButton.setEnabled(false);
    		pathField.setEnabled(false);
    		fileTypeButton.setEnabled(false);
    		appButton.setEnabled(false);
    		debugPrefs.setEnabled(false);
    		setErrorMessage(Messages.JSLaunchConfigurationTab_error_message_not_migrated);
    		return;
    	}
    	
        super.performApply( theConfig );
    }

    public boolean isValid(ILaunchConfiguration theLaunchConfig) {

    	// Safe mode is checked before the platform, so in safe mode no platform error message is
    	// shown.
    	if (isInSafeMode) {
			return false;
		}
    	
		if (!isCorrectPlatform) {
			setErrorMessage(Messages.JSMainTab_platformCheck_error_message);
			return false;
		}

		return super.isValid(theLaunchConfig);
	}
}
