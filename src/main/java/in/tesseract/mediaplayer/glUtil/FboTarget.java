/*
 * Holds an offscreen texture and a framebuffer id to render into. The constructor needs a current
 * GL context on the calling thread: it generates one texture on unit 0, binds it as an external
 * OES texture and sets linear filtering and edge clamping. bind switches GL drawing to the stored
 * framebuffer, and unbind switches it back to the default one. release deletes both objects, and
 * finalize calls release if it was never called.
 */
package in.tesseract.mediaplayer.glUtil;

import android.opengl.GLES20;

import in.tesseract.mediaplayer.util.LogUtil;

public class FboTarget {
    private static final String TAG = "FboTarget";

    private int mFramebuffer;

    private int mOffscreenTexture;
    /**
     * Set by release so that finalize doesn't delete the objects a second time.
     */
    private boolean mReleased;

    public FboTarget() {
        logD("FboTarget()");
        // Activate texture unit 0.
        int textures[] = new int[1];
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLHelper.checkGlError("Activate tex unit");

        // Generate a texture to hold the color buffer.
        GLES20.glGenTextures(1, textures, 0);
        GLHelper.checkGlError("glGenTextures");
        mOffscreenTexture = textures[0];

        // GLES20 has no constant for the external OES target, so its numeric value is written out
        // here.
        int GL_TEXTURE_EXTERNAL_OES = 36197;
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mOffscreenTexture);
        GLHelper.checkGlError("glBindTexture " + mOffscreenTexture);

        // Configure the sampling: linear minifying and magnifying functions.
        GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLHelper.checkGlError("min filter");
        GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLHelper.checkGlError("mag filter");

        // Force GL_CLAMP_TO_EDGE.
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLHelper.checkGlError("wrap s");
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLHelper.checkGlError("wrap t");
    }

    public void bind() {
        logD("bind()");
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
    }

    @Override
    protected void finalize() throws Throwable {
        logD("finalize()");
        if (!mReleased)
            release();
        super.finalize();
    }

    public int getFramebuffer() {
        logD("getFramebuffer()");
        return mFramebuffer;
    }

    public int getTexture() {
        logD("getTexture()");
        return mOffscreenTexture;
    }

    public void release() {
        logD("release()");
        GLES20.glDeleteFramebuffers(1, new int[]{mFramebuffer}, 0);
        GLES20.glDeleteTextures(1, new int[]{mOffscreenTexture}, 0);
        mReleased = true;
    }

    public void unbind() {
        logD("unbind()");
        // Completeness is checked while the framebuffer is still bound, before switching away; an
        // incomplete one throws with the GL status code instead of unbinding.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);

        if(status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Framebuffer not complete unbind " + ", status=" + status);
        }

        // Binding 0 returns drawing to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void logD(Object message) {
        LogUtil.INSTANCE.d(TAG, message);
    }
}
