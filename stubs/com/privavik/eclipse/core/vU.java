package com.privavik.eclipse.core;

/**
 * Stand-in for the licence check of Privavik's core library, which is not part of this build: it always refuses.
 */
public class vU {

	public static boolean AP__111164asdfae2342fa(boolean theReport) {
		throw new PrivavikCoreRTException("No Privavik licence is installed");
	}

	public static boolean A__111164asdfae2342fa(boolean theReport) {
		return AP__111164asdfae2342fa(theReport);
	}
}
