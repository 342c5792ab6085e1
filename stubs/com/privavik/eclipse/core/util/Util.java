package com.privavik.eclipse.core.util;

import org.eclipse.core.runtime.Platform;

/**
 * Stand-in for the helpers of Privavik's core library, which is not part of this build.
 */
public class Util {

	public static boolean isNullOrEmpty(String theString) {
		return theString == null || theString.isEmpty();
	}

	public static boolean isLinuxPlatform() {
		return Platform.OS_LINUX.equals(Platform.getOS());
	}
}
