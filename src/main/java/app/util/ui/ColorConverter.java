package app.util.ui;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Frame conversions between the decoder's output layouts, the tight planar I420 the stabilizer
 * works on and the encoder's semi-planar input, and the GL helpers the preview uses.
 */
public class ColorConverter {
    private static final String TAG = "ColorConverter";

    /** COLOR_FormatYUV420Planar / COLOR_FormatYUV420SemiPlanar of MediaCodecInfo.CodecCapabilities */
    private static final int COLOR_PLANAR = 19;
    private static final int COLOR_SEMI_PLANAR = 21;

    public static int yuvProgram;
    public static int mcProgram;
    public static int imgProgram;

    /**
     * Decoder output with interleaved chroma (Y plane, then UV pairs) laid out with stride and
     * sliceHeight into tight I420. The frame is stride - paddingX wide and sliceHeight - paddingY
     * high; rows the source buffer does not hold are left as they are.
     */
    public static void convertSemiPlanar(byte[] src, byte[] dst, int stride, int sliceHeight, int paddingX, int paddingY) {
        int width = stride - paddingX, height = sliceHeight - paddingY;
        if (width <= 0 || height <= 0) return;
        copyPlane(src, 0, stride, dst, 0, width, height);
        int cw = width / 2, ch = height / 2;
        int uvStart = stride * sliceHeight;
        int u = width * height, v = u + cw * ch;
        for (int y = 0; y < ch; y++) {
            int s = uvStart + y * stride;
            if (s + cw * 2 > src.length) break;
            for (int x = 0; x < cw; x++) {
                dst[u + y * cw + x] = src[s + 2 * x];
                dst[v + y * cw + x] = src[s + 2 * x + 1];
            }
        }
    }

    /**
     * Planar decoder output (Y, U, V planes, chroma at half the stride and half the slice height)
     * into tight I420, with the same frame size rules as convertSemiPlanar.
     */
    public static void convertPlanar(byte[] src, byte[] dst, int stride, int sliceHeight, int paddingX, int paddingY) {
        int width = stride - paddingX, height = sliceHeight - paddingY;
        if (width <= 0 || height <= 0) return;
        int cw = width / 2, ch = height / 2, cstride = stride / 2;
        int uStart = stride * sliceHeight, vStart = uStart + cstride * (sliceHeight / 2);
        copyPlane(src, 0, stride, dst, 0, width, height);
        copyPlane(src, uStart, cstride, dst, width * height, cw, ch);
        copyPlane(src, vStart, cstride, dst, width * height + cw * ch, cw, ch);
    }

    /** Tight I420 into the encoder's semi-planar input (NV12); bitsPerPixel must be 12. */
    public static void convertFrame(byte[] dst, byte[] src, int width, int height, int bitsPerPixel) {
        if (bitsPerPixel != 12) {
            Log.e(TAG, "convertFrame: only 12 bit 4:2:0 frames, not " + bitsPerPixel);
            return;
        }
        convert(dst, src, width, height, COLOR_SEMI_PLANAR);
    }

    /**
     * Tight I420 into colorFormat: 21 (semi-planar) gives NV12, Y then interleaved U, V; 19
     * (planar) is a copy.
     */
    public static void convert(byte[] dst, byte[] src, int width, int height, int colorFormat) {
        int ySize = width * height, cSize = (width / 2) * (height / 2);
        if (src.length < ySize + 2 * cSize || dst.length < ySize + 2 * cSize) {
            Log.e(TAG, "convert: buffers smaller than a " + width + "x" + height + " frame");
            return;
        }
        System.arraycopy(src, 0, dst, 0, ySize);
        if (colorFormat == COLOR_PLANAR) {
            System.arraycopy(src, ySize, dst, ySize, 2 * cSize);
        } else if (colorFormat == COLOR_SEMI_PLANAR) {
            for (int i = 0; i < cSize; i++) {
                dst[ySize + 2 * i] = src[ySize + i];
                dst[ySize + 2 * i + 1] = src[ySize + cSize + i];
            }
        } else {
            Log.e(TAG, "convert: unsupported colour format " + colorFormat);
        }
    }

    private static void copyPlane(byte[] src, int srcOffset, int srcStride, byte[] dst, int dstOffset, int width, int height) {
        for (int y = 0; y < height; y++) {
            int s = srcOffset + y * srcStride;
            if (s + width > src.length) break;
            System.arraycopy(src, s, dst, dstOffset + y * width, width);
        }
    }

    /** Logs every pending GL error after op. */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    /** Compiles both shaders and links them; returns the program, or 0 when any step fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) return 0;
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        if (program == 0) return 0;
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, fragmentShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        checkGlError("glCreateShader type=" + type);
        if (shader == 0) return 0;
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
