/*
 * OpenGL ES 2.0 view that delegates drawing to a GcRenderer holding a back-reference to it. After
 * startRenderer, frames are drawn only when a render is requested, not continuously.
 */
package jp.co.tb.kan4.gcdongle;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GCClientNativeBufferView extends GLSurfaceView {
	private GcRenderer mRenderer;

	public GCClientNativeBufferView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		mRenderer = new GcRenderer();
		mRenderer.setmView(this);
	}

	public void startRenderer() {
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public boolean getSurfaceFlag() {
		return mRenderer.getSurfaceFlag();
	}

	public void setScale(float Scale, float X, float Y) {
		mRenderer.setScale(Scale, X, Y);
	}
}
