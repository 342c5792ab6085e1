package com.privavik.eclipse.core;

/**
 * Stand-in for the unchecked exception of Privavik's core library, which is not part of this build.
 */
public class PrivavikCoreRTException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PrivavikCoreRTException(String theMessage) {
		super(theMessage);
	}
}
