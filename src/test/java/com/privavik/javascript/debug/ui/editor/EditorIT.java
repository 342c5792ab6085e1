/*
 * Integration tests that run inside a live workbench and workspace. They cover the new web browser
 * wizard, the snippet annotation model's handling of breakpoint markers, and keyboard activation
 * of the link in the message-and-link dialog. The tests close the editors, disconnect the
 * documents or close the dialogs they open, so later tests start from a clean page.
 */
package com.privavik.javascript.debug.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privavik.javascript.debug.MessageAndLinkDialog;
import com.privavik.javascript.debug.ui.launching.LaunchingIT;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.texteditor.MarkerAnnotation;
import org.junit.Test;

public class EditorIT {

	@Test
	public void webBrowserWizardOpensABrowserEditor() throws CoreException {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The wizard is looked up by its registered id, and its finish is expected to open an
		// editor. The next line checks that this editor is the platform's browser editor.
		assertTrue(PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("com.privavik.javascript.debug.newWebBrowserWizard").createWizard().performFinish());
		assertEquals("org.eclipse.ui.browser.editor", page.getActiveEditor().getSite().getId());
		page.closeAllEditors(false);
	}

	@Test
	public void annotationModelShowsAndDeletesSnippetBreakpoints() throws CoreException {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// Both markers cover characters 0 to 3 of the document "var a;".
		Map<String, Integer> range = Map.of(IMarker.CHAR_START, 0, IMarker.CHAR_END, 3);
		IMarker snippet = root.createMarker("com.privavik.javascript.debug.scriptBreakpointMarker", range);
		IMarker bookmark = root.createMarker(IMarker.BOOKMARK, range);
		SnippetAnnotationModel model = new SnippetAnnotationModel();
		Document document = new Document("var a;");
		model.connect(document);
		// On connect, the model is expected to list only the marker of the snippet breakpoint type
		// and to skip the bookmark.
		Iterator<Annotation> annotations = model.getAnnotationIterator();
		assertEquals(snippet, ((MarkerAnnotation) annotations.next()).getMarker());
		assertFalse(annotations.hasNext());

		// The marker is created after connect, yet the model still reports a position for it. That
		// position follows the CHAR_START attribute, going from 0 to 1.
		IMarker added = root.createMarker(snippet.getType(), range);
		assertEquals(0, model.getMarkerPosition(added).getOffset());
		added.setAttribute(IMarker.CHAR_START, 1);
		assertEquals(1, model.getMarkerPosition(added).getOffset());
		// The model is given a mixed array but is expected to delete only markers of its own type.
		// The bookmark survives, and the removed marker loses its position.
		model.deleteMarkers(new IMarker[] { snippet, bookmark, added });
		assertFalse(snippet.exists());
		assertTrue(bookmark.exists());
		assertNull(model.getMarkerPosition(added));
		model.disconnect(document);
	}

	@Test
	public void linkRunsItsRunnableAndClosesTheDialog() {
		// A one-element array lets the lambda below record that the runnable ran.
		boolean[] ran = new boolean[1];
		Event enter = new Event();
		// A carriage return key event, which the test expects to activate the hyperlink just as a
		// click would.
		enter.character = '\r';
		// This is registered before openWarning because openWarning blocks until the dialog
		// closes. The timer then fires inside the dialog's event loop.
		LaunchingIT.onDialog(MessageAndLinkDialog.class,
				shell -> LaunchingIT.find(shell, Hyperlink.class).notifyListeners(SWT.KeyDown, enter));
		MessageAndLinkDialog.openWarning(null, "Warning", "Message", "Link", () -> ran[0] = true);
		assertTrue(ran[0]);
	}
}
