package com.privavik.javascript.debug;

import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.browser.WebBrowserEditor;
import org.eclipse.ui.internal.browser.WebBrowserEditorInput;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class JSDebugPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.privavik.javascript.debug"; //$NON-NLS-1$

	private static JSDebugPlugin plugin;

	public void start(BundleContext theContext) throws Exception {
		super.start(theContext);
		// getDefault returns null until start has run and again after stop; log and getImage then
		// fail with a NullPointerException.
		plugin = this;
	}

	public void stop(BundleContext theContext) throws Exception {
		// This is cleared before super.stop, so nothing reaches the plug-in while it shuts down.
		plugin = null;
		super.stop(theContext);
	}

	public static JSDebugPlugin getDefault() {
		return plugin;
	}

	public static void log(String theMessage, Throwable theException) {
		getDefault().getLog().error(theMessage, theException);
	}

	/**
	 * Returns the image at the given path in this plug-in, kept in its image registry.
	 */
	public static Image getImage(String thePath) {
		ImageRegistry registry = getDefault().getImageRegistry();
		// Each path is registered once. Later calls reuse the image the registry caches, and the
		// registry disposes it, so callers must not.
		if (registry.getDescriptor(thePath) == null) {
			registry.put(thePath, imageDescriptorFromPlugin(PLUGIN_ID, thePath));
		}
		return registry.get(thePath);
	}

	public static boolean isSupportedPlatform() {
		// Any other OS, such as macOS, counts as unsupported.
		return Platform.OS_WIN32.equals(Platform.getOS()) || Util.isLinuxPlatform();
	}

	/**
	 * Tries to create a web browser widget.
	 * 
	 * @param theReport
	 *            whether to show the error to the user
	 * @return <code>null</code> when the browser works, else the error text
	 */
	public static String testAndReportBrowserCompatibility(boolean theReport) {
		// This shell exists only to host the test browser. Disposing it in finally also disposes
		// the Browser, which is its child.
		Shell shell = new Shell();
		try {
			new Browser(shell, SWT.NONE);
			return null;
		} catch (SWTError e) {
			if (theReport) {
				MessageDialog.openError(UIUtil.getActiveShell(), Messages.JSDebugPlugin_browserCheck_error_title,
						e.getMessage());
			}
			return e.getMessage();
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Opens the given url, or a blank page for an empty one, in a web browser editor.
	 */
	public void createBrowserEditor(String theUrl) {
		try {
			// A malformed URL is logged, not thrown, so the caller cannot tell whether an editor
			// opened.
			WebBrowserEditor.open(new WebBrowserEditorInput(Util.isNullOrEmpty(theUrl) ? null : new URL(theUrl)));
		} catch (MalformedURLException e) {
			log("Could not open " + theUrl, e);
		}
	}
}
