/*
 * Gives Java static access to the native video renderer; GcRenderer calls init_SurfaceTexture,
 * resizeScreen, render_SurfaceTexture and setScale from its GL callbacks. The native library is
 * loaded by the GCLibrary superclass's static initializer.
 */
package jp.co.tb.kan4.nativeInterface;

public class GCRender extends GCLibrary {
    private static native int  gc_init_YUV(int game_aspect);
    private static native void gc_resize_screen(int width, int height);
    private static native void gc_render_YUV();
    private static native int gc_init_SurfaceTexture(int game_aspect);
    private static native void gc_setscale(float Scale,float X,float Y);
    private static native void gc_render_SurfaceTexture();


    /**
     * Static-only class; the private constructor blocks instances.
     */
    private GCRender() {}

    public static int init_YUV(int game_aspect) {
    	return gc_init_YUV(game_aspect);
    }

    /**
     * Returns a texture id; GcRenderer treats 0 as failure.
     */
    public static int init_SurfaceTexture(int game_aspect) {
    	return gc_init_SurfaceTexture(game_aspect);
    }

    public static void resizeScreen(int width, int height) {
        gc_resize_screen(width, height);
    }

    public static void render_YUV() {
        gc_render_YUV();
    }

    public static void render_SurfaceTexture() {
        gc_render_SurfaceTexture();
    }

    public static void setScale(float Scale,float X,float Y){
    	gc_setscale(Scale, X, Y);
    };
    
}
