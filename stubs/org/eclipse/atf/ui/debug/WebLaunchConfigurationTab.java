/*
 * Each control of the page is tied to one attribute: the radio buttons to the URL flag, the text
 * field to the full path and the check box to the debug override. initializeFrom and performApply
 * copy values between the controls and those attributes. For a file, performApply also stores the
 * path's first segment as both project and module, and it asks the subclass for the app path.
 * isValid accepts a file only when it is in the workspace and the subclass can make its path
 * relative.
 */
package org.eclipse.atf.ui.debug;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Stand-in for the web application launch page of the Ajax Toolkit Framework, which is not part of this build.
 * It edits the application's file or URL and the debug preference override; it launches nothing and knows no server.
 */
public abstract class WebLaunchConfigurationTab extends AbstractLaunchConfigurationTab {

	private static final String IS_URL = "org.eclipse.atf.config.isurl";
	private static final String FULL_PATH = "org.eclipse.atf.ui.config.fullPath";
	private static final String PROJECT = "org.eclipse.atf.config.project";
	private static final String WEB_MODULE = "org.eclipse.atf.config.webmodule";
	private static final String APP_PATH = "org.eclipse.atf.config.appPath";
	private static final String DEBUG_PREFERENCES = "org.eclipse.atf.mozilla.ide.debugoverride_preferences";

	protected Button fileTypeButton;
	protected Button urlTypeButton;
	protected Text pathField;
	protected Button appButton;
	protected Button debugPrefs;

	/**
	 * Whether the page offers the server choice; this page knows no server, so it only records the flag.
	 */
	private boolean showServerOption = true;

	public WebLaunchConfigurationTab(String theApplicationType, String theServerType, String theMode) {
	}

	public void setShowServerOption(boolean theShowServerOption) {
		showServerOption = theShowServerOption;
	}

	protected abstract SelectionDialog createFileSelectionDialog();

	protected abstract String getWebContentRelativePath(String theAppPath);

	protected abstract String getFullAppPath(String theProjectName, String theModuleName, IPath theWebContentRelativePath);

	/**
	 * Returns the web module of the file; without web tools, the project is the module.
	 */
	protected String getModuleName(String theProject, IPath thePath) {
		return theProject;
	}

	public void createControl(Composite theParent) {
		Composite composite = new Composite(theParent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		SelectionListener changed = SelectionListener.widgetSelectedAdapter(e -> updateLaunchConfigurationDialog());
		fileTypeButton = createRadioButton(composite, "File");
		fileTypeButton.addSelectionListener(changed);
		urlTypeButton = createRadioButton(composite, "URL");
		pathField = new Text(composite, SWT.BORDER);
		pathField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		pathField.addModifyListener(e -> updateLaunchConfigurationDialog());
		appButton = createPushButton(composite, "Browse...", null);
		appButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			SelectionDialog dialog = createFileSelectionDialog();
			if (dialog.open() == Window.OK && dialog.getResult().length > 0) {
				pathField.setText(((IResource) dialog.getResult()[0]).getFullPath().toString());
			}
		}));
		debugPrefs = createCheckButton(composite, "Override debug preferences");
		debugPrefs.addSelectionListener(changed);
		setControl(composite);
	}

	public void initializeFrom(ILaunchConfiguration theConfig) {
		try {
			boolean isUrl = theConfig.getAttribute(IS_URL, false);
			urlTypeButton.setSelection(isUrl);
			fileTypeButton.setSelection(!isUrl);
			pathField.setText(theConfig.getAttribute(FULL_PATH, ""));
			debugPrefs.setSelection(theConfig.getAttribute(DEBUG_PREFERENCES, false));
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy theConfig) {
		String path = pathField.getText().trim();
		theConfig.setAttribute(IS_URL, urlTypeButton.getSelection());
		theConfig.setAttribute(FULL_PATH, path);
		theConfig.setAttribute(DEBUG_PREFERENCES, debugPrefs.getSelection());
		if (!urlTypeButton.getSelection()) {
			IPath fullPath = new Path(path);
			String project = fullPath.segment(0);
			String module = getModuleName(project, fullPath);
			String relativePath = getWebContentRelativePath(path);
			theConfig.setAttribute(PROJECT, project);
			theConfig.setAttribute(WEB_MODULE, module);
			theConfig.setAttribute(APP_PATH,
					relativePath == null ? null : getFullAppPath(project, module, new Path(relativePath)));
		}
	}

	public boolean isValid(ILaunchConfiguration theConfig) {
		setErrorMessage(null);
		try {
			String path = theConfig.getAttribute(FULL_PATH, "");
			if (path.isEmpty()) {
				setErrorMessage("Enter the application's file or URL");
			} else if (!theConfig.getAttribute(IS_URL, false)
					&& (!(ResourcesPlugin.getWorkspace().getRoot().findMember(path) instanceof IFile)
							|| getWebContentRelativePath(path) == null)) {
				setErrorMessage("The file is not in the workspace");
			}
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
		return getErrorMessage() == null;
	}
}
