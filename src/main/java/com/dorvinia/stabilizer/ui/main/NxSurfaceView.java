/*
 * Plays a decoded video, or shows a still frame, on a GLES 2 surface, drawing a stabilized copy
 * and an original copy side by side or stacked with a border band between them. setmNxFileRender
 * sizes the shared Y, U and V plane buffers from the render's content info, and play() moves the
 * status to playing. The FrameRenderer's onDrawFrame then takes one decoder output per call, runs
 * it through the render's stabilizer into a scratch array, copies the planes into those buffers,
 * paces to the frame rate and draws. setFrameData prepares m_pPixels for the stopped state, and
 * the paused state redraws the last played buffers. onSurfaceCreated must run before any draw,
 * since it compiles the shader programs and fills the static handles in Yuv2RgbFilter and
 * ColorConverter that every draw path reads.
 */
package com.dorvinia.stabilizer.ui.main;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dorvinia.stabilizer.StabilizerApplication;
import com.dorvinia.stabilizer.util.NxFileRender;

import app.video.core.render.filter.Yuv2RgbFilter;
import app.util.ui.ColorConverter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Holds playback state shared by the renderer callbacks on the GL thread and the public setters;
 * the fields are public, and setmNxFileRender, setFrameData and play() change what the next
 * onDrawFrame call reads.
 */
public class NxSurfaceView extends GLSurfaceView {

    /**
     * Selects the onDrawFrame branch: playing decodes and draws a new frame, pause redraws the Y,
     * U and V buffers left by the last played frame, and stop draws m_pPixels from setFrameData
     * once m_frameReady is set.
     */
    public enum eStatus {
        playing,
        pause,
        stop
    }

    /**
     * Degrees, read only to choose flip_flag; setFrameData writes it only when the application's
     * shaderMode is 1, so otherwise it keeps its earlier value.
     */
    public static int displayRotation;
    /**
     * Set to 1 or 0 on every mode-1 frame from rotated and displayRotation, and passed as the
     * layout order to the stabilized and pause draws.
     */
    public static int flip_flag;
    /**
     * Framebuffer texture and object ids, copied from Yuv2RgbFilter after they are generated;
     * index 0 receives the stabilized pass and index 1 the post-process pass.
     */
    public static int[] fbtex = new int[2];
    public static int[] fbo = new int[2];
    /**
     * Frames per second from the content info; 0 turns off pacing both in onDrawFrame and in the
     * resume shift in play().
     */
    public int frame_rate;
    /**
     * Surface size, recorded by onSurfaceChanged only in mode 1 and used as the viewport of the
     * post-process pass.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Size the planes are drawn at: one frame in mode 1, otherwise the doubled layout with its
     * border.
     */
    public int mbmpWidth;
    public int mbmpHeight;
    /**
     * Full size of the m_pPixels layout built by setFrameData; the stop path draws at this size.
     */
    public int mnRawVideoWidth;
    public int mnRawVideoHeight;
    /**
     * Bitmap size divided by mnResizeWeight, set only when setFrameData finds the bitmap larger
     * than the texture limit.
     */
    public int mnResizedWidth;
    public int mnResizedHeight;
    /**
     * Bytes in one planar 4:2:0 frame of the content, width*height*3/2; a value of 0 or less stops
     * playback at the next played frame.
     */
    public int frame_size;
    /**
     * Single-frame plane sizes; u_size and v_size are each a quarter of y_size, and onDrawFrame
     * uses them as offsets into the stabilizer output.
     */
    public int y_size;
    public int u_size;
    public int v_size;
    /**
     * Direct buffers sized by setmNxFileRender for two frames plus the border; each played frame
     * overwrites them, and the pause path redraws whatever they last held.
     */
    public ByteBuffer bbYBuffer;
    public ByteBuffer bbUBuffer;
    public ByteBuffer bbVBuffer;
    /**
     * Microseconds after m_last_ms at which the current frame_count should be shown.
     */
    public long frame_us;
    public String m_strLogTag = "NxSurfaceView";
    /**
     * Vertex count of every triangle-strip draw here; 4 covers one quad.
     */
    public int vertexCount = 4;
    /**
     * Each non-mc call to setFrameData grows one of these by doubling it and adding the border:
     * line for side-by-side layouts, col for stacked ones.
     */
    public int line = 176;
    public int col = 144;
    /**
     * Power-of-two divisor chosen by setFrameData when the bitmap exceeds m_nMaxTextureSize.
     */
    public int mnResizeWeight = 1;
    /**
     * Read from GL in onSurfaceCreated; while still 0, setFrameData skips the resize check.
     */
    public int m_nMaxTextureSize = 0;
    /**
     * Planes for the stop path: one frame when setFrameData is called with mc, or two copies with
     * a border otherwise.
     */
    public Buffer[] m_pPixels = null;
    /**
     * Cleared at the start of setFrameData and set at its end, so the stop path draws nothing
     * while the planes are being rebuilt.
     */
    public Boolean m_frameReady = false;
    /**
     * Border width in pixels between the two copies; the pause shader receives a quarter of it.
     */
    public int m_border_size = 0;
    /**
     * True when the copies sit side by side, each row doubled; false when they are stacked one
     * above the other.
     */
    public boolean rotated = false;
    /**
     * Frames drawn since play() started from stop; together with frame_rate it sets the pacing
     * target.
     */
    public int frame_count = 0;
    /**
     * Wall-clock milliseconds that pacing counts from; play() moves it back on resume.
     */
    public long m_last_ms = 0L;
    /**
     * 1 selects the motion-compensation path with two offscreen passes; any other value draws the
     * planes directly.
     */
    public int mnMCmode = 1;
    /**
     * While true, the next mode-1 played frame creates the two offscreen framebuffers and then
     * clears this flag.
     */
    public boolean mbMCinited = true;
    public eStatus m_status;
    /**
     * Source of decoded frames and of the stabilizer; play() needs it to start from stop, and the
     * playing branch needs it to decode.
     */
    public NxFileRender mnxFileRender;
    public FrameRenderer mnxRenderer;

    /**
     * Renderer run on the GL thread; its callbacks read the outer view's fields and store GL
     * handles in static fields of Yuv2RgbFilter and ColorConverter.
     */
    public class FrameRenderer implements GLSurfaceView.Renderer {
        private FrameRenderer() {
        }

