package com.privavik.eclipse.core.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the UI helpers of Privavik's core library, which is not part of this build.
 */
public class UIUtil {

	public static Shell getActiveShell() {
		return Display.getDefault().getActiveShell();
	}
}
