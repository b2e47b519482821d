/*
 * Stand-in for the analytics tracker (an outside service, not rebuilt): only the members that
 * MainActivity calls, and they report nothing anywhere.
 */
package com.google.a.a.a;

import android.app.Activity;

public class n {
	private static final n tracker = new n();

	/** The one tracker. */
	public static n a() {
		return tracker;
	}

	/** An activity started. */
	public void a(Activity activity) {
	}

	/** An activity stopped. */
	public void b(Activity activity) {
	}
}
