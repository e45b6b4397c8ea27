package app.video.core.render.filter;

import android.opengl.GLES20;

import app.main.export.MotionCorrection;
import app.util.ui.ColorConverter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES 2 drawing of planar YUV 4:2:0 frames for NxSurfaceView. The programs are compiled by
 * NxSurfaceView.onSurfaceCreated (through ColorConverter) and their attribute and uniform
 * locations are kept here. Every draw method sets a program, its textures, uniforms and the quad
 * attributes; the caller issues glDrawArrays(GL_TRIANGLE_STRIP, 0, 4) unless noted.
 */
public class Yuv2RgbFilter {
    // Plain YUV program (samplerY/U/V)
    public static int yuvProgram;
    public static int posAttrib;
    public static int texAttrib;
    public static int[] samplerLocations = new int[3];
    /** One texture per plane, generated in onSurfaceCreated on units 0, 1, 2. */
    public static int[] textures = new int[3];

    // Motion-compensation program (mcY/U/V, res, trans, zoom, angle, outputMode, layoutOrder, border)
    public static int mcProgram;
    public static int mcPosAttrib;
    public static int mcTexAttrib;
    public static int[] mcSamplerLocations = new int[3];
    public static int mcOutputMode;
    public static int mcLayoutOrder;
    public static int mcBorder;
    public static int mcRes;
    public static int mcTrans;
    public static int mcZoom;
    public static int mcAngle;

    // Image program (mc_img): draws one RGBA texture
    public static int imgProgram;
    public static int imgPosAttrib;
    public static int imgTexAttrib;
    public static int imgSampler;

    // Pause program (pauseY/U/V): original and still frame without correction
    public static int pauseProgram;
    public static int pausePosAttrib;
    public static int pauseTexAttrib;
    public static int[] pauseSamplerLocations = new int[3];
    /** The paused planes are uploaded into the same plane textures as the playing ones. */
    public static int[] pauseTextures = textures;
    public static int pauseOutputMode;
    public static int pauseLayoutOrder;
    public static int pauseBorder;
    public static int pauseRes;

    // Offscreen framebuffers made by NxSurfaceView on the first mode-1 frame
    public static int[] fboid;
    public static int[] fbtex;
    public static int fbCount = 0;

    /** Full-screen quad as a triangle strip, x y z per vertex. */
    public static FloatBuffer vertexBuffer = floatBuffer(new float[]{
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f});
    /** Texture coordinates of the quad, u v per vertex; setRotation replaces them. */
    public static FloatBuffer texCoordBuffer = floatBuffer(new float[8]);

    private static int lastPosAttrib = -1;
    private static int lastTexAttrib = -1;

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    /**
     * Turns the picture by 0, 90, 180 or 270 degrees clockwise by rotating the texture
     * coordinates of the quad. Image rows are stored top first, so v runs downwards.
     */
    public static void setRotation(int rotation) {
        // texture corners in the order bottom-left, bottom-right, top-left, top-right of the screen
        float[] corners = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        int[] order;
        switch (((rotation % 360) + 360) % 360) {
            case 90:
                order = new int[]{1, 3, 0, 2};
                break;
            case 180:
                order = new int[]{3, 2, 1, 0};
                break;
            case 270:
                order = new int[]{2, 0, 3, 1};
                break;
            default:
                order = new int[]{0, 1, 2, 3};
                break;
        }
        float[] coords = new float[8];
        for (int i = 0; i < 4; i++) {
            coords[i * 2] = corners[order[i] * 2];
            coords[i * 2 + 1] = corners[order[i] * 2 + 1];
        }
        texCoordBuffer.position(0);
        texCoordBuffer.put(coords);
        texCoordBuffer.position(0);
    }

    private static void uploadPlanes(int[] planeTextures, int[] samplers, int width, int height, Buffer[] pixels) {
        for (int i = 0; i < 3; i++) {
            int w = i == 0 ? width : width / 2;
            int h = i == 0 ? height : height / 2;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[i]);
            ColorConverter.checkGlError("glBindTexture");
            pixels[i].position(0);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, pixels[i]);
            ColorConverter.checkGlError("glTexImage2D");
            GLES20.glUniform1i(samplers[i], i);
        }
    }

    private static void bindQuad(int positionAttrib, int texcoordAttrib) {
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        GLES20.glVertexAttribPointer(texcoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texcoordAttrib);
        ColorConverter.checkGlError("glEnableVertexAttribArray");
        lastPosAttrib = positionAttrib;
        lastTexAttrib = texcoordAttrib;
    }

    /**
     * Plain YUV to RGB of width x height planes (Y, U, V, chroma at half size each way).
     */
    public static void drawPlanes(int width, int height, Buffer[] pixels) {
        GLES20.glUseProgram(yuvProgram);
        ColorConverter.checkGlError("glUseProgram");
        uploadPlanes(textures, samplerLocations, width, height, pixels);
        bindQuad(posAttrib, texAttrib);
    }

    /**
     * Draws the original beside (rotated) or above the stabilized copy of one frame, the copy
     * moved by MotionCorrection's translation, zoom and angle in the shader. flip swaps which
     * half shows the stabilized copy; border is the black band between them in pixels.
     */
    public static void drawStabilized(int width, int height, Buffer[] pixels, int border, boolean rotated, int flip) {
        GLES20.glUseProgram(mcProgram);
        ColorConverter.checkGlError("glUseProgram");
        uploadPlanes(textures, mcSamplerLocations, width, height, pixels);
        GLES20.glUniform2f(mcRes, width, height);
        GLES20.glUniform2f(mcTrans, MotionCorrection.transX, MotionCorrection.transY);
        GLES20.glUniform2f(mcZoom, MotionCorrection.scale, MotionCorrection.scale);
        GLES20.glUniform1f(mcAngle, MotionCorrection.rotation);
        GLES20.glUniform1f(mcOutputMode, rotated ? 1.0f : 0.0f);
        GLES20.glUniform1f(mcLayoutOrder, flip * 1.0f);
        GLES20.glUniform1f(mcBorder, border * 0.25f);
        ColorConverter.checkGlError("glUniform");
        bindQuad(mcPosAttrib, mcTexAttrib);
    }

    /**
     * Draws the RGBA texture into the bound framebuffer (this pass issues its own draw) and
     * leaves the image program in use for the caller's final draw.
     */
    public static void drawPostProcess(int texture) {
        GLES20.glUseProgram(imgProgram);
        ColorConverter.checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(imgSampler, 0);
        bindQuad(imgPosAttrib, imgTexAttrib);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        ColorConverter.checkGlError("glDrawArrays");
    }

    /**
     * Ends a frame: the quad attributes of the last program are disabled.
     */
    public static void endFrame() {
        if (lastPosAttrib >= 0) {
            GLES20.glDisableVertexAttribArray(lastPosAttrib);
        }
        if (lastTexAttrib >= 0) {
            GLES20.glDisableVertexAttribArray(lastTexAttrib);
        }
        GLES20.glUseProgram(0);
    }
}
