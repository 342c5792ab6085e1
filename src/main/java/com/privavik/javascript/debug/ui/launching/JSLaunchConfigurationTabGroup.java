/*
 * Builds the JavaScript launch dialog's tabs: the main JavaScript tab, created with a null
 * application type, followed by the standard common tab that holds shared launch settings.
 */
package com.privavik.javascript.debug.ui.launching;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class JSLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup{

    public void createTabs(ILaunchConfigurationDialog theDialog, String theMode) {
        ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[2];
        
        tabs[0] = new JSLaunchConfigurationTab(null, theMode);
        tabs[1] = new CommonTab();
        setTabs(tabs);
	}
}
