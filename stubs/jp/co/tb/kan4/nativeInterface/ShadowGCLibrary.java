package jp.co.tb.kan4.nativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for loading libgcclient: GCLibrary's static initializer (System.loadLibrary) is skipped. */
@Implements(GCLibrary.class)
public class ShadowGCLibrary {
	@Implementation
	protected static void __staticInitializer__() {
	}
}
