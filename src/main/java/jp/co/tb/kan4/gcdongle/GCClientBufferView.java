/*
 * Displays decoded video frames in an OpenGL ES 2.0 view, handing surface setup, resizing and
 * drawing to native GCRender calls. startRenderer attaches this view as its own renderer, with the
 * default continuous render mode. exitView sets a flag that makes later onDrawFrame calls skip
 * rendering while the surface stays alive.
 */
package jp.co.tb.kan4.gcdongle;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.tb.kan4.nativeInterface.GCRender;
import jp.ralrerio.util.GameInfo;

public class GCClientBufferView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private boolean mExit = false;

	public GCClientBufferView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
	}

	public void startRenderer() {
		setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Initializes the YUV renderer with the game's aspect value each time a GL surface is
		// created.
		GCRender.init_YUV(GameInfo.getGameAspect());
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GCRender.resizeScreen(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!mExit) {
			GCRender.render_YUV();
		}
	}

	public void setScale(float Scale, float X, float Y) {
		GCRender.setScale(Scale, X, Y);
	}

	public void exitView() {
		mExit = true;
	}
}
