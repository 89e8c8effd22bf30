package com.priviza.client;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the framework's own TabHost and TabSpec run, as on a phone, in place of Robolectric's simplified shadows. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * TabSpec needs its own entry; this empty class leaves the framework's TabSpec code in place.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
