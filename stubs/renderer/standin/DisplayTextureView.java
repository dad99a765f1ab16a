// Stand-in for the device's display of a TextureView (test scope): Robolectric draws nothing, so
// a TextureView never gets its SurfaceTexture. Once attached and laid out, this gives it one and tells its
// listener, then tells it of a shown frame on the next frame tick.
package standin;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;

@Implements(TextureView.class)
public class DisplayTextureView extends ShadowTextureView {
    private static final long FRAME_MS = 16;
    @RealObject private TextureView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TextureView.SurfaceTextureListener listener;
    private SurfaceTexture texture;

    private final Runnable show = new Runnable() {
        @Override
        public void run() {
            if (texture != null || listener == null) return;
            if (!view.isAttachedToWindow() || view.getWidth() == 0) {
                main.postDelayed(this, FRAME_MS);
                return;
            }
            texture = new SurfaceTexture(0);
            listener.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
            main.postDelayed(() -> {
                if (texture != null) listener.onSurfaceTextureUpdated(texture);
            }, FRAME_MS);
        }
    };

    @Implementation
    protected void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        this.listener = listener;
        main.post(show);
    }

    @Implementation
    protected SurfaceTexture getSurfaceTexture() {
        return texture;
    }
}
