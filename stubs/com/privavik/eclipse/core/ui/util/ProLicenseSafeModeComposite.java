package com.privavik.eclipse.core.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Stand-in for the safe-mode panel of Privavik's core library, which is not part of this build.
 */
public class ProLicenseSafeModeComposite extends Composite {

	public ProLicenseSafeModeComposite(Composite theParent, int theStyle) {
		super(theParent, theStyle);
		setLayout(new FillLayout());
		new Label(this, SWT.WRAP).setText("This feature needs a Privavik licence.");
	}
}
