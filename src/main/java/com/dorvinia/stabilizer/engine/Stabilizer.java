/*
 * Wraps a native video stabilizer loaded from kmvidstab_shared. Init sizes the output frame from
 * the source size, speed, margin and the app-wide shaderMode, and creates the native handle.
 * MotionDetect, Processing, reset, SetStrength and SetFastMode then forward to native methods with
 * that handle, and ReleaseStabilizer frees it, so Init must come first and ReleaseStabilizer last.
 * Processing either has native code write a stabilized frame or copies the frame through and
 * publishes correction values on MotionCorrection, advancing a frame counter.
 */
package com.dorvinia.stabilizer.engine;

import android.util.Log;

import app.main.export.MotionCorrection;
import com.dorvinia.stabilizer.StabilizerApplication;

public class Stabilizer {

    private static final String TAG = "Stabilizer";
    public double elapsedTime;
    public int bitRate;
    public int frame;
    public float fAvgTime_Detect, fAvgTime_Stabilize;
    public int mwidth = 0, mheight = 0;
    public int outputwidth = 0, outputheight = 0;
    /**
     * Zeroed by Init and reset, and advanced by each Processing call that gets past the handle
     * check. Processing uses it as the frame index when it receives a negative index.
     */
    private int mCurrentFrame = 0;

    public float mc_transx, mc_transy, mc_rotation, mc_scale;
    /**
     * Init's size calculation and native setup run only while this is true. It starts true and the
     * constructor sets it again.
     */
    private boolean isTestable = true;
    /**
     * 0 means no native handle. Every wrapper except reset skips the native call while it is 0,
     * and ReleaseStabilizer sets it back to 0.
     */
    public long hStabilizer = 0;

    /**
     * SetFastMode(int) records this even when no handle exists yet, and the short Init passes it
     * as encodeMode. A fast-mode request made before Init therefore still reaches native setup.
     */
    private boolean isFastMode = false;

    public Stabilizer() {
        // Runs on every construction; System.loadLibrary ignores repeat loads of the same library
        // within one class loader.
        System.loadLibrary("kmvidstab_shared");
        this.isTestable = true;

    }

    public int BlurImage(byte[] in, int width, int height, int rx, int ry) {
        return ImageBlur(in, width, height, rx, ry);
    }

    public void GetReport() {
        Log.w(TAG, "you can retrieve report in only Debug mode");
    }

    /**
     * Same as the full overload, with the remembered fast-mode flag supplied as encodeMode.
     */
    public int Init(String targetPath, boolean video, int width, int height, boolean landscape, int strength,
                    int[] waterMarkBuffer, int waterMarkWidth, int waterMarkHeight, int waterMarkMargine) {
        return Init(targetPath, video, width, height, landscape, strength, waterMarkBuffer,
                waterMarkWidth, waterMarkHeight, waterMarkMargine, isFastMode);

    }

