// Part of the GPU stand-in (test scope): libGDX's AndroidGraphics.destroy waits for the GL thread
// to run its last frame; with no GL thread, this runs that frame itself on the calling thread.
package standin;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(AndroidGraphics.class)
public class GpuAndroidGraphics {
    @RealObject private AndroidGraphics graphics;

    @Implementation
    protected void destroy() {
        ReflectionHelpers.setField(graphics, "running", false);
        ReflectionHelpers.setField(graphics, "destroy", true);
        if (ReflectionHelpers.<Boolean>getField(graphics, "created")) graphics.onDrawFrame(null);
        ReflectionHelpers.setField(graphics, "destroy", false);
    }
}
