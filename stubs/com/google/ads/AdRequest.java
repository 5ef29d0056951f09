// Stand-in for the AdMob SDK (an ad service, not rebuilt): an ad request.
package com.google.ads;

public class AdRequest {
	boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
