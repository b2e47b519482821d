/*
 * Stand-in for the ad view (an outside ad service, not rebuilt): only the member that MainActivity
 * calls; it shows and loads no ads.
 */
package com.google.ads;

public class AdView {
	/** Releases the ad view. */
	public void a() {
	}
}
