/*
 * gc_init_SurfaceTexture returns 1, 2, 3… from a counter GcClient.reset never clears; gc_init_YUV
 * always returns 0.
 */
package jp.co.tb.kan4.nativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for GCRender's native methods in libgcclient: nothing is drawn, each call is kept in {@link GcClient}. */
@Implements(GCRender.class)
public class ShadowGCRender {
	private static int textures;

	@Implementation
	protected static int gc_init_YUV(int game_aspect) {
		GcClient.add("init_YUV " + game_aspect);
		return 0;
	}

	@Implementation
	protected static void gc_resize_screen(int width, int height) {
		GcClient.add("resize " + width + " " + height);
	}

	@Implementation
	protected static void gc_render_YUV() {
		GcClient.add("render_YUV");
	}

	@Implementation
	protected static int gc_init_SurfaceTexture(int game_aspect) {
		GcClient.add("init_SurfaceTexture " + game_aspect);
		return ++textures;
	}

	@Implementation
	protected static void gc_setscale(float Scale, float X, float Y) {
		GcClient.add("scale " + Scale + " " + X + " " + Y);
	}

	@Implementation
	protected static void gc_render_SurfaceTexture() {
		GcClient.add("render_SurfaceTexture");
	}
}
