// Stand-in for the device's EGL, which Robolectric does not have (test scope, part of the GPU
// stand-in). Surefire puts it before android-all, whose EGLContext calls native code. Its EGL10
// finds one config, has a current context and answers every other call with false, 0 or null.
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.Proxy;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglChooseConfig":
                        EGLConfig[] configs = (EGLConfig[]) args[2];
                        if (configs != null && configs.length > 0) configs[0] = new EGLConfig() {};
                        if (args[4] != null) ((int[]) args[4])[0] = 1;
                        return true;
                    case "eglGetCurrentContext":
                        return new EGLContextImpl(1);
                    default:
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) return false;
                        if (type == int.class) return 0;
                        return null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
