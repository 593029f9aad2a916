/*
 * Shows the back camera's preview through OpenGL ES 2 and saves each shutter press as a JPEG file.
 * onResume opens the camera and resumes the GL thread. On that thread, onSurfaceCreated builds an
 * external texture and shader program and points the camera preview at the texture. Each new
 * camera frame calls onFrameAvailable, which asks for one render, and onDrawFrame then latches the
 * frame and draws it over the whole view. Subclasses change the look only by overriding
 * colorFilter, whose GLSL lines are spliced into the fragment shader.
 */
package com.tordatec.molzxj.opengles;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tordatec.molzxj.R;
import com.tordatec.molzxj.camera.CameraView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Capture screen whose back-camera preview is drawn with OpenGL ES 2 from an external texture.
 * The shutter saves a .jpeg in the main capture screen's folder.
 */
public class TakePhoto1Activity extends AppCompatActivity implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener, View.OnClickListener {

    /**
     * Passes positions through and maps texture coordinates by the SurfaceTexture's transform,
     * which carries the frame's orientation and crop.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = (uTexMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;\n"
            + "}\n";

    /** x, y, s, t of the corners of a triangle strip over the whole view. */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    public Camera camera;
    public GLSurfaceView glSurfaceView;
    private SurfaceTexture surfaceTexture;
    private int program;
    /**
     * Refilled from surfaceTexture on every frame.
     */
    private final float[] texMatrix = new float[16];
    /**
     * A direct buffer in native order, as glVertexAttribPointer needs for client-side arrays; each
     * float takes 4 bytes.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);

    /** GLSL lines that change the texel "color" before it is drawn; none here. */
    protected String colorFilter() {
        // An override returns whole GLSL statements, each ending in a newline, that change the
        // vec4 color after sampling and before output.
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takephoto1);
        glSurfaceView = findViewById(R.id.gl);
        // Version 2 context, which the shaders need.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(this);
        // Draws only on requestRender, which onFrameAvailable calls once per camera frame.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        findViewById(R.id.bt_photo).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        glSurfaceView.onResume();
    }

    @Override
    public void onPause() {
        glSurfaceView.onPause();
        camera.stopPreview();
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Saves the camera's JPEG bytes as delivered, so the shader's colour filter is not in the
        // saved photo.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Same temp folder and time-based naming as CameraView.
                try (FileOutputStream out = new FileOutputStream(CameraView.newFile(TakePhoto1Activity.this, ".jpeg"))) {
                    out.write(data);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // takePicture stops the preview, so it is restarted once the file is written.
                camera.startPreview();
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // One external OES texture with linear filtering; camera frames reach it through the
        // SurfaceTexture.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textures[0]);
        // The frame callback need not come on the GL thread; it only calls requestRender, which
        // any thread may call.
        surfaceTexture.setOnFrameAvailableListener(this);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        // Sampling an external texture needs the OES extension and samplerExternalOES;
        // colorFilter() output sits between sampling and gl_FragColor.
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER,
                "#extension GL_OES_EGL_image_external : require\n"
                        + "precision mediump float;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "uniform samplerExternalOES uTexture;\n"
                        + "void main() {\n"
                        + "    vec4 color = texture2D(uTexture, vTexCoord);\n"
                        + colorFilter()
                        + "    gl_FragColor = color;\n"
                        + "}\n"));
        GLES20.glLinkProgram(program);
        // onResume opens the camera before the GL thread resumes; onPause stops that thread before release.
        try {
            // A recreated GL surface gets a new texture, so the preview target is set again each
            // time.
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        camera.startPreview();
    }

    /**
     * Compiles one shader and returns its id for the caller to attach.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The quad's -1..1 corners fill this viewport, so the preview is stretched to the view's
        // shape.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Must run on the GL thread with its context current; it latches the newest camera frame
        // into the texture.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Interleaved x, y, s, t with a 16-byte stride: positions start at float 0 and texture
        // coordinates at float 2.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        // Four vertices as a strip make the two triangles of the full-view quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // In RENDERMODE_WHEN_DIRTY this request is what draws each frame.
        glSurfaceView.requestRender();
    }
}
