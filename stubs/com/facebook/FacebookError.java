// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): an error the service reports.
package com.facebook;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
