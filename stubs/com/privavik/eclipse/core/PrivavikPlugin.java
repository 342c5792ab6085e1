package com.privavik.eclipse.core;

import org.eclipse.core.runtime.ILog;

/**
 * Stand-in for the plug-in of Privavik's core library, which is not part of this build: it logs to the Eclipse log.
 */
public class PrivavikPlugin {

	private static final PrivavikPlugin LOCAL_DEFAULT = new PrivavikPlugin();

	public static PrivavikPlugin getLocalDefault() {
		return LOCAL_DEFAULT;
	}

	public void log(Throwable theException) {
		ILog.of(PrivavikPlugin.class).error(String.valueOf(theException.getMessage()), theException);
	}
}
