package com.privavik.javascript.debug;

import com.privavik.eclipse.core.PrivavikPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Message dialog with a hyperlink below the message. Activating the link runs an optional runnable
 * and then closes the dialog. Without a runnable, activating the link does nothing.
 */
public class MessageAndLinkDialog extends MessageDialog {

	private String linkText;
	private Hyperlink link;

	private Runnable linkRunnable = null;

	/**
	 * Creates an information dialog with no title image.
	 * 
	 */
	public MessageAndLinkDialog(Shell theShell, String theTitle,
			String theMessage, String theLinkText, Runnable theLinkRunnable) {
		// A single OK button, with index 0 as the default. The image type is always information
		// here.
		super(theShell, theTitle, null, // accept the default window icon
				theMessage, INFORMATION, new String[] { IDialogConstants.OK_LABEL }, 0);
		linkText = theLinkText;
		linkRunnable = theLinkRunnable;
	}

	/**
	 * Create an new message dialog with the given title image,
	 * message, image, label and default button.
	 * 
	 * @param theParentShell
	 *            the parent shell
	 * @param theDialogTitle
	 *            the dialog's title
	 * @param theDialogTitleImage
	 *            the dialog's title image, or <code>null</code> if none
	 * @param theDialogMessage
	 *            the message
	 * @param theDialogImageType
	 *            one of the following values:
	 *            	            
	 *            <ul>
	 *            
	 *            <li><code>MessageDialog.NONE</code> for a dialog with no
	 *            image </li>
	 *            
	 *            <li><code>MessageDialog.ERROR</code> for a dialog with an
	 *            error image </li>
	 *            
	 *            <li><code>MessageDialog.INFORMATION</code> for a dialog with
	 *            an information ision </li>
	 *            
	 *            <li><code>MessageDialog.QUESTION </code> for a dialog with a
	 *            question image </li>
	 *            
	 *            <li><code>MessageDialog.WARNING</code> for a dialog with a
	 *            warning image </li>
	 *            </ul>
	 *            
	 * @param theDialogButtonLabels an array of labels for the buttons in the button bar
	 * @param theDefaultIndex 
	 * 			  the index in the button label array of the default button
	 */
	public MessageAndLinkDialog(Shell theParentShell, String theDialogTitle,
			Image theDialogTitleImage, String theDialogMessage,
			int theDialogImageType, String[] theDialogButtonLabels,
			int theDefaultIndex) {
		super(theParentShell, theDialogTitle, theDialogTitleImage,
				theDialogMessage, theDialogImageType, theDialogButtonLabels,
				theDefaultIndex);
		// A non-null default gives the link an empty label. No runnable is set, so the link stays
		// inert unless one is supplied later.
		linkText = ""; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc) Method declared on MessageDialog.
	 */
	protected Control createCustomArea(Composite theParent) {
		// Built when the dialog opens, so the link text has to be set before open() to appear.
		link = new Hyperlink(theParent, SWT.NONE);
		GridData data = new GridData(SWT.NONE);
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.BEGINNING;
		link.setLayoutData(data);
		// A null link text, such as a null URL passed to the open helpers, is shown as an empty
		// label.
		link.setText(linkText != null ? linkText : ""); //$NON-NLS-1$
		link.setUnderlined(true);
		link.setForeground(theParent.getDisplay().getSystemColor(
				SWT.COLOR_BLUE));
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent theE) {
				// With no runnable, activation is ignored and the dialog stays open.
				if (linkRunnable != null) {
					// A failing runnable is logged, not rethrown, so the dialog still closes
					// afterwards.
					try {
						linkRunnable.run();
					} catch (Exception ex) {
						PrivavikPlugin.getLocalDefault().log(ex);
					}
					close();
				} 
			}
		});
		return theParent;
	}

	/**
	 * Convenience method to open a simple error dialog.
	 * 
	 * @param parent
	 *            the parent shell of the dialog, or <code>null</code> if none
	 * @param title
	 *            the dialog's title
	 * @param message
	 *            the message
	 */
	public static void openError(Shell parent, String title, String message,
			String theUrl) {
		// Like openInformation and the four-argument openWarning, this sets no runnable, so theUrl
		// is only displayed. open() blocks until the dialog is closed.
		MessageAndLinkDialog dialog = new MessageAndLinkDialog(parent, title,
				null, // accept the default window icon
				message, ERROR, new String[] { IDialogConstants.OK_LABEL }, 0);
		dialog.setLinkText(theUrl);
		dialog.open();
	}

	/**
	 * Convenience method to open a simple information dialog.
	 * 
	 * @param parent
	 *            the parent shell of the dialog, or <code>null</code> if none
	 * @param title
	 *            the dialog's title
	 * @param message
	 *            the message
	 */
	public static void openInformation(Shell parent, String title,
			String message, String theUrl) {
		MessageAndLinkDialog dialog = new MessageAndLinkDialog(parent, title,
				null, message, INFORMATION, new String[] { IDialogConstants.OK_LABEL }, 0);
		dialog.setLinkText(theUrl);
		dialog.open();
	}

	/**
	 * Convenience method to open a standard warning dialog.
	 * 
	 * @param parent
	 *            the parent shell of the dialog, or <code>null</code> if none
	 * @param title
	 *            the dialog's title
	 * @param message
	 *            the message
	 */
	public static void openWarning(Shell parent, String title, String message,
			String theUrl) {
		MessageAndLinkDialog dialog = new MessageAndLinkDialog(parent, title,
				null, // accept the default window icon
				message, WARNING, new String[] { IDialogConstants.OK_LABEL }, 0);
		dialog.setLinkText(theUrl);
		dialog.open();
	}

	/**
	 * Convenience method to open a standard warning dialog.
	 * 
	 * @param parent
	 *            the parent shell of the dialog, or <code>null</code> if none
	 * @param title
	 *            the dialog's title
	 * @param message
	 *            the message
	 * @param theUrl
	 *            the url to display
	 * @param theLinkRunnable
	 *            the link runnable
	 */
	public static void openWarning(Shell theParent, String theTitle,
			String theMessage, String theUrl, Runnable theLinkRunnable) {
		// This is the only helper that sets a runnable. Here the link runs it and then closes the
		// dialog.
		MessageAndLinkDialog dialog = new MessageAndLinkDialog(theParent,
				theTitle, null, // accept the default window icon
				theMessage, WARNING, new String[] { IDialogConstants.OK_LABEL },
				0);
		dialog.setLinkText(theUrl);
		dialog.setLinkRunnable(theLinkRunnable);
		dialog.open();
	}

	private void setLinkRunnable(Runnable theLinkRunnable) {
		this.linkRunnable = theLinkRunnable;
	}

	/**
	 * Read only when the custom area is created, so changes after open() are not shown.
	 */
	public void setLinkText(String theLinkText) {
		linkText = theLinkText;
	}

	public String getLinkText() {
		return linkText;
	}
}
