/*
 * Holds the plug-in's translatable UI texts as public static fields. NLS fills them from the
 * properties bundle named by BUNDLE_NAME when the class is first loaded, and each field's name is
 * its key in that bundle.
 */
package com.privavik.javascript.debug;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * This is a base name resolved through this class's loader, so a messages.properties file must
	 * sit in this package for the fields to get real texts.
	 */
	private static final String BUNDLE_NAME = "com.privavik.javascript.debug.messages"; //$NON-NLS-1$

	public static String JSDebugPlugin_browserCheck_error_title;
	public static String JSLaunchConfigMigrationJob_error_message_cannot_migrate;
	public static String JSLaunchConfigMigrationJob_job_title_migrating_launch_config;
	public static String JSLaunchConfigMigrationJob_job_title_opening_config;
	public static String JSLaunchConfigMigrationJob_message_select_config;
	public static String JSLaunchConfigMigrationJob_title_select_config;
	public static String JSLaunchConfigurationTab_dialog_title_select_file;
	public static String JSLaunchConfigurationTab_error_message_not_migrated;
	public static String JSLaunchConfigurationTab_messageDialog_message_migrate;
	public static String JSLaunchConfigurationTab_messageDialog_title_migration_required;
	public static String JSMainTab_platformCheck_error_message;
	public static String NewWebBrowserWizard_supportedPlatformDialog_message;
	public static String NewWebBrowserWizard_supportedPlatformDialog_title;

	static {
		// This runs once at class load, before any code can read a field. A field whose key is
		// missing from the bundle gets NLS's "missing message" placeholder rather than null.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
