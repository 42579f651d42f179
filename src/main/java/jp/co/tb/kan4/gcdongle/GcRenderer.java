/*
 * Displays decoded video through OpenGL: onSurfaceCreated has native code create a texture, wraps
 * it in a SurfaceTexture and passes a Surface over it to the native client through
 * GCGamePad.setSurface. Each new frame fires onFrameAvailable, which asks the attached view to
 * render; the GL thread then runs onDrawFrame, which latches the frame into the texture and lets
 * native code draw it. setmView must be called before frames arrive, and onDrawFrame relies on the
 * SurfaceTexture made in onSurfaceCreated. Both frame callbacks lock this object.
 */
package jp.co.tb.kan4.gcdongle;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.tb.kan4.nativeInterface.GCGamePad;
import jp.co.tb.kan4.nativeInterface.GCRender;
import jp.ralrerio.util.GameInfo;
import jp.ralrerio.util.Log;

class GcRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "GcRenderer";
    private SurfaceTexture mSurface;
	/**
	 * Becomes true once onSurfaceCreated has handed a Surface to native code; also readable
	 * through getSurfaceFlag.
	 */
	public boolean m_createSurface=false;
    private int mTextureID;
    private boolean updateSurface = false;
	private boolean mNativeRenderingEnabled;
    private GCClientNativeBufferView mView;

	public GcRenderer() {
		Log.d("gcclient", "Enter GcRenderer of GcRenderer");
		mNativeRenderingEnabled = true;
    }

    public void setNativeRendering(boolean enable) {
            mNativeRenderingEnabled = enable;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            // Latches the newest frame even when native rendering is off, so frames keep being
            // consumed but are not drawn.
            mSurface.updateTexImage();
            if (mNativeRenderingEnabled)
            	GCRender.render_SurfaceTexture();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d("gcclient", String.format("W %d H %d", width, height));

        Log.d("gcclient", "finished onSurfaceChanged");
        GCRender.resizeScreen(width, height);

    }
    
    public boolean getSurfaceFlag()
    {
    	return m_createSurface;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("gcclient", "Enter onSurfaceCreated");

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT |
                       GLES20.GL_DEPTH_BUFFER_BIT);
        mTextureID = GCRender.init_SurfaceTexture(GameInfo.getGameAspect());
        if (0 != mTextureID) {
            // A recreated GL surface gets a new texture id, so the SurfaceTexture bound to the
            // earlier texture is released before being replaced.
            if (mSurface != null)
            	mSurface.release();
            mSurface = new SurfaceTexture(mTextureID);
            if(mSurface != null)
            	mSurface.setOnFrameAvailableListener(this);
            else
            	Log.e("gcclient", "error surface texture is null");

            synchronized(this) {
            	updateSurface = false;
            }

            // Hand the decoder output surface to the native client.
            Surface s = new Surface(mSurface);
            GCGamePad.setSurface(s);
            s.release();
            
            m_createSurface = true;
        }
    }

    @Override
    synchronized public void onFrameAvailable(SurfaceTexture surface) {
    	mView.requestRender();
    }
    
    public SurfaceTexture getSurfaceTexture()
    {
    	return mSurface;
    }


	public GCClientNativeBufferView getmView() {
		return mView;
	}


	public void setmView(GCClientNativeBufferView mView) {
		this.mView = mView;
	}
	
	public void setScale(float Scale,float X,float Y){
		GCRender.setScale(Scale, X, Y);
	}
}
