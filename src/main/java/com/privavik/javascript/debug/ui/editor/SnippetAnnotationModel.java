/*
 * Annotation model for breakpoint markers of one fixed type that sit directly on the workspace
 * root. retrieveMarkers loads them, and isAcceptable filters them by exact type. While listening
 * is on, a lazily built workspace listener passes marker deltas to update, which adds, removes or
 * moves annotations and then notifies the model's listeners. deleteMarkers removes the accepted
 * markers in a single workspace operation.
 */
package com.privavik.javascript.debug.ui.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;

public class SnippetAnnotationModel extends AbstractMarkerAnnotationModel {
	
	/**
	 * Marker type matched exactly; subtypes are not accepted by isAcceptable or retrieveMarkers.
	 */
	private static final String SNIPPET_BREAKPOINT_MARKER_TYPE = "com.privavik.javascript.debug.scriptBreakpointMarker";
	private IResourceChangeListener resourceChangeListener;
	
	/**
	 * Markers of other types are skipped silently, so deleting an array with none of this type
	 * runs an empty workspace operation.
	 */
	protected void deleteMarkers(IMarker[] markers) throws CoreException {
		final List<IMarker> toDelete = new ArrayList<IMarker>();
		for (int i = 0; i < markers.length; i++) {
			IMarker marker = markers[i];
			if (isAcceptable(marker)) {
				toDelete.add(marker);
			}
		}
		
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
      final IWorkspaceRoot root = workspace.getRoot();
      // The rule locks the whole workspace root, since the markers live on the root resource.
      final ISchedulingRule rule = workspace.getRuleFactory().createRule(root);
      IWorkspaceRunnable deleteBreakpoints = new IWorkspaceRunnable() {
          public void run(IProgressMonitor monitor) throws CoreException {
          	Iterator<IMarker> i = toDelete.iterator();
          	while (i.hasNext()) {
					IMarker marker = i.next();
					marker.delete();
				}
          }
      };
      // Running the deletions inside workspace.run batches them, so resource listeners, including
      // this model's, receive one combined delta afterwards instead of one per marker.
      workspace.run(deleteBreakpoints, rule, 0,
              null);
	}
	/**
	 * A CoreException, such as from a marker that no longer exists, counts as not acceptable
	 * rather than being propagated.
	 */
	protected boolean isAcceptable(IMarker marker) {
		try {
			if (SNIPPET_BREAKPOINT_MARKER_TYPE.equals(marker.getType())) {
				return true;
			}
			return false;
		} catch (CoreException e) {
		}
		return false;
	}
	protected void listenToMarkerChanges(boolean listen) {
		final IWorkspace workspace= ResourcesPlugin.getWorkspace();
		if (listen)
			workspace.addResourceChangeListener(getResourceChangeListener());
		else
			workspace.removeResourceChangeListener(getResourceChangeListener());
	}
	protected IMarker[] retrieveMarkers() throws CoreException {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// The false argument excludes subtypes, and DEPTH_ZERO searches the root only, never its
		// projects or files.
		IMarker candidates[] = root.findMarkers(SNIPPET_BREAKPOINT_MARKER_TYPE, false, IResource.DEPTH_ZERO);
		if (candidates == null || candidates.length == 0)
			return (new IMarker[0]);
		List<IMarker> markers = new ArrayList<IMarker>(candidates.length);
		for (int i = 0; i < candidates.length; i++) {
			IMarker marker = candidates[i];
			if (isAcceptable(marker)) {
				markers.add(marker);
			}
		}
		int count = markers.size();
		if (count == 0)
			return (new IMarker[0]);
		return markers.toArray(new IMarker[count]);
	}
	/**
	 * The same listener instance is returned every time, so removeResourceChangeListener in
	 * listenToMarkerChanges finds the one that was added.
	 */
	private IResourceChangeListener getResourceChangeListener() {
		if (resourceChangeListener == null) {
			resourceChangeListener= new IResourceChangeListener() {
				public void resourceChanged(IResourceChangeEvent event) {
					IResourceDelta delta= event.getDelta();
					// pre-close and pre-delete events carry no delta
					if (delta != null) {
						IMarkerDelta[] markerDeltas= delta.getMarkerDeltas();
						update(markerDeltas);
					}
				}
			};
		}
		return resourceChangeListener;
	}
	/**
	 * Every delta kind is handled before fireModelChanged, so listeners are notified once per
	 * batch; an empty array returns without notifying.
	 */
	protected void update(IMarkerDelta[] markerDeltas) {
		if (markerDeltas.length == 0)
			return;
		for (int i= 0; i < markerDeltas.length; i++) {
			IMarkerDelta delta= markerDeltas[i];
			switch (delta.getKind()) {
				case IResourceDelta.ADDED:
					addMarkerAnnotation(delta.getMarker());
					break;
				case IResourceDelta.REMOVED:
					removeMarkerAnnotation(delta.getMarker());
					break;
				// A CHANGED delta updates the annotation only when its position moved;
				// attribute-only changes are ignored.
				case IResourceDelta.CHANGED:
					if (hasLocationChanged(delta))
						modifyMarkerAnnotation(delta.getMarker());
					break;
			}
		}
		fireModelChanged();
	}
	/**
	 * Compares the marker's current attributes with the delta's values from before the change,
	 * with -1 when an attribute is absent. For example, CHAR_START going from 10 to 14 returns
	 * true, and a missing LINE_NUMBER on both sides compares as -1 against -1.
	 */
	private boolean hasLocationChanged(IMarkerDelta delta) {
		IMarker marker = delta.getMarker();
		return marker.getAttribute(IMarker.CHAR_START, -1) != delta.getAttribute(IMarker.CHAR_START, -1) || 
			   marker.getAttribute(IMarker.CHAR_END, -1) != delta.getAttribute(IMarker.CHAR_END, -1) ||
			   marker.getAttribute(IMarker.LINE_NUMBER, -1) != delta.getAttribute(IMarker.LINE_NUMBER, -1);
	}
}