        @Override // android.opengl.GLSurfaceView.Renderer
        public void onDrawFrame(GL10 gl) {
            int nBorderBuffSize;
            int nBorderUVSize;
            int nBorderYSize;
            int outputIndex;
            int nRet;
            NxFileRender render;
            // The render is read once into a local, so every later step of this call works on the
            // same instance even if mnxFileRender is replaced meanwhile.
            if (NxSurfaceView.this.m_status == eStatus.playing && (render = NxSurfaceView.this.mnxFileRender) != null) {
                boolean needsRotation = render.needsRotation;
                if (needsRotation) {
                    // Y border bytes are one border strip along the output height when rotated,
                    // else along the width: 1920 * 8 = 15,360 for a 1920-wide output with border
                    // 8. The UV border is a quarter of that and the whole border buffer 3/2, here
                    // 23,040.
                    nBorderYSize = render.outputHeight * NxSurfaceView.this.m_border_size;
                } else {
                    nBorderYSize = render.outputWidth * NxSurfaceView.this.m_border_size;
                }
                nBorderUVSize = nBorderYSize / 4;
                nBorderBuffSize = (nBorderYSize * 3) / 2;
                // Scratch output for the stabilizer, sized for two frames plus the border, e.g. 2
                // * 3,110,400 + 23,040 = 6,243,840 bytes for 1920x1080; a new array is made on
                // every call.
                byte[] temp = new byte[NxSurfaceView.this.frame_size * 2 + nBorderBuffSize];
                if (NxSurfaceView.this.frame_size <= 0) {
                    NxSurfaceView.this.m_status = eStatus.stop;
                    Log.e(NxSurfaceView.this.m_strLogTag, "nFrameSize is invalid (" + NxSurfaceView.this.frame_size + ")");
                    return;
                }
                // Marks a decode in progress; surfaceDestroyed then defers releasing the codecs by
                // setting mbClear instead of releasing at once.
                render.pendingFlag = true;
                if (render.decoder != null) {
                    // Border bytes of the render's own output, from its stabilizeLevel; only used
                    // to size bfReadBuff.
                    int nOutputBorderSize = needsRotation
                            ? (render.outputHeight * render.stabilizeLevel * 3) / 2
                            : (render.outputWidth * render.stabilizeLevel * 3) / 2;
                    // Receives the frame converted to planar layout, which the stabilizer reads.
                    byte[] yuvFrame = new byte[render.contentInfo.imageSize];
                    ByteBuffer bfReadBuff = ByteBuffer.allocate(render.contentInfo.imageSize * 2 + nOutputBorderSize);
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    int y_size = (render.contentInfo.width * render.contentInfo.height) / 4;
                    int nOutSize = 0;
                    boolean bWaitOutput = true;
                    // Poll the decoder until one output frame (or end of stream) is obtained
                    while (true) {
                        MediaCodec decoder = render.decoder;
                        MediaExtractor extractor;
                        if (decoder != null && (extractor = render.extractor) != null) {
                            // Input is fed only while the previous feed left decoderReady true;
                            // once feedDecoder returns false no more input is queued, but output
                            // is still drained.
                            if (render.decoderReady) {
                                render.decoderReady = render.feedDecoder(decoder, extractor);
                            }
                            try {
                                // Waits up to 10,000 µs (10 ms) per poll. An exception ends the
                                // poll with -2, which resets the render with a new decoder.
                                outputIndex = render.decoder.dequeueOutputBuffer(bufferInfo, 10000L);
                            } catch (Exception e) {
                                Log.e("NxFileRenderLog", " [getBuffer]mDecoder.dequeueOutputBuffer error e:" + e.toString());
                                outputIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
                                nOutSize = -2;
                                bWaitOutput = false;
                            }
                            // -3 and -2 are the MediaCodec info codes the logs name. They, like -1
                            // (timeout), leave bWaitOutput true, so the loop polls again.
                            if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                if (render.logEnabled) {
                                    Log.d("NxFileRenderLog", "INFO_OUTPUT_BUFFERS_CHANGED");
                                }
                            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                if (render.logEnabled) {
                                    Log.d("NxFileRenderLog", "GetBuffer from Decoder INFO_OUTPUT_FORMAT_CHANGED format : " + render.decoder.getOutputFormat());
                                }
                            } else if (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                                // At end of stream the decoder is released and nulled, and
                                // nOutSize -1 makes the method return without drawing; on the next
                                // call the null decoder gives -2, which resets the render.
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    if (render.logEnabled) {
                                        Log.d("NxFileRenderLog", "BUFFER_FLAG_END_OF_STREAM Getbuffer Org done");
                                    }
                                    if (render.progressCallback != null) {
                                        render.progressCallback.onProgress(-1.0f, "End of file");
                                    }
                                    render.decoder.release();
                                    render.decoder = null;
                                    nOutSize = -1;
                                } else {
                                    long timeUs = bufferInfo.presentationTimeUs;
                                    // Percent of the duration reached, e.g. 5,000,000 µs of
                                    // 20,000,000 gives 25; it is raised to the previous progress
                                    // if lower, so reported progress never moves back.
                                    render.progressBase = ((float) timeUs) / render.contentInfo.duration * 100.0f;
                                    if (render.progress > render.progressBase) {
                                        render.progressBase = render.progress;
                                    }
                                    render.progress = render.progressBase;
                                    render.contentInfo.position = timeUs;
                                    ByteBuffer tByteBuffer = render.decoder.getOutputBuffer(outputIndex);
                                    // nOutSize becomes the output buffer's limit, a positive size
                                    // for a normal frame, which later selects the plane copy.
                                    nOutSize = tByteBuffer.limit();
                                    byte[] pData = new byte[bufferInfo.size];
                                    tByteBuffer.get(pData, 0, bufferInfo.size);
                                    // Two color format values take the semi-planar conversion and
                                    // every other format the planar one; both write yuvFrame using
                                    // the stride, slice height and padding from contentInfo.
                                    if (render.contentInfo.colorFormat == 2141391876 || render.contentInfo.colorFormat == 21) {
                                        ColorConverter.convertSemiPlanar(pData, yuvFrame, render.contentInfo.stride, render.contentInfo.sliceHeight, render.contentInfo.paddingX, render.contentInfo.paddingY);
                                    } else {
                                        ColorConverter.convertPlanar(pData, yuvFrame, render.contentInfo.stride, render.contentInfo.sliceHeight, render.contentInfo.paddingX, render.contentInfo.paddingY);
                                    }
                                    // Outside export mode the stabilizer writes the preview layout
                                    // into temp, passing -1 and the preview transform type's
                                    // value.
                                    if (render.processMode != NxFileRender.eProcessMode.export) {
                                        render.stabilizer.Processing(yuvFrame, temp, -1, NxFileRender.eTransType.preview.value());
                                    }
                                    // Only kept if the decoder disappears before the release
                                    // below; the loop is then left with nRet -1 and the method
                                    // returns without drawing.
                                    nRet = -1;
                                    if (render.progressCallback != null) {
                                        render.progressCallback.onProgress(render.progressBase, "MP4 Play");
                                    }
                                    MediaCodec mediaCodec = render.decoder;
                                    if (mediaCodec == null) {
                                        Log.e("NxFileRenderLog", "Decoder is null, cannot call releaseOutputBuffer");
                                        break;
                                    }
                                    mediaCodec.releaseOutputBuffer(outputIndex, false);
                                }
                                // A real buffer index ends the poll after one frame, whether or
                                // not it was end of stream.
                                bWaitOutput = false;
                            }
                            if (bWaitOutput) {
                                continue;
                            }
                        } else {
                            if (render.logEnabled) {
                                Log.e("NxFileRenderLog", "Decoder is not prepared mDecoder(" + render.decoder + ") \n mExtractor (" + render.extractor + ")");
                            }
                            nOutSize = -2;
                        }
                        // Reached once per call after a frame, end of stream or a missing decoder:
                        // counts the frame, clears pendingFlag and carries out a release that
                        // surfaceDestroyed deferred.
                        nRet = nOutSize;
                        render.frameCounter++;
                        render.pendingFlag = false;
                        if (render.mbClear) {
                            render.mbClear = false;
                            Log.d("NxFileRenderLog", "Clear called so do it now");
                            render.releaseCodecs(true);
                        }
                        break;
                    }
                } else {
                    Log.e("NxFileRenderLog", "Decoder is not prepared");
                    // -2 leads to a render reset below, and the plane buffers are drawn with their
                    // previous contents.
                    nRet = -2;
                }
                // nRet above 0 copies temp into the plane buffers, 0 keeps their old contents, -2
                // resets the render first, and any other negative value returns before drawing.
                if (nRet > 0) {
                    NxSurfaceView.this.bbYBuffer.position(0);
                    NxSurfaceView.this.bbUBuffer.position(0);
                    NxSurfaceView.this.bbVBuffer.position(0);
                    // Mode 1 copies a single frame's planes, laid out Y, U, V in temp; a copy is
                    // skipped when its buffer is smaller than the plane, so y_size bytes are
                    // needed for Y.
                    if (NxSurfaceView.this.mnMCmode == 1) {
                        if (NxSurfaceView.this.bbYBuffer.limit() >= NxSurfaceView.this.y_size) {
                            NxSurfaceView.this.bbYBuffer.put(temp, 0, NxSurfaceView.this.y_size);
                        }
                        if (NxSurfaceView.this.bbUBuffer.limit() >= NxSurfaceView.this.u_size) {
                            NxSurfaceView.this.bbUBuffer.put(temp, NxSurfaceView.this.y_size, NxSurfaceView.this.u_size);
                        }
                        if (NxSurfaceView.this.bbVBuffer.limit() >= NxSurfaceView.this.v_size) {
                            NxSurfaceView.this.bbVBuffer.put(temp, NxSurfaceView.this.y_size + NxSurfaceView.this.u_size, NxSurfaceView.this.v_size);
                        }
                    } else {
                        // Side-by-side layout: each plane holds two frames plus the border between them
                        int nYLength = NxSurfaceView.this.y_size * 2 + nBorderYSize;
                        int nULength = NxSurfaceView.this.u_size * 2 + nBorderUVSize;
                        if (NxSurfaceView.this.bbYBuffer.limit() >= nYLength) {
                            NxSurfaceView.this.bbYBuffer.put(temp, 0, NxSurfaceView.this.y_size * 2 + nBorderYSize);
                        }
                        if (NxSurfaceView.this.bbUBuffer.limit() >= nULength) {
                            // U starts after the doubled Y and its border, V after the doubled U
                            // and its border; for 1920x1080 with a 15,360-byte Y border, U starts
                            // at 2 * 2,073,600 + 15,360 = 4,162,560.
                            NxSurfaceView.this.bbUBuffer.put(temp, NxSurfaceView.this.y_size * 2 + nBorderYSize, NxSurfaceView.this.u_size * 2 + nBorderUVSize);
                        }
                        if (NxSurfaceView.this.bbVBuffer.limit() >= nULength) {
                            NxSurfaceView.this.bbVBuffer.put(temp, NxSurfaceView.this.u_size * 2 + NxSurfaceView.this.y_size * 2 + nBorderYSize + nBorderUVSize, NxSurfaceView.this.v_size * 2 + nBorderUVSize);
                        }
                    }
                } else if (nRet != 0) {
                    if (nRet != -2) {
                        return;
                    }
                    NxSurfaceView.this.mnxFileRender.reset();
                }
                // Clears to white before the pacing sleep; the mode-1 path clears again to black
                // before drawing.
                GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
                GLES20.glClear(16640);
                long nowMs = System.currentTimeMillis();
                long sleepMs;
                if (NxSurfaceView.this.frame_count > 0 && NxSurfaceView.this.frame_rate > 0) {
                    // Pacing target in microseconds since m_last_ms: 30 frames
                    // at 30 fps gives 1,000,000, so 1000 ms minus the elapsed wall time is slept.
                    // A frame rate of 0 from the metadata leaves the frames unpaced, as play()
                    // does.
                    NxSurfaceView.this.frame_us = (NxSurfaceView.this.frame_count * 1000000L) / NxSurfaceView.this.frame_rate;
                    sleepMs = NxSurfaceView.this.frame_us / 1000L - (nowMs - NxSurfaceView.this.m_last_ms);
                } else {
                    sleepMs = 0L;
                }
                // A negative value means the frame is late: it is drawn at once with no sleep and
                // no skipped frames.
                if (sleepMs > 0) {
                    try {
                        Thread.sleep(sleepMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (NxSurfaceView.this.mnMCmode == 1) {
                    // Builds the two offscreen framebuffers once per render at bitmap size.
                    // setmNxFileRender sets mbMCinited back to true, so a new render rebuilds them
                    // at its own size, and so does onSurfaceCreated for a new GL context.
                    if (NxSurfaceView.this.mbMCinited) {
                        Log.d(NxSurfaceView.this.m_strLogTag, "initialize Framebuffe");
                        // Each texture is allocated empty at bitmap size and attached to its
                        // framebuffer; an incomplete framebuffer is only logged, and drawing goes
                        // on.
                        int nWidth = NxSurfaceView.this.mbmpWidth;
                        int nHeight = NxSurfaceView.this.mbmpHeight;
                        Log.d("Yuv2RgbFilter", "generateFrameBuffer, " + nWidth + ", " + nHeight + ", " + 2);
                        // Both Yuv2RgbFilter and this view's static arrays receive the new ids, so
                        // surfaceDestroyed can delete them through Yuv2RgbFilter.
                        int[] textures = Yuv2RgbFilter.fbtex = new int[2];
                        Yuv2RgbFilter.fboid = new int[2];
                        Yuv2RgbFilter.fbCount = 2;
                        GLES20.glGenTextures(2, textures, 0);
                        ColorConverter.checkGlError("glBindTexture");
                        GLES20.glGenFramebuffers(2, Yuv2RgbFilter.fboid, 0);
                        ColorConverter.checkGlError("glBindTexture");
                        for (int i = 0; i < 2; i++) {
                            GLES20.glBindFramebuffer(36160, Yuv2RgbFilter.fboid[i]);
                            ColorConverter.checkGlError("glBindFramebuffer");
                            GLES20.glBindTexture(3553, Yuv2RgbFilter.fbtex[i]);
                            ColorConverter.checkGlError("glBindTexture");
                            GLES20.glTexParameteri(3553, 10240, 9729);
                            GLES20.glTexParameteri(3553, 10241, 9729);
                            GLES20.glTexParameteri(3553, 10242, 33071);
                            GLES20.glTexParameteri(3553, 10243, 33071);
                            GLES20.glTexImage2D(3553, 0, 6408, nWidth, nHeight, 0, 6408, 5121, null);
                            ColorConverter.checkGlError("glTexImage2D");
                            GLES20.glFramebufferTexture2D(36160, 36064, 3553, Yuv2RgbFilter.fbtex[i], 0);
                            if (GLES20.glCheckFramebufferStatus(36160) != 36053) {
                                Log.e("Yuv2RgbFilter", "ERROR::FRAMEBUFFER:: Framebuffer is not complete! " + nWidth + ", " + nHeight);
                            }
                        }
                        // Rebinds the default framebuffer so nothing else draws into the last
                        // offscreen target by accident.
                        GLES20.glBindFramebuffer(36160, 0);
                        for (int i2 = 0; i2 < 2; i2++) {
                            NxSurfaceView.fbo[i2] = Yuv2RgbFilter.fboid[i2];
                            NxSurfaceView.fbtex[i2] = Yuv2RgbFilter.fbtex[i2];
                            Log.d(NxSurfaceView.this.m_strLogTag, "fbo[" + i2 + "] = " + NxSurfaceView.fbo[i2] + ", fbtex[ " + i2 + "] = " + NxSurfaceView.fbtex[i2]);
                        }
                        NxSurfaceView.this.mbMCinited = false;
                    }
                    NxSurfaceView.this.bbYBuffer.position(0);
                    NxSurfaceView.this.bbUBuffer.position(0);
                    NxSurfaceView.this.bbVBuffer.position(0);
                    Buffer[] pixels = {NxSurfaceView.this.bbYBuffer, NxSurfaceView.this.bbUBuffer, NxSurfaceView.this.bbVBuffer};
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(16384);
                    // Side-by-side layouts flip for 180 and 270 degrees, stacked layouts for 90
                    // and 180; e.g. stacked at 270 gives 0 and side by side at 270 gives 1.
                    if (NxSurfaceView.this.rotated) {
                        if (NxSurfaceView.displayRotation == 180 || NxSurfaceView.displayRotation == 270) {
                            NxSurfaceView.flip_flag = 1;
                        } else {
                            NxSurfaceView.flip_flag = 0;
                        }
                    } else if (NxSurfaceView.displayRotation == 90 || NxSurfaceView.displayRotation == 180) {
                        NxSurfaceView.flip_flag = 1;
                    } else {
                        NxSurfaceView.flip_flag = 0;
                    }
                    // Pass 1 draws the stabilized planes into fbo[0] at bitmap size; pass 2
                    // post-processes fbtex[0] into fbo[1] at view size. The default framebuffer is
                    // then restored with fbtex[1] bound on the first texture unit for the draw
                    // after this branch.
                    GLES20.glViewport(0, 0, NxSurfaceView.this.mbmpWidth, NxSurfaceView.this.mbmpHeight);
                    GLES20.glBindFramebuffer(36160, NxSurfaceView.fbo[0]);
                    ColorConverter.checkGlError("glBindFramebuffer");
                    Yuv2RgbFilter.drawStabilized(NxSurfaceView.this.mbmpWidth, NxSurfaceView.this.mbmpHeight, pixels, NxSurfaceView.this.m_border_size, NxSurfaceView.this.rotated, NxSurfaceView.flip_flag);
                    // The stabilized pass is drawn here, inside fbo[0], apart from the shared draw
                    // after the branch.
                    GLES20.glDrawArrays(5, 0, NxSurfaceView.this.vertexCount);
                    GLES20.glViewport(0, 0, NxSurfaceView.this.viewWidth, NxSurfaceView.this.viewHeight);
                    GLES20.glBindFramebuffer(36160, NxSurfaceView.fbo[1]);
                    ColorConverter.checkGlError("glBindFramebuffer");
                    Yuv2RgbFilter.drawPostProcess(NxSurfaceView.fbtex[0]);
                    GLES20.glActiveTexture(33984);
                    GLES20.glBindTexture(3553, NxSurfaceView.fbtex[1]);
                    ColorConverter.checkGlError("glBindTexture");
                    GLES20.glBindFramebuffer(36160, 0);
                    ColorConverter.checkGlError("glBindFramebuffer");
                } else {
                    NxSurfaceView.this.bbYBuffer.position(0);
                    NxSurfaceView.this.bbUBuffer.position(0);
                    NxSurfaceView.this.bbVBuffer.position(0);
                    // Other modes upload and draw the planes directly at bitmap size with no
                    // offscreen pass.
                    Yuv2RgbFilter.drawPlanes(NxSurfaceView.this.mbmpWidth, NxSurfaceView.this.mbmpHeight, new Buffer[]{NxSurfaceView.this.bbYBuffer, NxSurfaceView.this.bbUBuffer, NxSurfaceView.this.bbVBuffer});
                }
                // One triangle-strip draw with whatever program and textures the branch left
                // current; endFrame closes the frame, and frame_count advances the pacing target.
                GLES20.glDrawArrays(5, 0, NxSurfaceView.this.vertexCount);
                Yuv2RgbFilter.endFrame();
                NxSurfaceView.this.frame_count++;
            } else {
                // Not playing, or playing with no render set: clears to white and redraws a held
                // image.
                GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
                GLES20.glClear(16640);
                if (NxSurfaceView.this.m_status == eStatus.pause) {
                    // Pause needs buffers left by setmNxFileRender; a limit of 0 on any plane
                    // means there is nothing to redraw.
                    if (NxSurfaceView.this.bbYBuffer.limit() <= 0 || NxSurfaceView.this.bbUBuffer.limit() <= 0 || NxSurfaceView.this.bbVBuffer.limit() <= 0) {
                        Log.w(NxSurfaceView.this.m_strLogTag, "There is no buffer what played before");
                        return;
                    }
                    NxSurfaceView.this.bbYBuffer.position(0);
                    NxSurfaceView.this.bbUBuffer.position(0);
                    NxSurfaceView.this.bbVBuffer.position(0);
                    Buffer[] pixels = {NxSurfaceView.this.bbYBuffer, NxSurfaceView.this.bbUBuffer, NxSurfaceView.this.bbVBuffer};
                    // Mode-1 pause draws the last played planes with the pause program into
                    // fbo[1], then post-processes fbtex[0] on the default framebuffer and binds
                    // fbtex[1] for the final draw.
                    if (NxSurfaceView.this.mnMCmode == 1) {
                        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                        GLES20.glClear(16384);
                        if (NxSurfaceView.this.rotated) {
                            if (NxSurfaceView.displayRotation == 180 || NxSurfaceView.displayRotation == 270) {
                                NxSurfaceView.flip_flag = 1;
                            } else {
                                NxSurfaceView.flip_flag = 0;
                            }
                        } else if (NxSurfaceView.displayRotation == 90 || NxSurfaceView.displayRotation == 180) {
                            NxSurfaceView.flip_flag = 1;
                        } else {
                            NxSurfaceView.flip_flag = 0;
                        }
                        GLES20.glViewport(0, 0, NxSurfaceView.this.mbmpWidth, NxSurfaceView.this.mbmpHeight);
                        GLES20.glBindFramebuffer(36160, NxSurfaceView.fbo[1]);
                        ColorConverter.checkGlError("glBindFramebuffer");
                        int nWidth = NxSurfaceView.this.mbmpWidth;
                        int nHeight = NxSurfaceView.this.mbmpHeight;
                        int nBorder = NxSurfaceView.this.m_border_size;
                        boolean bRotated = NxSurfaceView.this.rotated;
                        int nFlip = NxSurfaceView.flip_flag;
                        // planes maps texture unit i to plane i; the pixels are uploaded again on
                        // every paused frame.
                        int[] planes = {0, 1, 2};
                        // Y plane at full size, U and V planes at half size
                        int[] widths = new int[3];
                        widths[0] = nWidth;
                        widths[2] = widths[1] = nWidth / 2;
                        int[] heights = new int[3];
                        heights[0] = nHeight;
                        heights[2] = heights[1] = nHeight / 2;
                        GLES20.glUseProgram(Yuv2RgbFilter.pauseProgram);
                        ColorConverter.checkGlError("glUseProgram");
                        for (int i = 0; i < 3; i++) {
                            int plane = planes[i];
                            GLES20.glActiveTexture(33984 + i);
                            ColorConverter.checkGlError("glActiveTexture");
                            GLES20.glBindTexture(3553, Yuv2RgbFilter.pauseTextures[i]);
                            ColorConverter.checkGlError("glBindTexture");
                            if (pixels[plane] == null) {
                                Log.e("Yuv2RgbFilter", "pixels[plane] == null");
                            }
                            // Each plane is uploaded to its own pause texture at the width and
                            // height set above.
                            GLES20.glTexImage2D(3553, 0, 6409, widths[plane], heights[plane], 0, 6409, 5121, pixels[plane]);
                            ColorConverter.checkGlError("glTexImage2D");
                            GLES20.glUniform1i(Yuv2RgbFilter.pauseSamplerLocations[i], i);
                            ColorConverter.checkGlError("glUniform1i");
                        }
                        // The uniform is a quarter of the border; with the shader's test of uv
                        // within border/res of 0.5, border 8 on a 1080-pixel axis paints a black
                        // band 4 pixels wide.
                        GLES20.glUniform1f(Yuv2RgbFilter.pauseBorder, nBorder * 0.25f);
                        ColorConverter.checkGlError("glUniform1f");
                        // outputMode 1 splits along x, for side-by-side copies, and 0 along y, for
                        // stacked ones; layoutOrder chooses which half shows which copy.
                        GLES20.glUniform1f(Yuv2RgbFilter.pauseOutputMode, bRotated ? 1.0f : 0.0f);
                        ColorConverter.checkGlError("glUniform1f");
                        GLES20.glUniform1f(Yuv2RgbFilter.pauseLayoutOrder, nFlip * 1.0f);
                        ColorConverter.checkGlError("glUniform1f");
                        GLES20.glUniform2f(Yuv2RgbFilter.pauseRes, nWidth, nHeight);
                        ColorConverter.checkGlError("glUniform2f");
                        // Quad positions take 3 floats per vertex and texture coordinates 2, from
                        // Yuv2RgbFilter's shared buffers.
                        GLES20.glVertexAttribPointer(Yuv2RgbFilter.pausePosAttrib, 3, 5126, false, 0, Yuv2RgbFilter.vertexBuffer);
                        ColorConverter.checkGlError("glVertexAttribPointer");
                        GLES20.glEnableVertexAttribArray(Yuv2RgbFilter.pausePosAttrib);
                        ColorConverter.checkGlError("glEnableVertexAttribArray");
                        GLES20.glVertexAttribPointer(Yuv2RgbFilter.pauseTexAttrib, 2, 5126, false, 0, Yuv2RgbFilter.texCoordBuffer);
                        ColorConverter.checkGlError("glVertexAttribPointer");
                        GLES20.glEnableVertexAttribArray(Yuv2RgbFilter.pauseTexAttrib);
                        ColorConverter.checkGlError("glEnableVertexAttribArray");
                        GLES20.glDrawArrays(5, 0, NxSurfaceView.this.vertexCount);
                        GLES20.glViewport(0, 0, NxSurfaceView.this.viewWidth, NxSurfaceView.this.viewHeight);
                        GLES20.glBindFramebuffer(36160, 0);
                        Yuv2RgbFilter.drawPostProcess(NxSurfaceView.fbtex[0]);
                        GLES20.glActiveTexture(33984);
                        GLES20.glBindTexture(3553, NxSurfaceView.fbtex[1]);
                        GLES20.glBindFramebuffer(36160, 0);
                    } else {
                        Yuv2RgbFilter.drawPlanes(NxSurfaceView.this.mbmpWidth, NxSurfaceView.this.mbmpHeight, pixels);
                    }
                } else {
                    // Stop path: nothing is drawn until setFrameData has finished at least once.
                    if (!NxSurfaceView.this.m_frameReady) {
                        Log.d(NxSurfaceView.this.m_strLogTag, "stop image not initialized");
                        return;
                    }
                    Buffer[] pixels = NxSurfaceView.this.m_pPixels;
                    if (pixels != null) {
                        // Draws at the full m_pPixels layout size, which for non-mc frames
                        // includes both copies and the border.
                        Yuv2RgbFilter.drawPlanes(NxSurfaceView.this.mnRawVideoWidth, NxSurfaceView.this.mnRawVideoHeight, pixels);
                    }
                }
                GLES20.glDrawArrays(5, 0, NxSurfaceView.this.vertexCount);
                Yuv2RgbFilter.endFrame();
            }
        }

        @Override // android.opengl.GLSurfaceView.Renderer
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            if (NxSurfaceView.this.mnMCmode == 1) {
                NxSurfaceView.this.viewWidth = width;
                NxSurfaceView.this.viewHeight = height;
            }
        }

