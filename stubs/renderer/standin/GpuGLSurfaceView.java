// Stand-in for the GPU's GLSurfaceView thread (test scope). Robolectric has no OpenGL ES and no GL
// thread: this keeps the renderer, creates its surface once the view is attached and laid out, and
// draws a frame every 16 ms on the main looper while the view is attached, resumed and continuously
// rendered.
// queueEvent runs its task at once, as the GL thread would before its next frame.
package standin;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class GpuGLSurfaceView extends ShadowGLSurfaceView {
    private static final long FRAME_MS = 16;
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GpuGLSurfaceView.class.getClassLoader(),
            new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0 stand-in" : null);

    @RealObject private GLSurfaceView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean paused, surfaceCreated;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!surfaceCreated) {
                if (!view.isAttachedToWindow() || view.getWidth() == 0) {
                    main.postDelayed(this, FRAME_MS);
                    return;
                }
                surfaceCreated = true;
                renderer.onSurfaceCreated(GL, new EGLConfig() {});
                renderer.onSurfaceChanged(GL, view.getWidth(), view.getHeight());
            }
            if (!view.isAttachedToWindow()) return;
            if (!paused) renderer.onDrawFrame(GL);
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) main.postDelayed(this, FRAME_MS);
        }
    };

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        requestRender();
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        requestRender();
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        main.removeCallbacks(frame);
        main.post(frame);
    }

    @Implementation
    protected void queueEvent(Runnable task) {
        task.run();
    }

    @Implementation
    @Override
    protected void onPause() {
        paused = true;
    }

    @Implementation
    @Override
    protected void onResume() {
        paused = false;
        requestRender();
    }
}
