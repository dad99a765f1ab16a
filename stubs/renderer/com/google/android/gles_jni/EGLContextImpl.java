// Stand-in for the device's EGL context (test scope, part of the GPU stand-in): EGL10's constants
// and the stand-in EGL make these; android-all's own one needs native code.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