        @Override // android.opengl.GLSurfaceView.Renderer
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.d(NxSurfaceView.this.m_strLogTag, "onSurfaceCreated");
            // Basic program: samples the Y, U and V textures, subtracts 16/255 from Y and 128/255
            // from U and V, and converts to RGB with a fixed matrix.
            ColorConverter.yuvProgram = ColorConverter.createProgram("precision mediump float;varying   mediump vec2 vtexcoord;attribute mediump vec4 position;attribute mediump vec2 texcoord;void main(){gl_Position  = position;vtexcoord = texcoord;}",
                    "precision mediump float;varying   mediump vec2 vtexcoord;uniform   lowp  sampler2D samplerY;uniform   lowp  sampler2D samplerU;uniform   lowp  sampler2D samplerV;void main(){mediump float y;mediump float u;mediump float v;lowp  vec3 rgb;mat3 convmatrix = mat3(vec3(1.164,  1.164, 1.164),vec3(0.0,   -0.392, 2.017),vec3(1.596, -0.813, 0.0));y = (texture2D(samplerY, vtexcoord).r - (16.0 / 255.0));u = (texture2D(samplerU, vtexcoord).r - (128.0 / 255.0));v = (texture2D(samplerV, vtexcoord).r - (128.0 / 255.0));rgb = convmatrix * vec3(y, u, v);gl_FragColor = vec4(rgb, 1.0);}");
            // The motion-compensation, image and pause programs are compiled only when
            // shaderMode is 1. Otherwise the locations below are queried from whatever
            // ColorConverter.mcProgram already holds.
            if (StabilizerApplication.getInstance().shaderMode == 1) {
                // Motion-compensation program: builds a matrix from angle and zoom, halves it
                // along the split axis for output modes 0 and 1, inverts it, and maps each pixel
                // about the centre, shifted by trans, to sample the stabilized copy. Modes 0 and 1
                // also sample the other copy untransformed, choose halves by layoutOrder and paint
                // black within border/res of the middle; mode 2 shows only the stabilized image.
                ColorConverter.mcProgram = ColorConverter.createProgram("varying   highp vec2 vtexcoord;attribute highp vec4 position;attribute highp vec2 texcoord;void main(){   gl_Position  = position;   vtexcoord = texcoord;}",
                        "varying highp vec2 vtexcoord;uniform highp sampler2D mcY;uniform highp sampler2D mcU;uniform highp sampler2D mcV;uniform highp vec2 res;uniform highp vec2 trans;uniform highp vec2 zoom;uniform highp float angle;uniform highp float outputMode;uniform highp float layoutOrder;uniform highp float border;highp mat2 inverseM2Fn(highp mat2 m){    return mat2(m[1][1], -m[0][1],    -m[1][0], m[0][0]) / (m[0][0] * m[1][1] - m[0][1] * m[1][0]);}void main(){   highp float y;   highp float u;   highp float v;   highp  vec3 outCol;   highp  vec3 stabCol;   highp  vec3 oriCol;   highp mat3 convmatrix = mat3(   vec3(1.164,  1.164, 1.164),   vec3(0.0,   -0.392, 2.017),   vec3(1.596, -0.813, 0.0));   highp vec2 uv = vtexcoord;   highp float c = cos(angle);   highp float s = sin(angle);   highp mat2 rot = mat2(c, s, -s, c);   highp mat2 H = zoom.x * rot;\tif(outputMode == 0.0)\t\tH[1][1] *= 0.5;\telse if(outputMode == 1.0)\t\tH[0][0] *= 0.5;   H = inverseM2Fn(H);   highp vec2 coord = uv * res;   coord.x -= 0.5 * res.x;   coord.y -= 0.5 * res.y;   highp vec2 newuv = coord * H;   newuv.x += 0.5 * res.x - trans.x;   newuv.y += 0.5 * res.y - trans.y;   newuv = vec2(newuv.x/res.x, newuv.y/res.y);   highp float tmp = 0.5;\tif(layoutOrder == 1.0)       tmp = -0.5;\tif(outputMode == 0.0)\t\tnewuv.y -= tmp;\telse if(outputMode == 1.0)\t\tnewuv.x -= tmp;   y = (texture2D(mcY, newuv).r - (16.0 / 255.0));   u = (texture2D(mcU, newuv).r - (128.0 / 255.0));   v = (texture2D(mcV, newuv).r - (128.0 / 255.0));   stabCol = convmatrix * vec3(y, u, v);\tif(outputMode == 2.0)      outCol = stabCol.rgb;\telse\t{\t\tif(outputMode == 0.0)\t\t\tH = mat2(1.0, 0.0, 0.0, 0.5);\t\telse\t\t\tH = mat2(0.5, 0.0, 0.0, 1.0);\t\tH = inverseM2Fn(H);\t\tcoord = uv;\t\tcoord.x -= 0.5;\t\tcoord.y -= 0.5;\t\tnewuv = coord * H;\t\tnewuv.x += 0.5;\t\tnewuv.y += 0.5;\t\tif(outputMode == 0.0)\t\t\tnewuv.y += tmp;\t\telse if(outputMode == 1.0)\t\t\tnewuv.x += tmp;\t\ty = (texture2D(mcY, newuv).r - (16.0 / 255.0));\t\tu = (texture2D(mcU, newuv).r - (128.0 / 255.0));\t\tv = (texture2D(mcV, newuv).r - (128.0 / 255.0));\t\toriCol = convmatrix * vec3(y, u, v);\t\thighp float borderS;\t\thighp float uvXorY;\t\tif(outputMode == 0.0)\t\t{\t\t\tborderS = border/ res.y;\t\t\tuvXorY = uv.y;\t\t}\t\telse\t\t{\t\t\tborderS = border/ res.x;\t\t\tuvXorY = uv.x;\t\t}\t\tif(layoutOrder == 0.0)\t\t{\t\t\tif( uvXorY>0.5 )\t\t\t\toutCol = stabCol.rgb;\t\t\telse \t\t\t\toutCol = oriCol.rgb;\t\t}\t\telse\t\t{\t\t\tif( uvXorY>0.5 )\t\t\t\toutCol = oriCol.rgb;\t\t\telse \t\t\t\toutCol = stabCol.rgb;\t\t}\t\tif( (uvXorY < 0.5+borderS) && (uvXorY > 0.5-borderS))\t\t    outCol = vec3(0.0);\t}   gl_FragColor = vec4(outCol, 1.0);}");
                // Image program: copies the RGB texture mc_img straight to the output.
                ColorConverter.imgProgram = ColorConverter.createProgram("varying   highp vec2 vtexcoord;attribute highp vec4 position;attribute highp vec2 texcoord;void main(){   gl_Position  = position;   vtexcoord = texcoord;}",
                        "varying   highp vec2 vtexcoord;uniform   highp  sampler2D mc_img;void main(){   highp vec3 color;   highp vec2 uv = vtexcoord;   color = texture2D(mc_img, uv).rgb;   gl_FragColor = vec4(color, 1.0);}");
                // Pause program: the same split, layout order and border band as the
                // motion-compensation program, with no rotation, zoom or translation on either
                // half.
                Yuv2RgbFilter.pauseProgram = ColorConverter.createProgram("varying   highp vec2 vtexcoord;attribute highp vec4 position;attribute highp vec2 texcoord;void main(){   gl_Position  = position;   vtexcoord = texcoord;}",
                        "varying highp vec2 vtexcoord;uniform highp sampler2D pauseY;uniform highp sampler2D pauseU;uniform highp sampler2D pauseV;uniform highp vec2 res;uniform highp float outputMode;uniform highp float layoutOrder;uniform highp float border;highp mat2 inverseM2Fn(highp mat2 m){    return mat2(m[1][1], -m[0][1],    -m[1][0], m[0][0]) / (m[0][0] * m[1][1] - m[0][1] * m[1][0]);}void main(){   highp float y;   highp float u;   highp float v;   highp  vec3 outCol;   highp  vec3 stabCol;   highp  vec3 oriCol;   highp mat3 convmatrix = mat3(   vec3(1.164,  1.164, 1.164),   vec3(0.0,   -0.392, 2.017),   vec3(1.596, -0.813, 0.0));   highp vec2 uv = vtexcoord;   highp vec2 coord = uv * res;   coord.x -= 0.5 * res.x;   coord.y -= 0.5 * res.y;   highp vec2 newuv = coord;   newuv.x += 0.5 * res.x;   newuv.y += 0.5 * res.y;   newuv = vec2(newuv.x/res.x, newuv.y/res.y);   highp float tmp = 0.5;\tif(layoutOrder == 1.0)       tmp = -0.5;\tif(outputMode == 0.0)\t\tnewuv.y -= tmp;\telse if(outputMode == 1.0)\t\tnewuv.x -= tmp;   y = (texture2D(pauseY, newuv).r - (16.0 / 255.0));   u = (texture2D(pauseU, newuv).r - (128.0 / 255.0));   v = (texture2D(pauseV, newuv).r - (128.0 / 255.0));   stabCol = convmatrix * vec3(y, u, v);\thighp mat2 H;\tif(outputMode == 0.0)\t\tH = mat2(1.0, 0.0, 0.0, 0.5);\telse\t\tH = mat2(0.5, 0.0, 0.0, 1.0);\tH = inverseM2Fn(H);\tcoord = uv;\tcoord.x -= 0.5;\tcoord.y -= 0.5;\tnewuv = coord * H;\tnewuv.x += 0.5;\tnewuv.y += 0.5;\tif(outputMode == 0.0)\t\tnewuv.y += tmp;\telse if(outputMode == 1.0)\t\tnewuv.x += tmp;\ty = (texture2D(pauseY, newuv).r - (16.0 / 255.0));\tu = (texture2D(pauseU, newuv).r - (128.0 / 255.0));\tv = (texture2D(pauseV, newuv).r - (128.0 / 255.0));\toriCol = convmatrix * vec3(y, u, v);\thighp float borderS;\thighp float uvXorY;\tif(outputMode == 0.0)\t{\t\tborderS = border/ res.y;\t\tuvXorY = uv.y;\t}\telse\t{\t\tborderS = border/ res.x;\t\tuvXorY = uv.x;\t}\tif(layoutOrder == 0.0)\t{\t\tif( uvXorY>0.5 )\t\t\toutCol = stabCol.rgb;\t\telse \t\t\toutCol = oriCol.rgb;\t}\telse\t{\t\tif( uvXorY>0.5 )\t\t\toutCol = oriCol.rgb;\t\telse \t\t\toutCol = stabCol.rgb;\t}\tif( (uvXorY < 0.5+borderS) && (uvXorY > 0.5-borderS))\t    outCol = vec3(0.0);   gl_FragColor = vec4(outCol, 1.0);}");
            }
            // Locations for the basic program are cached on every context, whatever mnMCmode is.
            int[] samplers = Yuv2RgbFilter.samplerLocations;
            Yuv2RgbFilter.yuvProgram = ColorConverter.yuvProgram;
            Yuv2RgbFilter.posAttrib = GLES20.glGetAttribLocation(Yuv2RgbFilter.yuvProgram, "position");
            ColorConverter.checkGlError("glGetAttribLocation");
            Yuv2RgbFilter.texAttrib = GLES20.glGetAttribLocation(Yuv2RgbFilter.yuvProgram, "texcoord");
            ColorConverter.checkGlError("glGetAttribLocation");
            samplers[0] = GLES20.glGetUniformLocation(Yuv2RgbFilter.yuvProgram, "samplerY");
            ColorConverter.checkGlError("glGetUniformLocation");
            samplers[1] = GLES20.glGetUniformLocation(Yuv2RgbFilter.yuvProgram, "samplerU");
            ColorConverter.checkGlError("glGetUniformLocation");
            samplers[2] = GLES20.glGetUniformLocation(Yuv2RgbFilter.yuvProgram, "samplerV");
            ColorConverter.checkGlError("glGetUniformLocation");
            // Three plane textures, one per texture unit starting at the first, each given the
            // same filter and wrap parameters.
            int[] textures = Yuv2RgbFilter.textures;
            GLES20.glPixelStorei(3317, 1);
            GLES20.glGenTextures(3, textures, 0);
            for (int i = 0; i < 3; i++) {
                GLES20.glActiveTexture(i + 33984);
                GLES20.glBindTexture(3553, textures[i]);
                GLES20.glTexParameteri(3553, 10240, 9729);
                GLES20.glTexParameteri(3553, 10241, 9729);
                GLES20.glTexParameteri(3553, 10242, 33071);
                GLES20.glTexParameteri(3553, 10243, 33071);
            }
            // Motion-compensation, image and pause locations are cached only when mnMCmode is
            // already 1 at context creation; the mode-1 draw paths read them.
            if (NxSurfaceView.this.mnMCmode == 1) {
                int[] mcsamplers = Yuv2RgbFilter.mcSamplerLocations;
                Yuv2RgbFilter.mcProgram = ColorConverter.mcProgram;
                Yuv2RgbFilter.mcPosAttrib = GLES20.glGetAttribLocation(Yuv2RgbFilter.mcProgram, "position");
                ColorConverter.checkGlError("glGetAttribLocation");
                Yuv2RgbFilter.mcTexAttrib = GLES20.glGetAttribLocation(Yuv2RgbFilter.mcProgram, "texcoord");
                ColorConverter.checkGlError("glGetAttribLocation");
                mcsamplers[0] = GLES20.glGetUniformLocation(Yuv2RgbFilter.mcProgram, "mcY");
                ColorConverter.checkGlError("glGetUniformLocation");
                mcsamplers[1] = GLES20.glGetUniformLocation(Yuv2RgbFilter.mcProgram, "mcU");
                ColorConverter.checkGlError("glGetUniformLocation");
                mcsamplers[2] = GLES20.glGetUniformLocation(Yuv2RgbFilter.mcProgram, "mcV");
                ColorConverter.checkGlError("glGetUniformLocation");
                Yuv2RgbFilter.mcOutputMode = GLES20.glGetUniformLocation(Yuv2RgbFilter.mcProgram, "outputMode");
                ColorConverter.checkGlError("glGetUniformLocation");
                Yuv2RgbFilter.mcLayoutOrder = GLES20.glGetUniformLocation(Yuv2RgbFilter.mcProgram, "layoutOrder");
                ColorConverter.checkGlError("glGetUniformLocation");
                Yuv2RgbFilter.mcBorder = GLES20.glGetUniformLocation(Yuv2RgbFilter.mcProgram, "border");
                ColorConverter.checkGlError("glGetUniformLocation");
                Yuv2RgbFilter.mcRes = GLES20.glGetUniformLocation(Yuv2RgbFilter.mcProgram, "res");
                ColorConverter.checkGlError("glGetUniformLocation");
                Yuv2RgbFilter.mcTrans = GLES20.glGetUniformLocation(Yuv2RgbFilter.mcProgram, "trans");
                ColorConverter.checkGlError("glGetUniformLocation");
                Yuv2RgbFilter.mcZoom = GLES20.glGetUniformLocation(Yuv2RgbFilter.mcProgram, "zoom");
                ColorConverter.checkGlError("glGetUniformLocation");
                Yuv2RgbFilter.mcAngle = GLES20.glGetUniformLocation(Yuv2RgbFilter.mcProgram, "angle");
                ColorConverter.checkGlError("glGetUniformLocation");
                Yuv2RgbFilter.imgProgram = ColorConverter.imgProgram;
                Yuv2RgbFilter.imgPosAttrib = GLES20.glGetAttribLocation(Yuv2RgbFilter.imgProgram, "position");
                ColorConverter.checkGlError("glGetAttribLocation");
                Yuv2RgbFilter.imgTexAttrib = GLES20.glGetAttribLocation(Yuv2RgbFilter.imgProgram, "texcoord");
                ColorConverter.checkGlError("glGetAttribLocation");
                Yuv2RgbFilter.imgSampler = GLES20.glGetUniformLocation(Yuv2RgbFilter.imgProgram, "mc_img");
                ColorConverter.checkGlError("glGetUniformLocation");
                int[] pausesamplers = Yuv2RgbFilter.pauseSamplerLocations;
                Yuv2RgbFilter.pausePosAttrib = GLES20.glGetAttribLocation(Yuv2RgbFilter.pauseProgram, "position");
                ColorConverter.checkGlError("glGetAttribLocation");
                Yuv2RgbFilter.pauseTexAttrib = GLES20.glGetAttribLocation(Yuv2RgbFilter.pauseProgram, "texcoord");
                ColorConverter.checkGlError("glGetAttribLocation");
                pausesamplers[0] = GLES20.glGetUniformLocation(Yuv2RgbFilter.pauseProgram, "pauseY");
                ColorConverter.checkGlError("glGetUniformLocation");
                pausesamplers[1] = GLES20.glGetUniformLocation(Yuv2RgbFilter.pauseProgram, "pauseU");
                ColorConverter.checkGlError("glGetUniformLocation");
                pausesamplers[2] = GLES20.glGetUniformLocation(Yuv2RgbFilter.pauseProgram, "pauseV");
                ColorConverter.checkGlError("glGetUniformLocation");
                Yuv2RgbFilter.pauseOutputMode = GLES20.glGetUniformLocation(Yuv2RgbFilter.pauseProgram, "outputMode");
                ColorConverter.checkGlError("glGetUniformLocation");
                Yuv2RgbFilter.pauseLayoutOrder = GLES20.glGetUniformLocation(Yuv2RgbFilter.pauseProgram, "layoutOrder");
                ColorConverter.checkGlError("glGetUniformLocation");
                Yuv2RgbFilter.pauseBorder = GLES20.glGetUniformLocation(Yuv2RgbFilter.pauseProgram, "border");
                ColorConverter.checkGlError("glGetUniformLocation");
                Yuv2RgbFilter.pauseRes = GLES20.glGetUniformLocation(Yuv2RgbFilter.pauseProgram, "res");
                ColorConverter.checkGlError("glGetUniformLocation");
            }
            // Resets the filter rotation for the new context; setFrameData sets it again from its
            // rotate argument.
            Yuv2RgbFilter.setRotation(0);
            IntBuffer buffer = IntBuffer.allocate(1);
            // The queried value is the limit setFrameData compares the bitmap size against.
            GLES20.glGetIntegerv(3379, buffer);
            NxSurfaceView.this.m_nMaxTextureSize = buffer.get();
            // The framebuffers of a lost context are rebuilt on the next mode-1 frame.
            NxSurfaceView.this.mbMCinited = true;
            // A set render is reset so decoding starts over with the new context.
            NxFileRender nxFileRender = NxSurfaceView.this.mnxFileRender;
            if (nxFileRender != null) {
                nxFileRender.reset();
            }
        }
    }

    /**
     * Requests a GLES 2 context with 8-bit RGBA, a 16-bit depth buffer and no stencil, installs
     * the renderer, keeps the screen on and renders continuously, so onDrawFrame runs repeatedly
     * and paces itself by sleeping.
     */
    public NxSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.m_status = eStatus.stop;
        this.mnxFileRender = null;
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        FrameRenderer frameRenderer = new FrameRenderer();
        this.mnxRenderer = frameRenderer;
        setRenderer(frameRenderer);
        setKeepScreenOn(true);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        this.m_status = eStatus.stop;
    }

    /**
     * Starts or resumes playback. From pause it keeps frame_count and only moves m_last_ms; from
     * stop it resets the render, zeroes frame_count and restarts pacing from now; while playing it
     * does nothing. With no render set the status stays stop and only an error is logged.
     */
    public void play() {
        eStatus status = this.m_status;
        if (status == eStatus.pause) {
            this.m_status = eStatus.playing;
            // On resume, m_last_ms is moved back by the play time already shown, so pacing
            // continues rather than restarting: 90 frames at 30 fps moves it back 3000 ms. This
            // must match the frame_us/1000 formula used in onDrawFrame.
            this.m_last_ms = System.currentTimeMillis() - (this.frame_rate > 0 ? (this.frame_count * 1000L) / this.frame_rate : 0L);
            Log.d(this.m_strLogTag, "play status change to (" + this.m_status + ")");
        } else if (status == eStatus.playing) {
            return;
        } else {
            NxFileRender nxFileRender = this.mnxFileRender;
            if (nxFileRender != null) {
                nxFileRender.reset();
                this.m_status = eStatus.playing;
                this.frame_count = 0;
                this.m_last_ms = System.currentTimeMillis();
                return;
            }
            Log.e(this.m_strLogTag, "mNxFileRender is null");
        }
    }

    /**
     * Prepares the stop-path image from one planar 4:2:0 frame in data. With mc it stores the
     * planes once; otherwise it builds two copies with a border between them, side by side when
     * rotation is true and stacked when false, and sets the raw and bitmap sizes to match.
     * m_frameReady stays false during the rebuild.
     */
    public void setFrameData(byte[] data, int nWidth, int nHeight, int rotate, int borderSize, boolean mc, boolean rotation) {
        this.m_frameReady = false;
        this.m_border_size = borderSize;
        this.rotated = rotation;
        if (StabilizerApplication.getInstance().shaderMode == 1) {
            displayRotation = rotate;
        }
        if (mc) {
            // With mc, a later call keeps the first frame's planes and sizes, because m_pPixels is
            // then non-null.
            if (this.m_pPixels == null) {
                int y_size = nWidth * nHeight;
                int u_size = y_size / 4;
                ByteBuffer bbyteYBuffer = ByteBuffer.allocateDirect(y_size);
                ByteBuffer bbyteUBuffer = ByteBuffer.allocateDirect(u_size);
                ByteBuffer bbyteVBuffer = ByteBuffer.allocateDirect(u_size);
                bbyteYBuffer.put(data, 0, y_size);
                bbyteUBuffer.put(data, y_size, u_size);
                bbyteVBuffer.put(data, y_size + u_size, u_size);
                bbyteYBuffer.position(0);
                bbyteUBuffer.position(0);
                bbyteVBuffer.position(0);
                this.m_pPixels = new Buffer[]{bbyteYBuffer, bbyteUBuffer, bbyteVBuffer};
                this.mbmpWidth = nWidth;
                this.mbmpHeight = nHeight;
                this.mnRawVideoWidth = nWidth;
                this.mnRawVideoHeight = nHeight;
                Yuv2RgbFilter.setRotation(rotate);
            }
        } else {
            // Existing planes are dropped before the doubled layout is built.
            this.m_pPixels = null;
            int y_size = nWidth * nHeight;
            int u_size = y_size / 4;
            int padWidth = 0;
            int nBorderYSize;
            int nBorderUVSize;
            int nBorderBuffSize;
            int nBorderUVWidth;
            // Side by side: each row carries a border of padWidth Y bytes and padWidth/2 chroma
            // bytes; for 176x144 with border 8, the Y border is 144 * 8 = 1152, UV 288, buffer
            // 1728 and chroma width 4.
            if (this.rotated) {
                padWidth = this.m_border_size;
                nBorderYSize = nHeight * padWidth;
                nBorderUVSize = (nHeight * padWidth) / 4;
                nBorderBuffSize = (nHeight * padWidth * 3) / 2;
                nBorderUVWidth = padWidth / 2;
                this.line = (this.line * 2) + padWidth;
            } else {
                // Stacked: one border block of width*border Y bytes sits after the first copy,
                // e.g. 176 * 8 = 1408, with a quarter of that, 352, in each chroma plane.
                int border = this.m_border_size;
                nBorderUVSize = (nWidth * border) / 4;
                nBorderBuffSize = (nWidth * border * 3) / 2;
                this.col = (this.col * 2) + border;
                nBorderYSize = nWidth * border;
                nBorderUVWidth = 0;
            }
            // Each plane holds the frame twice with a border between the copies
            ByteBuffer bbyteYBuffer = ByteBuffer.allocateDirect((y_size << 1) + nBorderYSize);
            int nUVCapacity = (u_size << 1) + nBorderUVSize;
            ByteBuffer bbyteUBuffer = ByteBuffer.allocateDirect(nUVCapacity);
            ByteBuffer bbyteVBuffer = ByteBuffer.allocateDirect(nUVCapacity);
            // Border bytes are 0 in Y and Byte.MIN_VALUE, 128 unsigned, in U and V, which the
            // shaders' 128/255 offset turns into zero chroma.
            if (this.rotated) {
                byte[] value = new byte[nBorderBuffSize];
                Arrays.fill(value, 0, padWidth, (byte) 0);
                Arrays.fill(value, padWidth, padWidth + nBorderUVWidth, Byte.MIN_VALUE);
                // Each Y row is written as row, border, row; for 176x144 with border 8 that is 144
                // rows of 360 bytes, exactly the 51,840-byte capacity.
                for (int row = 0; row < nHeight; row++) {
                    int offset = row * nWidth;
                    bbyteYBuffer.put(data, offset, nWidth);
                    bbyteYBuffer.put(value, 0, padWidth);
                    bbyteYBuffer.put(data, offset, nWidth);
                }
                int halfWidth = nWidth >> 1;
                int halfHeight = nHeight >> 1;
                int YShift = y_size;
                // Chroma rows are half width and half as many, written as row, half border, row:
                // 72 rows of 88 + 4 + 88 = 180 bytes fill the 12,960 bytes.
                for (int j = 0; j < halfHeight; j++) {
                    int offset = YShift + (j * halfWidth);
                    bbyteUBuffer.put(data, offset, halfWidth);
                    bbyteUBuffer.put(value, padWidth, nBorderUVWidth);
                    bbyteUBuffer.put(data, offset, halfWidth);
                }
                int UShift = y_size + u_size;
                for (int j2 = 0; j2 < halfHeight; j2++) {
                    int offset2 = UShift + (j2 * halfWidth);
                    bbyteVBuffer.put(data, offset2, halfWidth);
                    bbyteVBuffer.put(value, padWidth, nBorderUVWidth);
                    bbyteVBuffer.put(data, offset2, halfWidth);
                }
            } else {
                byte[] value2 = new byte[nBorderBuffSize];
                Arrays.fill(value2, 0, nBorderYSize, (byte) 0);
                Arrays.fill(value2, nBorderYSize, nBorderYSize + nBorderUVSize, Byte.MIN_VALUE);
                // Stacked planes are written as whole copies: frame, border block, frame.
                bbyteYBuffer.put(data, 0, y_size);
                bbyteYBuffer.put(value2, 0, nBorderYSize);
                bbyteYBuffer.put(data, 0, y_size);
                bbyteUBuffer.put(data, y_size, u_size);
                bbyteUBuffer.put(value2, nBorderYSize, nBorderUVSize);
                bbyteUBuffer.put(data, y_size, u_size);
                int vOffset = y_size + u_size;
                bbyteVBuffer.put(data, vOffset, u_size);
                bbyteVBuffer.put(value2, nBorderYSize, nBorderUVSize);
                bbyteVBuffer.put(data, vOffset, u_size);
            }
            // Positions return to 0 so GL reads each plane from its start.
            bbyteYBuffer.position(0);
            bbyteUBuffer.position(0);
            bbyteVBuffer.position(0);
            this.m_pPixels = new Buffer[]{bbyteYBuffer, bbyteUBuffer, bbyteVBuffer};
            // The raw size is always the full doubled layout; the bitmap size is one frame in mode
            // 1 and the full layout otherwise. E.g. 176x144 side by side with border 8 gives raw
            // 360x144, and bitmap 176x144 in mode 1.
            if (this.rotated) {
                this.mnRawVideoHeight = nHeight;
                int doubleWidth = nWidth * 2;
                int border = this.m_border_size;
                this.mnRawVideoWidth = this.mbmpWidth = doubleWidth + border;
                if (this.mnMCmode == 1) {
                    this.mbmpWidth = nWidth;
                } else {
                    this.mbmpWidth = doubleWidth + border;
                }
                this.mbmpHeight = nHeight;
            } else {
                int doubleHeight = nHeight * 2;
                int border = this.m_border_size;
                this.mnRawVideoHeight = this.mbmpHeight = doubleHeight + border;
                this.mnRawVideoWidth = nWidth;
                this.mbmpWidth = nWidth;
                if (this.mnMCmode == 1) {
                    this.mbmpHeight = nHeight;
                } else {
                    this.mbmpHeight = doubleHeight + border;
                }
            }
            Log.d(this.m_strLogTag, "mbmpWidth(" + this.mbmpWidth + ") mbmpHeight(" + this.mbmpHeight + ") m_BorderSize(" + this.m_border_size + ")");
            Yuv2RgbFilter.setRotation(rotate);
            // The resize check runs only once m_nMaxTextureSize is known and the bitmap exceeds it
            // on either side.
            int maxTextureSize = this.m_nMaxTextureSize;
            if ((this.mbmpWidth > maxTextureSize || this.mbmpHeight > maxTextureSize) && maxTextureSize != 0) {
                this.mnResizeWeight = 1;
                float fnResize = maxTextureSize;
                // The weight doubles on each pass while the limit is multiplied by the new weight:
                // limit 4096 and width 9000 give weight 2 and 8192, still exceeded, then weight 4
                // and 32768, so the resized width is 9000 / 4 = 2250.
                while (true) {
                    int weight = this.mnResizeWeight * 2;
                    this.mnResizeWeight = weight;
                    fnResize *= (float) weight;
                    int bmpWidth = this.mbmpWidth;
                    if (!(bmpWidth > fnResize)) {
                        int bmpHeight = this.mbmpHeight;
                        if (!(bmpHeight > fnResize)) {
                            this.mnResizedWidth = bmpWidth / weight;
                            this.mnResizedHeight = bmpHeight / weight;
                            Log.d(this.m_strLogTag, "mnResizeWeight : " + this.mnResizeWeight);
                            break;
                        }
                    }
                }
            }
        }
        this.m_frameReady = true;
    }

    public int getMCmode() {
        return this.mnMCmode;
    }

    public void setBorderSize(int borderSize) {
        this.m_border_size = borderSize;
    }

    /**
     * Locations for mode 1 are cached only if the mode is already 1 when onSurfaceCreated runs.
     */
    public void setShaderMode(int mode) {
        this.mnMCmode = mode;
    }

    /**
     * Attaches a render, which must not be null, and sizes the plane buffers for two frames of its
     * content plus the current m_border_size. For 1920x1080: y_size 2,073,600, u_size and v_size
     * 518,400, frame_size 3,110,400. It also stops playback, resets pacing, flags the framebuffers
     * for rebuild and puts the render in preprocessing preview mode.
     */
    public void setmNxFileRender(NxFileRender nxFileRender) {
        this.mnxFileRender = nxFileRender;
        this.mbMCinited = true;
        int nBorderYSize;
        int nBorderUVSize;
        if (nxFileRender.needsRotation) {
            nBorderYSize = nxFileRender.outputHeight * this.m_border_size;
            nBorderUVSize = (nxFileRender.outputHeight * this.m_border_size) / 4;
        } else {
            nBorderYSize = nxFileRender.outputWidth * this.m_border_size;
            nBorderUVSize = (nxFileRender.outputWidth * this.m_border_size) / 4;
        }
        this.frame_rate = nxFileRender.contentInfo.frameRate;
        int nWidth = nxFileRender.contentInfo.width;
        int nHeight = nxFileRender.contentInfo.height;
        this.frame_size = (nWidth * nHeight * 3) / 2;
        this.y_size = nWidth * nHeight;
        this.u_size = this.y_size / 4;
        this.v_size = this.y_size / 4;
        this.bbYBuffer = ByteBuffer.allocateDirect((this.y_size * 2) + nBorderYSize);
        this.bbUBuffer = ByteBuffer.allocateDirect((this.u_size * 2) + nBorderUVSize);
        this.bbVBuffer = ByteBuffer.allocateDirect((this.v_size * 2) + nBorderUVSize);
        this.frame_count = 0;
        this.frame_us = 0L;
        this.m_status = eStatus.stop;
        this.mnxFileRender.setProcessMode(NxFileRender.eProcessMode.preprocessing, NxFileRender.eTransType.preview, false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        NxFileRender nxFileRender = this.mnxFileRender;
        if (nxFileRender != null) {
            if (nxFileRender.logEnabled) {
                Log.d("NxFileRenderLog", "Clear Called");
            }
            // Defer the release while a frame is still being decoded
            if (nxFileRender.pendingFlag) {
                nxFileRender.mbClear = true;
            } else {
                nxFileRender.releaseCodecs(false);
            }
        }
        int[] fboIds = Yuv2RgbFilter.fboid;
        if (fboIds != null) {
            GLES20.glDeleteFramebuffers(Yuv2RgbFilter.fbCount, fboIds, 0);
        }
        int[] fbTextures = Yuv2RgbFilter.fbtex;
        if (fbTextures != null) {
            GLES20.glDeleteTextures(Yuv2RgbFilter.fbCount, fbTextures, 0);
        }
    }

    public void setParent(MainActivity mainActivity) {
    }
}
