/*
 * Integration tests for the JavaScript launch configuration type and its tab. They run in a
 * workbench whose project "site" holds web/index.html, created once for the whole class. onDialog
 * polls the UI thread for a dialog's shell, so a test can start a blocking call and still act on
 * the dialog it opens. find searches a widget tree. createTabs builds the tab group as the launch
 * dialog would, and tab takes its first tab. The tests check the tabs, the safe mode shown when
 * the licence is refused, defaults taken from the open editor, the file browser, the path helpers
 * and the migration job.
 */
package com.privavik.javascript.debug.ui.launching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.core.ui.util.ProLicenseSafeModeComposite;
import com.privavik.javascript.debug.Messages;
import com.privavik.javascript.debug.launching.JSLaunchConfigMigrationDelegate;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationPresentationManager;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class LaunchingIT {

	/**
	 * createFile sets this before any test runs, and several tests read it.
	 */
	static IFile file;
	/**
	 * This is looked up by id once, at class load, and every test uses it to create configurations
	 * and tab groups.
	 */
	static ILaunchConfigurationType type = DebugPlugin.getDefault().getLaunchManager()
			.getLaunchConfigurationType("com.privavik.javascript.debug.launchConfigurationType");

	@BeforeClass
	public static void createFile() throws CoreException {
		// This runs once per class, because creating an existing project throws. A null
		// description gives the project default settings.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("site");
		project.create(null);
		project.open(null);
		// The folder must exist first, since creating a file under a missing parent fails.
		project.getFolder("web").create(true, true, null);
		file = project.getFile("web/index.html");
		file.create(new ByteArrayInputStream("<html/>".getBytes()), true, null);
	}

	@After
	public void closeEditors() {
		// Editors are closed without saving, so the one opened in defaultsComeFromTheOpenFile
		// cannot change the defaults seen by later tests.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	/** Runs the action on the next dialog of the class that opens, from a timer of the UI thread. */
	public static void onDialog(Class<? extends Dialog> theClass, Consumer<Shell> theAction) {
		// getCurrent is non-null only on the UI thread, so this must be called from there.
		Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// JFace dialogs store themselves as their shell's data, which is how the
					// dialog class is matched. The visibility check skips a shell that is still
					// being built.
					if (shell.isVisible() && theClass.isInstance(shell.getData())) {
						theAction.accept(shell);
						// Returning without rescheduling makes the action run once, on the first
						// matching shell.
						return;
					}
				}
				// No dialog is open yet, so the check runs again 200 ms later. It keeps polling
				// for as long as none appears.
				display.timerExec(200, this);
			}
		});
	}

	/**
	 * A depth-first search that returns the first match in child order, or null when no control of
	 * the class exists.
	 */
	public static <T extends Control> T find(Composite theParent, Class<T> theClass) {
		for (Control child : theParent.getChildren()) {
			T found = theClass.isInstance(child) ? theClass.cast(child)
					: child instanceof Composite ? find((Composite) child, theClass) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static ILaunchConfigurationTab[] createTabs() throws CoreException {
		// Gets the tab group registered for debug mode. Passing a null dialog works here because
		// no launch dialog exists in the test.
		ILaunchConfigurationTabGroup group = LaunchConfigurationPresentationManager.getDefault().getTabGroup(type, "debug");
		group.createTabs(null, "debug");
		return group.getTabs();
	}

	static JSLaunchConfigurationTab tab() throws CoreException {
		// Index 0 is the JavaScript tab, as typeShowsJavaScriptAndCommonTabs asserts.
		return (JSLaunchConfigurationTab) createTabs()[0];
	}

	@Test
	public void typeShowsJavaScriptAndCommonTabs() throws CoreException {
		assertTrue(type.supportsMode("debug"));
		ILaunchConfigurationTab[] tabs = createTabs();
		assertEquals(2, tabs.length);
		assertEquals("JavaScript Application", tabs[0].getName());
		assertNotNull(tabs[0].getImage());
		assertTrue(tabs[1] instanceof CommonTab);
	}

	@Test
	public void refusedLicenceShowsSafeModeAndChangesNothing() throws CoreException {
		// With the licence refused, the tab is expected to show the safe-mode panel. It should
		// then write no attributes on initialize or apply and report the configuration as invalid.
		JSLaunchConfigurationTab tab = tab();
		Shell shell = new Shell();
		tab.createControl(shell);
		assertTrue(tab.getControl() instanceof ProLicenseSafeModeComposite);
		ILaunchConfigurationWorkingCopy config = type.newInstance(null, "safe");
		tab.initializeFrom(config);
		tab.performApply(config);
		assertTrue(config.getAttributes().isEmpty());
		assertFalse(tab.isValid(config));
		shell.dispose();
	}

	@Test
	public void defaultsComeFromTheOpenFile() throws CoreException {
		ILaunchConfigurationWorkingCopy config = type.newInstance(null, "new");
		// No editor is open yet, so setDefaults is expected to write nothing.
		tab().setDefaults(config);
		assertTrue(config.getAttributes().isEmpty());

		// After index.html is open in a text editor, the defaults come from that file. The name is
		// the file name, the project and module are both "site", and the app path is relative to
		// the project.
		IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file,
				"org.eclipse.ui.DefaultTextEditor");
		tab().setDefaults(config);
		assertEquals("index.html", config.getName());
		assertEquals("site", config.getAttribute("org.eclipse.atf.config.project", ""));
		assertEquals("site", config.getAttribute("org.eclipse.atf.config.webmodule", ""));
		assertEquals("web/index.html", config.getAttribute("org.eclipse.atf.config.appPath", ""));
		assertEquals("/site/web/index.html", config.getAttribute("org.eclipse.atf.ui.config.fullPath", ""));
		assertEquals("JavaScript Application", config.getAttribute("org.eclipse.atf.ui.debug.processType", ""));
		// The fallback value true makes each of these assertions prove that false was actually
		// stored.
		assertFalse(config.getAttribute("org.eclipse.atf.config.isurl", true));
		assertFalse(config.getAttribute("org.eclipse.atf.ui.config.useseverconfig", true));
		assertFalse(config.getAttribute("org.eclipse.atf.mozilla.ide.debugoverride_preferences", true));
	}

	@Test
	public void browseListsTheWorkspaceAndPathsAreProjectRelative() throws CoreException {
		JSLaunchConfigurationTab tab = tab();
		// Non-blocking, so open returns and the test can inspect the dialog's widgets before
		// closing it.
		SelectionDialog dialog = tab.createFileSelectionDialog();
		dialog.setBlockOnOpen(false);
		dialog.open();
		assertEquals(Messages.JSLaunchConfigurationTab_dialog_title_select_file, dialog.getShell().getText());
		Tree tree = find(dialog.getShell(), Tree.class);
		// The tree must not allow multiple selection.
		assertEquals(0, tree.getStyle() & SWT.MULTI);
		assertTrue(Arrays.stream(tree.getItems()).anyMatch(item -> "site".equals(item.getText())));
		dialog.close();

		// The project segment is dropped from the full path, an empty path gives null, and an
		// empty project name gives null from getFullAppPath.
		assertEquals("web/index.html", tab.getWebContentRelativePath("/site/web/index.html"));
		assertNull(tab.getWebContentRelativePath(""));
		assertEquals("web/index.html", tab.getFullAppPath("site", "site", new Path("web/index.html")));
		assertNull(tab.getFullAppPath("", "site", new Path("web/index.html")));
	}

	@Test
	public void migrationJobMapsThePrivateCandidateToItsFile() throws CoreException {
		// An old-style configuration: it has a full path naming the test file, no mapped resource,
		// and the private flag set.
		ILaunchConfigurationWorkingCopy workingCopy = type.newInstance(null, "old");
		workingCopy.setAttribute("org.eclipse.atf.ui.config.fullPath", "/site/web/index.html");
		workingCopy.setAttribute(IDebugUIConstants.ATTR_PRIVATE, true);
		ILaunchConfiguration config = workingCopy.doSave();
		assertTrue(JSLaunchConfigMigrationDelegate.shouldMigrateConfiguration(config));

		String[] message = new String[1];
		// Records the title of the message dialog the job opens and closes it, so the directly
		// called runInUIThread can return.
		onDialog(MessageDialog.class, shell -> {
			message[0] = shell.getText();
			shell.close();
		});
		// Running the job's body directly on this thread, rather than scheduling it, makes its
		// effects visible to the assertions that follow.
		new JSLaunchConfigMigrationJob(Display.getCurrent(), "migrate", null).runInUIThread(new NullProgressMonitor());
		assertEquals("No Candidates", message[0]);
		// The private configuration is still mapped to the file, and it stops being a candidate
		// afterwards.
		assertEquals(file, config.getMappedResources()[0]);
		assertFalse(JSLaunchConfigMigrationDelegate.shouldMigrateConfiguration(config));
	}
}
