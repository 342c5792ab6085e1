/*
 * Browser-editor wizard that does all its work when Finish is pressed: it first makes a call whose
 * failure is ignored, then checks the platform and, on Linux, browser compatibility, and only then
 * opens a browser editor with an empty string argument. Returning false from any check keeps the
 * wizard open; init does nothing.
 */
package com.privavik.javascript.debug.ui.editor;

import com.privavik.eclipse.core.PrivavikCoreRTException;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.javascript.debug.JSDebugPlugin;
import com.privavik.javascript.debug.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewWebBrowserWizard extends Wizard implements INewWizard
{
	public boolean performFinish ()
	{
		try
		{
			// A PrivavikCoreRTException from this call is caught and dropped, so finishing goes on
			// whatever the call throws.
			vU.A__111164asdfae2342fa(true);
		}
		catch (PrivavikCoreRTException e)
		{
		}
		
		if (!JSDebugPlugin.isSupportedPlatform())
		{
			MessageDialog.openInformation (UIUtil.getActiveShell (), Messages.NewWebBrowserWizard_supportedPlatformDialog_title,
					Messages.NewWebBrowserWizard_supportedPlatformDialog_message);
			return false;
		}
		if(Util.isLinuxPlatform())
		{
			// A non-null result is taken as failure, and the wizard stays open without opening the
			// editor.
			String error = JSDebugPlugin.testAndReportBrowserCompatibility(true);
			if(error != null)
			{
				return false;
			}
		}
		
		JSDebugPlugin.getDefault().createBrowserEditor ("");//$NON-NLS-1$
 		return true;
	}
	
	public void init (IWorkbench workbench, IStructuredSelection selection)
	{
	}
}
