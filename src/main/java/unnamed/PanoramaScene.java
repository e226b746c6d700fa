package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * GL scene of the panorama viewer: an equirectangular image or video mapped on the inside of a
 * sphere around the camera. The media is drawn into the Surface from createDisplay; its frames are
 * latched into the sphere's texture on the GL thread.
 */
public final class PanoramaScene {

    private static final String[] VERTEX_SHADER = {
            "uniform mat4 uMvpMatrix;",
            "attribute vec3 aPosition;",
            "attribute vec2 aTexCoords;",
            "varying vec2 vTexCoords;",
            "void main() {",
            "  gl_Position = uMvpMatrix * vec4(aPosition, 1);",
            "  vTexCoords = aTexCoords;",
            "}",
    };

    private static final String[] FRAGMENT_SHADER = {
            "#extension GL_OES_EGL_image_external : require",
            "precision mediump float;",
            "uniform samplerExternalOES uTexture;",
            "varying vec2 vTexCoords;",
            "void main() {",
            "  gl_FragColor = texture2D(uTexture, vTexCoords);",
            "}",
    };

    private static final float RADIUS = 50f;
    private static final int ROWS = 32;
    private static final int COLUMNS = 64;

    private final AtomicBoolean frameAvailable = new AtomicBoolean(false);
    private int program;
    private int mvpMatrixLocation;
    private int positionLocation;
    private int texCoordsLocation;
    private int textureLocation;
    private int textureId;
    private FloatBuffer vertexBuffer;
    private int vertexCount;
    private SurfaceTexture surfaceTexture;
    private volatile SurfaceTexture.OnFrameAvailableListener frameListener;

    public static PanoramaScene create() {
        return new PanoramaScene();
    }

    private PanoramaScene() {
    }

    /**
     * Must run on the GL thread, before draw and createDisplay.
     */
    public void glInit() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMvpMatrix");
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordsLocation = GLES20.glGetAttribLocation(program, "aTexCoords");
        textureLocation = GLES20.glGetUniformLocation(program, "uTexture");
        textureId = GlUtils.createTexture();
        float[] vertices = buildSphere();
        vertexCount = vertices.length / 5;
        vertexBuffer = GlUtils.createFloatBuffer(vertices);

        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture texture) {
                frameAvailable.set(true);
                SurfaceTexture.OnFrameAvailableListener listener = frameListener;
                if (listener != null) {
                    listener.onFrameAvailable(texture);
                }
            }
        });
    }

    public void setFrameListener(SurfaceTexture.OnFrameAvailableListener listener) {
        this.frameListener = listener;
    }

    /**
     * A Surface of the given size whose frames become the sphere's texture.
     */
    public Surface createDisplay(int width, int height) {
        surfaceTexture.setDefaultBufferSize(width, height);
        return new Surface(surfaceTexture);
    }

    public void draw(float[] viewProjectionMatrix, int eye) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (surfaceTexture == null) {
            return;
        }
        if (frameAvailable.compareAndSet(true, false)) {
            surfaceTexture.updateTexImage();
        }

        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, viewProjectionMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(textureLocation, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordsLocation);
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        ((Buffer) vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(texCoordsLocation, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordsLocation);
        GlUtils.checkGlError();
    }

    /**
     * Two triangles per grid cell, x, y, z, u, v per vertex. u = 0.5 lies straight ahead (-z) and
     * grows to the right as seen from inside; v = 0 is the top of the image.
     */
    private static float[] buildSphere() {
        float[] data = new float[ROWS * COLUMNS * 6 * 5];
        int index = 0;
        int[][] corners = {{0, 0}, {1, 0}, {0, 1}, {0, 1}, {1, 0}, {1, 1}};
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                for (int[] corner : corners) {
                    float u = (column + corner[0]) / (float) COLUMNS;
                    float v = (row + corner[1]) / (float) ROWS;
                    double theta = (u - 0.5) * 2 * Math.PI;
                    double phi = (0.5 - v) * Math.PI;
                    data[index++] = (float) (RADIUS * Math.cos(phi) * Math.sin(theta));
                    data[index++] = (float) (RADIUS * Math.sin(phi));
                    data[index++] = (float) (-RADIUS * Math.cos(phi) * Math.cos(theta));
                    data[index++] = u;
                    data[index++] = v;
                }
            }
        }
        return data;
    }
}