    public int Init(String targetPath, boolean video, int videoWidth, int videoHeight, boolean holeFill, int speed,
                    int[] arrayBuff, int width, int height, int margine, boolean encodeMode) {

        if (isTestable) {
            boolean cropWidthHeightRatio = false;
            int outputMargin = margine;
            mwidth = 0;
            mheight = 0;
            // Speed 0 with a portrait source lays the two frames side by side; otherwise they are
            // stacked. With shaderMode 1 a single frame is kept. Example: 720x1280, speed 0,
            // shaderMode 2, margin 20 gives 1460x1280.
            if (speed == 0 && videoWidth < videoHeight) {
                cropWidthHeightRatio = true;
                if (StabilizerApplication.getInstance().shaderMode == 1) {
                    mwidth = videoWidth;
                } else {
                    mwidth = videoWidth * 2 + outputMargin;
                }
                mheight = videoHeight;
            } else {
                mwidth = videoWidth;
                if (StabilizerApplication.getInstance().shaderMode == 1) {
                    mheight = videoHeight;
                } else {
                    mheight = videoHeight * 2 + outputMargin;
                }
            }
            outputwidth = mwidth; // default output width
            outputheight = mheight; // default output height
            // Arguments pass through in order, with cropWidthHeightRatio (true only for the
            // side-by-side case) inserted before encodeMode.
            hStabilizer = InitStabilizer(targetPath, video, videoWidth, videoHeight, holeFill, speed, arrayBuff, width, height, margine, cropWidthHeightRatio, encodeMode);

            // -1024 is the native failure value: Init returns it at once, skipping the log and
            // leaving mCurrentFrame unchanged. Otherwise, in shaderMode 1, mwidth and mheight are
            // reloaded from outputwidth and outputheight, so values placed there during
            // InitStabilizer take effect.
            if (hStabilizer != -1024) {
                if (StabilizerApplication.getInstance().shaderMode == 1) {
                    mwidth = outputwidth;
                    mheight = outputheight;
                }
            } else {
                return -1024;
            }
            if (arrayBuff != null) {
                Log.d(TAG, "Stabilizer init Done watermark buff size("
                        + arrayBuff.length + ") width(" + width + ") height("
                        + height + ")");
            } else {
                Log.d(TAG, "Stabilizer init Done water mark --> width(" + width
                        + ") height(" + height + ")");
            }
        }

        // Reached both on success and when isTestable is false. In the second case no handle is
        // created, but 0 is still returned.
        mCurrentFrame = 0;
        return 0;
    }

    public void MotionDetect(byte[] in, int v) {
        if (hStabilizer == 0) {
            Log.e(TAG, "[MotionDetect]Stabilizer is null, Init Stabilizer first");
            return;
        }

        MotionDetect(in, hStabilizer, v);
    }

    public native int ImageBlur(byte[] in, int width, int height, int rx, int ry);

    public native int ResizeRGBA888(int[] in, int iwidth, int iheight, int[] out, int owidth, int oheight);

    public native long InitStabilizer(String targetPath, boolean video, int width, int height, boolean landscape, int strength, int[] waterMarkBuffer, int waterMarkWidth, int waterMarkHeight, int waterMarkMargine, boolean outsizebyratio, boolean encodeMode);

    public native int MotionDetect(byte[] in, long hStabilizer, int v);

    public void Processing(byte[] in, byte[] out, int index, int workmode) {
        // A negative index means "use the internal counter"; for example, -1 on the fifth call
        // after Init processes frame 4.
        if (index < 0) {
            index = mCurrentFrame;
        }
        if (hStabilizer == 0) {
            Log.e(TAG, "[Processing]Stabilizer is null, Init Stabilizer first");
            return;
        }
        try {

            // The full native transform runs only when shaderMode is 0 or workmode is 1.
            // Otherwise the frame is passed through and correction values are published to
            // MotionCorrection.
            if (StabilizerApplication.getInstance().shaderMode == 0 || workmode == 1) {
                StabilizeTransform(in, out, index, workmode, hStabilizer);
            } else {
                // Copies one frame at the output size, at 1.5 bytes per pixel: 1460x1280 gives
                // 2,803,200 bytes. Buffers smaller than that make arraycopy throw, which the catch
                // below only logs.
                System.arraycopy(in, 0, out, 0, mwidth * mheight * 3 / 2);// copy input  in out
                StabilizeGetMCdata(index, hStabilizer, mc_transx, mc_transy, mc_scale, mc_rotation);//call jni
                MotionCorrection.transX = mc_transx;
                MotionCorrection.transY = mc_transy;
                // mc_scale is read as a percentage: 20 gives 1 / 0.8 = 1.25, and 100 gives
                // Infinity because float division by zero does not throw.
                MotionCorrection.scale = 1.0f / (1.0f - (float) mc_scale / 100.0f);
                MotionCorrection.rotation = mc_rotation;
            }


        } catch (Exception e) {
            Log.e(TAG, "[Processing] Error :" + e.toString());
        }
        // Also runs after a caught failure, so a frame that fails still advances the counter.
        mCurrentFrame++;
    }

