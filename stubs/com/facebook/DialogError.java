// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): a dialog's error.
package com.facebook;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
