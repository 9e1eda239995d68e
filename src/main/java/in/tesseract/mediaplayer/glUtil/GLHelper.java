package in.tesseract.mediaplayer.glUtil;

import android.opengl.GLES20;

import in.tesseract.mediaplayer.util.LogUtil;

/**
 * GL helpers shared by the GL classes of the player.
 */
public final class GLHelper {
    private static final String TAG = "GLHelper";

    private GLHelper() {
    }

    /**
     * Reads the GL error flag and logs it with the operation that raised it.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LogUtil.INSTANCE.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