    public native int ReleaseStabilizer(long hStabilizer);

    public void ReleaseStabilizer() {
        if (hStabilizer == 0) {
            Log.e(TAG, "[ReleaseStabilizer]Stabilizer is null, Init Stabilizer first");
            return;
        }
        ReleaseStabilizer(hStabilizer);
        // Zeroing the handle makes later calls refuse it, and a second release only logs.
        hStabilizer = 0;
        Log.d(TAG, "[ReleaseStabilizer]Done");
    }

    public native int GetReport(long hStabilizer);

    public native int StabilizeTransform(byte[] in, byte[] out, int cmd, int workmode, long hStabilizer);

    public native int StabilizeGetMCdata(int cmd, long hStabilizer, float MCTransX, float MCTransY, float MCScle, float MCRot);

    public native int StabilizeReset(long hStabilizer);

    public void reset() {
        if (hStabilizer == 0) {
            Log.e(TAG, "[reset]Stabilizer is null, Init Stabilizer first");
        }
        // Unlike the other wrappers, reset logs a missing handle but still calls StabilizeReset
        // with it and zeroes the counter.
        StabilizeReset(hStabilizer);
        mCurrentFrame = 0;
    }

    public void ResizeRGBA(int[] inbuffer, int iwidth, int iheight, int[] outbuffer, int owidth, int oheight) {

        ResizeRGBA888(inbuffer, iwidth, iheight, outbuffer, owidth, oheight);

    }

    public native int SetStrength(int strength, long hStabilizer);

    /**
     * Returns -1 without a handle, whereas setStrength below logs instead and discards the native
     * result.
     */
    public int SetStrength(int strength) {
        if (hStabilizer != 0) {
            return SetStrength(strength, hStabilizer);
        } else return -1;
    }

    public native int SetFastMode(int fastmode, long hStabilizer);

    /**
     * true maps to 1 and false to 0 before the int overload runs.
     */
    public int SetFastMode(boolean fastmode_flag) {
        int mode = 0;
        if (fastmode_flag) {
            mode = 1;
        }
        return SetFastMode(mode);
    }

    /**
     * Any value other than 1, such as 2, switches fast mode off.
     */
    public int SetFastMode(int fastmode_flag) {
        int mode = 0;
        isFastMode = false;
        if (fastmode_flag == 1) {
            isFastMode = true;
            mode = 1;
        }
        if (hStabilizer != 0) {
            Log.d(TAG, "Set fast mode(" + mode + ")");
            return SetFastMode(mode, hStabilizer);
        } else return -1;
    }

    public void setStrength(int strength) {
        if (hStabilizer == 0) {
            Log.e(TAG, "[Processing]Stabilizer is null, Init Stabilizer first");
            return;
        }
        SetStrength(strength, hStabilizer);

    }

    public long gethStabilizer() {
        return this.hStabilizer;
    }

    public float getMCtransX() {
        return mc_transx;
    }

    public float getMCtransY() {
        return mc_transy;
    }

    public float getMCrotation() {
        return mc_rotation;
    }

    public float getMCscale() {
        return mc_scale;
    }

    public int getmCurrentFrame() {
        return mCurrentFrame;
    }

    public boolean isTestable() {
        return this.isTestable;
    }

    /**
     * Returns the output frame width from Init, not the source width; for example, 1460 for a
     * 720x1280 source in the side-by-side case.
     */
    public int getWidth() {
        return this.mwidth;
    }

    public int getHeight() {
        return this.mheight;
    }

    public float getfAvgTime_Detect() {
        return fAvgTime_Detect;
    }

    public float getfAvgTime_Stabilize() {
        return fAvgTime_Stabilize;
    }

    public double getElapsedTime() {
        return elapsedTime;
    }

    public int getFrame() {
        return frame;
    }

    public int getBitRate() {
        return bitRate;
    }

}
