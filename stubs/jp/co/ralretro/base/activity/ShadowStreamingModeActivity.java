package jp.co.ralretro.base.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Stand-in for StreamingModeActivity's native gc_set_object in libgcclient, which hands the activity to the client for its callbacks. */
@Implements(StreamingModeActivity.class)
public class ShadowStreamingModeActivity extends ShadowActivity {
	@Implementation
	protected static void gc_set_object() {
	}
}
