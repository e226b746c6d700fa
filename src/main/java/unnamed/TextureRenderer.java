/*
 * Draws an external OES texture on a flat quad with OpenGL ES 2.0, where the texture's content is
 * painted through a Canvas on a Surface. setupProgram must run first on a thread with a current GL
 * context; until then lockCanvas returns null. unlockCanvas posts the canvas and raises
 * frameAvailable, and drawFrame consumes that flag to latch the new image before drawing with the
 * caller's matrix and alpha.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextureRenderer {
    /**
     * Transforms each position by uMvpMatrix and passes the texture coordinates through.
     */
    private static final String[] vertexShaderLines = {
            "uniform mat4 uMvpMatrix;",
            "attribute vec3 aPosition;",
            "attribute vec2 aTexCoords;",
            "varying vec2 vTexCoords;",
            "void main() {",
            "  gl_Position = uMvpMatrix * vec4(aPosition, 1);",
            "  vTexCoords = aTexCoords;",
            "}",
    };

    /**
     * Takes color from the external texture but replaces its alpha with uAlpha.
     */
    private static final String[] fragmentShaderLines = {
            "#extension GL_OES_EGL_image_external : require",
            "precision mediump float;",
            "uniform samplerExternalOES uTexture;",
            "uniform float uAlpha;",
            "varying vec2 vTexCoords;",
            "void main() {",
            "  gl_FragColor.xyz = texture2D(uTexture, vTexCoords).xyz;",
            "  gl_FragColor.a = uAlpha;",
            "}",
    };

    // x, y, z, u, v per vertex
    private static final float[] QUAD_VERTICES = {
            -0.5f, -0.0625f, -1.0f, 0.0f, 1.0f,
            +0.5f, -0.0625f, -1.0f, 1.0f, 1.0f,
            -0.5f, +0.0625f, -1.0f, 0.0f, 0.0f,
            +0.5f, +0.0625f, -1.0f, 1.0f, 0.0f,
    };

    /**
     * Built once in the static block and shared by every instance; each vertex is 5 floats, a
     * 20-byte stride. The quad is 1.0 by 0.125, an 8:1 ratio, and v runs from 1 at the bottom to 0
     * at the top.
     */
    private static final FloatBuffer vertexBuffer;

    /**
     * Zero means no program yet, which setupProgram uses as its guard.
     */
    private int programHandle;

    private int mvpMatrixLocation;
    private int positionLocation;
    private int texCoordsLocation;
    private int textureLocation;
    private int textureId;
    private int alphaLocation;

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Atomic so the posting side and the drawing side exchange each new frame exactly once.
     */
    private AtomicBoolean frameAvailable = new AtomicBoolean(false);

    public Canvas lockCanvas() {
        return surface != null ? surface.lockCanvas(null) : null;
    }

    public void unlockCanvas(Canvas canvas) {
        if (canvas == null || surface == null) {
            return;
        }
        surface.unlockCanvasAndPost(canvas);
        // Set only after a successful post, so drawFrame never latches before content exists.
        frameAvailable.set(true);
    }

    void setupProgram() {
        if (programHandle != 0) {
            return;
        }

        programHandle = GlUtils.createProgram(
                vertexShaderLines,
                fragmentShaderLines
        );
        mvpMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uMvpMatrix");
        positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
        texCoordsLocation = GLES20.glGetAttribLocation(programHandle, "aTexCoords");
        textureLocation = GLES20.glGetUniformLocation(programHandle, "uTexture");
        textureId = GlUtils.createTexture();
        alphaLocation = GLES20.glGetUniformLocation(programHandle, "uAlpha");
        GlUtils.checkGlError();

        surfaceTexture = new SurfaceTexture(textureId);
        // 1024 by 128 is the same 8:1 ratio as the quad, so the canvas is not stretched.
        surfaceTexture.setDefaultBufferSize(1024, 128);
        surface = new Surface(surfaceTexture);
    }

    void drawFrame(float[] mvpMatrix, float alpha) {
        GLES20.glUseProgram(programHandle);
        GlUtils.checkGlError();

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordsLocation);
        GlUtils.checkGlError();

        GLES20.glUniformMatrix4fv(
                mvpMatrixLocation,
                1,
                false,
                mvpMatrix,
                0
        );
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Sampler value 0 selects unit GL_TEXTURE0, activated just above.
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glUniform1f(alphaLocation, alpha);
        GlUtils.checkGlError();

        // 位置を指定
        ((Buffer) vertexBuffer).position(0);

        // 位置の設定
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GlUtils.checkGlError();

        ((Buffer) vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(texCoordsLocation, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GlUtils.checkGlError();

        if (frameAvailable.compareAndSet(true, false)) {
            // Without a new post, the last latched image is drawn again.
            surfaceTexture.updateTexImage();
        }

        // 20 floats divided by 5 per vertex gives 4 vertices, two triangles in the strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, QUAD_VERTICES.length / 5);
        GlUtils.checkGlError();

        // Undoes the enables made at the start of the draw.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordsLocation);
    }

    static {
        vertexBuffer = GlUtils.createFloatBuffer(QUAD_VERTICES);
    }
}
