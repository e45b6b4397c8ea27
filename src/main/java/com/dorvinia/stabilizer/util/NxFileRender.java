/*
 * Decodes a video file with MediaCodec, runs its frames through the Stabilizer engine and, in a
 * separate export pass, re-encodes the stabilized frames as AVC and muxes them, with the source
 * audio, into an MP4. A caller sets things up with setSourceFile(), then setProcessMode() and
 * optionally setStabilizeStrength(), and startProcessing() launches run() on this thread. In
 * preprocessing mode run() decodes the source, converts each frame to a packed YUV array and feeds
 * it to the engine's motion detection. In export mode it decodes again, stabilizes each frame, and
 * moves it through feedEncoder() and drainEncoder() into the muxer, then copies or transcodes the
 * audio track to AAC. Codecs, extractor, muxer, contentInfo and progress live in public fields
 * shared by these methods and the calling thread, and interrupt() turns the end of a pass into a
 * forced stop that releases everything and deletes the output.
 */
package com.dorvinia.stabilizer.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import app.file.ContentInfo;
import app.util.ui.ColorConverter;

import com.dorvinia.stabilizer.engine.Stabilizer;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extends Thread so that run() performs a pass away from the caller's thread; the public fields
 * are shared between the two threads.
 */
public class NxFileRender extends Thread {
    /**
     * Output path under the external storage root, built by setSourceFile(); setProcessMode()
     * copies it back into resultPath for every transfer type except KM.
     */
    public String externalResultPath;
    /**
     * Output path under the folder given to setSourceFile(), with a fixed file name;
     * setProcessMode() switches resultPath to it for KM and deletes any file already there, so
     * each KM export replaces the previous one.
     */
    public String internalResultPath;
    /**
     * Extractor of the current pass, replaced by initDecoder(), which releases the old one, and
     * read by feedDecoder(). After the video stage run() reselects its audio track for muxing and
     * then releases it; releaseCodecs() also releases it.
     */
    public MediaExtractor extractor;
    /**
     * Frames queued into the encoder since initEncoder(); feedEncoder() derives each presentation
     * time from it, so it must restart at zero with every new encoder.
     */
    public int encodeInputFrames;
    /**
     * Video samples written to the muxer by drainEncoder(); reset by initEncoder() and again when
     * the encoder reports end of stream.
     */
    public int muxedFrameCount;
    /**
     * Source track index of an audio track that yields at least one sample, found by initDecoder()
     * only while hasAudio is true; -1 means none. drainEncoder() reads its format and run()
     * reselects it for muxing.
     */
    public int audioTrack = -1;
    /**
     * Muxer track that receives audio, added by drainEncoder() before the muxer starts; -1 means
     * the output gets no audio and all audio muxing is skipped.
     */
    public int audioMuxerTrack = -1;
    /**
     * Video decoder of the current pass, installed already started by initDecoder(). run()
     * releases it at the decoder's end of stream, and the export pass also sets it to null there.
     */
    public MediaCodec decoder = null;
    /**
     * Whether audio is carried into the output. startProcessing() sets it in export mode;
     * drainEncoder() clears it when no codec handles the audio, and with it false drainEncoder()
     * closes the muxer itself at end of stream.
     */
    public boolean hasAudio = false;
    /**
     * Set by drainEncoder() when the source audio is not AAC and must be decoded and re-encoded;
     * the export pass then halves the video progress and fills the upper half during the audio
     * conversion.
     */
    public boolean audioConvert = false;
    public float progressBase = 0;
    /**
     * Highest progress reported so far; the reporting code raises it but never lowers it, while
     * initDecoder() and the start of the audio conversion reset it to zero.
     */
    public float progress = 0;
    /**
     * Channel count and sample rate of the source audio, set before the conversion; together they
     * turn a byte offset of 16-bit PCM into a presentation time.
     */
    public int audioChannels = 0;
    public int audioSampleRate = 0;

    /**
     * Output frame size the engine reports once motion detection finishes; only the preprocessing
     * pass sets these two fields.
     */
    public int outputWidth = 0;
    public int outputHeight = 0;
    /**
     * Watermark size handed to the engine's Init() in the export pass; watermarkPixels goes with
     * it only when useCustomMask is true.
     */
    public int watermarkWidth;
    public int watermarkHeight;
    /**
     * Level handed to the engine's Init() in both passes; for the preview transfer type the export
     * pass also grows the stabilized buffer by width * level * 3 / 2 bytes.
     */
    public int stabilizeLevel = 4;

    /**
     * Kernel size for blurring the first frame, recomputed from the frame area when motion
     * detection decodes its first frame.
     */
    public int blurSize = 31;
    /**
     * Counts feedDecoder() calls, not decoded frames, so it runs ahead of the decoder output;
     * reset() and the start of the export pass set it back to zero.
     */
    public int frameCounter = 0;
    /**
     * Frames passed through the engine's Processing() during export, the decoder's end-of-stream
     * frame included.
     */
    public long stabilizedFrames = 0;
    public String resultFileName;
    /**
     * The empty string means no source was set; run() then returns at once, and startProcessing()
     * only logs it.
     */
    public String sourceFile = "";
    /**
     * Where the muxer writes; set by setSourceFile() and possibly redirected by setProcessMode().
     * A forced stop deletes the file at this path.
     */
    public String resultPath;
    /**
     * Output muxer, created by initEncoder() and started by drainEncoder() once the encoder's
     * output format is known. It is stopped and released by drainEncoder() when there is no audio,
     * by run() after the audio muxing, or by releaseCodecs().
     */
    public MediaMuxer muxer = null;
    public int videoMuxerTrack = -1;
    public MediaCodec encoder = null;
    /**
     * True from the muxer's start until it is closed; encoded samples are written only while it is
     * true, and a second encoder format change while it is true makes drainEncoder() return false.
     */
    public boolean muxerStarted = false;
    /**
     * Stop request checked by the run loop, the encoder feed loops and the audio loop; interrupt()
     * and finalize() set it.
     */
    public boolean cancelled = false;
    /**
     * Converted YUV of the first frame decoded in motion detection, with firstFrameCopy as a
     * second clone that the engine blurs in place. getFrameBuffer() hands out these arrays
     * themselves, and both stay null until that frame is decoded.
     */
    public byte[] firstFrame = null;
    public byte[] firstFrameCopy = null;
    /**
     * When true the export pass gives watermarkPixels, with watermarkWidth and watermarkHeight, to
     * the engine's Init(); otherwise it passes null pixels with the same size.
     */
    public boolean useCustomMask = false;
    public int[] watermarkPixels = null;
    /**
     * Passed to the engine's SetFastMode() when the preprocessing pass creates the engine;
     * setProcessMode() stores it.
     */
    public Boolean fastMode = false;
    public Stabilizer stabilizer = null;
    /**
     * Engine strength computed by setStabilizeStrength() while no engine exists; the export pass
     * applies it right after creating the engine. Zero means none was set, because the computed
     * value is at least 1.
     */
    public int pendingStrength = 0;

    /**
     * Set during motion detection when the file reports rotation 0 but the decoded frame is taller
     * than it is wide; nothing in this class clears it.
     */
    public boolean needsRotation = false;

    /**
     * File under the FileDump folder, handed to the engine's Init() in both passes.
     */
    public String dataFileName;
    /**
     * Set only by interrupt(); when the loop ends, run() then releases all codecs and deletes the
     * output file.
     */
    public boolean forceStop = false;
    public boolean endOfStream = false;

    /**
     * Encoder format built by initEncoder(); for the muxer, drainEncoder() uses the encoder's own
     * output format instead.
     */
    public MediaFormat videoFormat;

    /**
     * Media properties shared by all stages: initDecoder() fills frame rate, duration and
     * rotation, the decoder's format change fills size, stride, padding and color format, and
     * initEncoder() and feedEncoder() read them. setSourceFile() replaces it, so it is null before
     * that call.
     */
    public ContentInfo contentInfo;
    /**
     * Chosen by setProcessMode(); run() reads it on each iteration to pick the motion-detection
     * branch or the export branch.
     */
    public eProcessMode processMode;
    /**
     * Its int value goes to the engine's Processing(); preview enlarges the stabilized buffer and
     * KM moves the output to internalResultPath.
     */
    public eTransType transType;
    public boolean pendingFlag = false;
    public boolean mbClear = false;
    /**
     * Called from the thread executing run(), so the listener runs off the caller's thread.
     */
    public ProgressListener progressCallback = null;
    /**
     * Restarts decoding from the start of the source: clears the end flag and frameCounter, resets
     * the engine, then opens a fresh extractor and decoder. In export mode a second initDecoder()
     * on resultPath follows, and since initDecoder() releases what it replaces, the extractor and
     * decoder left installed are those of the result file. Without an engine only the two counters
     * are reset.
     */
    public void reset() {
        if (logEnabled) Log.d(TAG,"(Reset) called");
        endOfStream = false;
        frameCounter = 0;

        if (stabilizer == null){
            if (logEnabled) Log.e(TAG,"(Reset) Select file first");
            return;
        }

        stabilizer.reset();

        if (logEnabled) Log.d(TAG, "(Reset) call initDecoder("+sourceFile+")");
        initDecoder(0,sourceFile);
        decoderReady = true;
        if (processMode == eProcessMode.export) {
            initDecoder(1,resultPath);
        }
    }

    private final static String TAG = "NxFileRenderLog";
    /**
     * Gates most debug logs and some error logs; many error logs are written regardless of it.
     */
    public boolean logEnabled = true;

    /**
     * Receives a percentage while a pass runs. Besides that, run() sends -1024 with a memory
     * message when blurring the first frame fails, -111 while no encoder exists during export, and
     * a final "Done" call carrying -10 after motion detection, -20 after export, or 0 when the
     * loop ended another way.
     */
    public interface ProgressListener {
        void onProgress(float progress, String context);
    }

    /**
     * Transfer type; value() is the int handed to the engine's Processing(), and run() compares
     * these ints, not the constants, to detect preview.
     */
    public static enum eTransType {
        preview(0), file(1), KM(2), UNKNOWN(3);
        private final int value;
        eTransType(int i) {
            value = i;
        }
        public int value() {
            return value;
        }
    }

    /**
     * Selects the pass run() performs: preprocessing runs motion detection only, export
     * stabilizes, encodes and muxes.
     */
    public static enum eProcessMode {
        export, preprocessing;
    }


    /**
     * Opens srcfile with a new extractor, writes frame rate, duration and rotation of its video
     * track into contentInfo, creates and starts a decoder for that track and, while hasAudio is
     * true, records a usable audio track. The previous extractor and decoder are released only
     * after the scan, so a file that cannot be opened leaves them untouched. decoder_index only
     * appears in logs. contentInfo must already exist, which setSourceFile() ensures.
     */
    public final void initDecoder(int decoder_index, String srcfile) {
        MediaFormat format;
        progress = 0;

        MediaExtractor internalExtractor = new MediaExtractor();
        MediaCodec internaldecoder = null;

        try {
            internalExtractor.setDataSource(srcfile);
        } catch (IOException e) {
            Log.e(TAG, "Un supported file sorry");
            internalExtractor.release();
            return;
        }
        int videoTrack = -1;

        // Every track is scanned; with hasAudio false the loop stops at the first video track
        // whose decoder was created.
        for (int i = 0; i < internalExtractor.getTrackCount(); i++) {
            format = internalExtractor.getTrackFormat(i);
            if (logEnabled) Log.d(TAG, "(initDecoder) getTrackFormat (" + i + ") getTrackCount(" + internalExtractor.getTrackCount() + ")");

            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                Log.e(TAG, "mime (" + mime + ") is null so continue");
                continue;
            }

            boolean bVideo = false;
            boolean bAudio = false;
            try {
                bVideo = mime.startsWith("video/");
            } catch (Exception e) {
                Log.e(TAG, "Mime error e:" + e.toString());
            }

            try {
                bAudio = mime.startsWith("audio/");
            } catch (Exception e) {
                Log.e(TAG, "Mime error e:" + e.toString());
            }

            // An audio track is selected alone only to test whether the extractor yields a sample
            // for it; getSampleTime() returns -1 when none is available, which marks the track
            // unusable. Either way it is unselected again, so after the scan only the video track
            // is selected and run() reselects audioTrack later. A later audio track overwrites the
            // result of an earlier one.
            if (bAudio && hasAudio) {
                Log.d(TAG, "(initDecoder) select for mAudioExtractor Audio mime (" + mime + ") Tranck no(" + i + ") format : " + format);
                // unselect previous
                for (int j = 0; j < internalExtractor.getTrackCount(); j++) {
                    internalExtractor.unselectTrack(j);
                }
                try {
                    internalExtractor.selectTrack(i);
                } catch (Exception e) {
                    Log.e(TAG, "[initDecoder] extractor.selectTrack(mExtractAudioTrack(" + i + ")) error  e:" + e.toString());
                    continue;
                }

                audioTrack = i;

                // an audio track without samples is not used
                if (internalExtractor.getSampleTime() < 0) {
                    Log.d(TAG, "unselectTrack Audio Track ("+audioTrack+")");
                    internalExtractor.unselectTrack(audioTrack);
                    audioTrack = -1;
                }else {
                    Log.d(TAG, "select Audio Track ("+audioTrack+")");
                    internalExtractor.unselectTrack(audioTrack);
                }

            } else if (bVideo) {

                Log.d(TAG, "(initDecoder) file("+srcfile+") index("+decoder_index+")");

                // Without a frame-rate key 30 fps is assumed; feedEncoder() divides by this rate
                // to time each encoded frame, and initEncoder() passes it to the encoder.
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)){
                    contentInfo.frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    Log.d(TAG, "mContentInfo.nFrameRate ("+contentInfo.frameRate+")");
                }else{
                    contentInfo.frameRate = 30;
                    if (logEnabled) Log.d(TAG, "mContentInfo.nFrameRate ("+contentInfo.frameRate+")");
                }

                // getLong throws when the duration key is absent, so the video track must declare
                // one; every progress value divides a presentation time by it.
                contentInfo.duration = format.getLong(MediaFormat.KEY_DURATION);

                // A missing rotation key makes getInteger throw, which is caught and means
                // rotation 0; initEncoder() later gives this rotation to the muxer as its
                // orientation hint.
                try {
                    contentInfo.rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                    if (logEnabled) Log.d(TAG, "Key rotation (" + contentInfo.rotation + ")");
                } catch (Exception e) {
                    if (logEnabled) Log.e(TAG, "Key rotation is not exist so set 0");
                    contentInfo.rotation = 0;
                }

                if (logEnabled) Log.d(TAG, "(initDecoder) selectTrack (" +i+") cause it's VIDEO Frame Rate(" + contentInfo.frameRate + ") Duration (" +  contentInfo.duration + ") Rotation(" + contentInfo.rotation + ")");
                // The decoder is started here so feedDecoder() can use it at once; when no decoder
                // fits, the track is still recorded but a null decoder gets installed and run()
                // ends with "Decoder is not prepared".
                internaldecoder = createVideoDecoder(format);

                if (internaldecoder != null) {
                    internaldecoder.start();

                    if (!hasAudio) {
                        Log.d(TAG, "Do not need Audio, stop searching codec");
                        videoTrack = i;
                        break;
                    }
                }
                videoTrack = i;
            } else {
                if (logEnabled) Log.d(TAG, "getTrackFormat (" + i + ") done but it's not a VIDEO or Audio");
            }
        }

        // Only the video track is selected, so readSampleData() in feedDecoder() yields video
        // samples only.
        if (videoTrack >= 0 && videoTrack < internalExtractor.getTrackCount()) {
            internalExtractor.selectTrack(videoTrack);
        }
        // The old pair is released only now, after the new extractor exists; reset() relies on
        // this order to swap in the result file's extractor and decoder.
        if (extractor != null) {
            extractor.release();
        }

        if (decoder != null){
            decoder.release();
        }

        extractor = internalExtractor;
        // Mode 0 is MediaExtractor.SEEK_TO_PREVIOUS_SYNC, so reading begins at the sync sample at
        // or before time 0.
        extractor.seekTo(0, 0);
        decoder = internaldecoder;
        if (logEnabled) Log.d(TAG, "initDecoder[" + decoder_index + "] done");
    }

    /**
     * Builds an AVC format from the size, bitrate and frame rate in contentInfo, creates and
     * starts an encoder through createVideoEncoder(), and opens the MP4 muxer at resultPath with
     * the source rotation as orientation hint. It must follow the decoder's format change, which
     * fills width, height and color format. The muxer is not started here; drainEncoder() adds the
     * tracks and starts it once the encoder reports its output format.
     */
    public final void initEncoder() {
        videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, contentInfo.width, contentInfo.height);
        encodeInputFrames = 0;
        muxedFrameCount = 0;

        // A missing bitrate falls back to 26,000,000 bits per second and is stored back into
        // contentInfo, so later logs see the value actually used.
        if (contentInfo.bitrate > 0) {
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, contentInfo.bitrate);
        } else {
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, 26000000);
            contentInfo.bitrate = 26000000;
        }

        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, contentInfo.frameRate);
        // Two decoder color formats are replaced for the encoder and contentInfo keeps the
        // replacement. 2141391876 becomes 21 and still selects the semi-planar converter branch in
        // run() and feedEncoder(); 2141391872 becomes 19 and falls to the planar branch, which it
        // also took unmapped.
        if (contentInfo.colorFormat == 2141391872) {
            contentInfo.colorFormat =  19;
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 19);
            if (logEnabled) Log.d(TAG, "[initEncoder]mContentInfo color format(" + contentInfo.colorFormat + ") 0x7FA30C00");
        }else if(contentInfo.colorFormat == 2141391876){
            contentInfo.colorFormat =  21;
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 21);
            if (logEnabled) Log.d(TAG, "[initEncoder]mContentInfo color format(" + contentInfo.colorFormat + ") 2141391876");
        }else{
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, contentInfo.colorFormat);
        }
        if (logEnabled) Log.d(TAG, "[initEncoder]mContentInfo color format(" + contentInfo.colorFormat + ") nBitRate(" +  contentInfo.bitrate + ") Frame Rate(" + contentInfo.frameRate + ") width(" +  contentInfo.width + ") height(" +  contentInfo.height + ")");

        // The interval is given in seconds, so a sync frame is requested every five seconds of
        // output.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);// five second

        encoder = createVideoEncoder(videoFormat);

        // On an IOException the muxer field keeps its previous value; if that is null,
        // drainEncoder() only logs and never starts a muxer.
        try {
            muxer = new MediaMuxer(resultPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (logEnabled) Log.d(TAG, "[initEncoder]MediaMuxer Created mp4 file name: "+resultPath);
            muxer.setOrientationHint(contentInfo.rotation);
        } catch (IOException e) {
            Log.e(TAG, "[initEncoder]muxer Created falure e:"+e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Tears down the decoder, extractor, encoder and muxer in that order and nulls each field, so
     * a second call does nothing. With force true the codecs are stopped before release, and a
     * stop in the wrong state is only logged. If an audio muxer track exists, one 256 KiB
     * zero-filled sample at time 0 is written to it before the muxer is stopped; stop and release
     * failures are logged and muxerStarted is cleared. run() calls it with force after
     * interrupt().
     */
    public final void releaseCodecs(boolean force) {
        if (logEnabled) Log.d(TAG, "codecClear Called");
        endOfStream = false;
        if (decoder != null) {
            if (logEnabled) Log.d(TAG, "delete decoder");
            if (force) {
                try {decoder.stop();}
                catch (Exception e) {Log.e(TAG, "Decoder state is illegal");}
            }
            decoder.release();
            decoder = null;
        }

        if (extractor != null) {
            if (logEnabled) Log.d(TAG, "delete mExtractor");
            extractor.release();
            extractor = null;
        }

        if (encoder != null) {
            if (logEnabled) Log.d(TAG, "delete mEncoder");
            if (force) {
                try {encoder.stop();}
                catch (Exception e) {Log.e(TAG, "Encoder state is illegal");}
            }
            encoder.release();
            encoder = null;
        }

        if (muxer != null) {

            if (hasAudio &&
                    (audioMuxerTrack >= 0)) {
                if (logEnabled) Log.d(TAG, "(codecClear) Audio data Muxing start");
                ByteBuffer buffer = ByteBuffer.allocate(256*1024);
                MediaCodec.BufferInfo audioBuffInfo = new MediaCodec.BufferInfo();
                audioBuffInfo.size = 256*1024;
                audioBuffInfo.offset = 0;
                audioBuffInfo.presentationTimeUs = 0;
                audioBuffInfo.flags = 0;
                muxer.writeSampleData(audioMuxerTrack, buffer, audioBuffInfo);
            }

            if (logEnabled) Log.d(TAG, "delete muxer start");
            try{
                muxer.stop();
            }catch (Exception e) {
                if (logEnabled) Log.e(TAG, "Failed to stop muxer e:"+e.toString());
            }
            try{
                muxer.release();
            }catch (Exception e) {
                if (logEnabled) Log.e(TAG, "Failed to release muxer e:"+e.toString());
            }
            muxer = null;
            muxerStarted = false;
        }
    }

    /**
     * Set true by reset() after the source decoder is reopened; nothing else in this class sets
     * it.
     */
    public boolean decoderReady;

    /**
     * Loop flag of run(); each pass clears it when it finishes, so one thread performs one pass.
     */
    public boolean running = true;
    /**
     * Copy of the engine's fAvgTime_Stabilize, read after GetReport() at the end of motion
     * detection and at the end of stabilizing.
     */
    public float avgStabilizeTime;

    /**
     * Runs on the finalizer thread: interrupt() sets cancelled and forceStop, then the loop polls
     * every 50 ms while this thread's state is RUNNABLE, and only afterwards is the engine
     * released. A thread in any other state, such as not yet started or terminated, ends the wait
     * at once.
     */
    @Override
    public void finalize() throws Throwable {
        if (logEnabled) Log.d(TAG, "finalize called");
        super.finalize();
        interrupt();
        cancelled = true;
        while (getState() == Thread.State.RUNNABLE) {
            Thread.sleep(50);
            if (logEnabled) Log.d(TAG, "Waiting thread done");
        }
        if (stabilizer != null) {
            stabilizer.ReleaseStabilizer();
        }
        progress = 0;
    }

    /**
     * Stores the listener and starts the thread, returning 0 in every case. In export mode
     * hasAudio is forced true so that drainEncoder() tries to add audio; in preprocessing mode the
     * source decoder is opened here on the caller's thread, while the export pass opens its own
     * inside run(). processMode must be set first, and since a Thread starts once, a second call
     * throws IllegalThreadStateException.
     */
    public int startProcessing(ProgressListener callback) {

        if (logEnabled)Log.d(TAG,"Processing Called mProcessMode (" + processMode + ") mTransType(" + transType + ")");

        getState();

        // An empty source is only logged here; run() then returns before decoding anything.
        if ("".equals(sourceFile)) {
            Log.e(TAG, "Set DataSource First");
        }
        progressCallback = callback;

        if (processMode == eProcessMode.export) {
            hasAudio = true;
        }

        Log.d(TAG, "[preProcessing] call initDecoder : "+sourceFile);

        if (processMode == eProcessMode.preprocessing) {
            initDecoder(0, sourceFile);
        }
        start();

        return 0;
    }

    /**
     * Derives every output path from path and the external storage root. dataFileName is
     * <path>/FileDump/MidData.dump and internalResultPath is
     * <path>/Stabilizer/Stabilizer_Dorvinia.mp4. resultPath and externalResultPath are
     * <root>/Stabilizer/Stabilizer_<time>.mp4. Both Stabilizer folders are created when missing.
     * contentInfo is replaced, so this must run before anything fills it, and before
     * setProcessMode(), which reads the two result paths.
     */
    public void setSourceFile(String uri, String path) {
        // Normalizes the folder to end with the separator so the names below can be appended
        // directly; new File(path).getPath() drops a trailing separator, which is then added back
        // once.
        String dirPath = new File(path).getPath();
        String sep = File.separator;
        if(!dirPath.endsWith(sep)){
            dirPath += sep;
        }

        String mstrMidPath = dirPath + "FileDump" + sep;
        dataFileName = mstrMidPath + "MidData.dump";

        contentInfo = new ContentInfo();
        sourceFile = uri;
        if (logEnabled) Log.d(TAG, "data file mDatafileName("+ dataFileName + ") mMidPath ("+ mstrMidPath + ") source file(" + sourceFile+ ")");

        long datetime = System.currentTimeMillis();

        Date date = new Date(datetime);
        // hh is the 12-hour clock field and the pattern has no AM/PM marker, so a morning and an
        // afternoon run give the same hour digits; the default locale and time zone apply.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
        String strname = format.format(date);

        String baseName = "Stabilizer_" + strname;
        String mstrStabilizerFolder = dirPath + "Stabilizer" + sep;

        // mkdir() creates only the last folder, so the parent given in path must already exist; a
        // failure is logged and the path below is still built.
        File folder = new File(mstrStabilizerFolder);
        if (!folder.exists()) {
            try {
                new File(baseName);
                if (folder.mkdir()) {
                    if (logEnabled) Log.d(TAG, ("Stabilizer Dir is Created: " + mstrStabilizerFolder));
                } else {
                    if (logEnabled) Log.e(TAG, ("fail create Stabilizer" + mstrStabilizerFolder));
                }
            } catch (Exception e) {
                Log.e(TAG, "Creating Stabilizer Dir is falure e:" + e.toString());
            }
        }
        internalResultPath = mstrStabilizerFolder + "Stabilizer_Dorvinia.mp4";

        // Environment.getExternalStorageDirectory() gives the root of shared external storage; the
        // Stabilizer folder is created under it the same way, with mkdir() needing an existing
        // root.
        String rootpaths = Environment.getExternalStorageDirectory().getPath();

        if(!rootpaths.endsWith(sep)){
            rootpaths += sep;
        }

        if (logEnabled)Log.d(TAG, "[setDataFileName] root dir: " + rootpaths);

        String mstrStabilizerPath = rootpaths + "Stabilizer" + sep;

        File file = new File(mstrStabilizerPath);
        if (!file.exists()) {
            if (logEnabled) Log.d(TAG, ("Stabilizer Dir is Created: " + mstrStabilizerPath));
            file.mkdir();
        }
        // Example: a call at 14:05:09 gives a resultFileName ending in _02_05_09.mp4 under
        // <root>/Stabilizer/, and externalResultPath keeps that path for setProcessMode().
        resultFileName = baseName + ".mp4";
        resultPath = mstrStabilizerPath + resultFileName;
        externalResultPath = resultPath;

        if (logEnabled) Log.d(TAG, "SetDataFile Done "+"Result Path : " + resultPath);
    }

    /**
     * Stores the mode, transfer type and fast flag and picks the output path: KM writes to
     * internalResultPath, deleting an old file there first, and every other type writes to
     * externalResultPath. setSourceFile() must have run, or both paths are still null, and this
     * call must precede startProcessing(), which reads processMode.
     */
    public void setProcessMode(eProcessMode processMode, eTransType transType, Boolean fastMode) {
        this.processMode = processMode;
        this.transType = transType;
        this.fastMode = fastMode;

        if (logEnabled)Log.d(TAG,"setProcessMode mProcessMode("+this.processMode+") mTransType("+this.transType+")");

        if (logEnabled)Log.d(TAG, "Change Result file path form :"+resultPath);

        if (transType == eTransType.KM)
        {
            resultPath = internalResultPath;
            File thisfile = new File(resultPath);
            if(thisfile.exists())
            {
                if (logEnabled)Log.d(TAG, "there is file so delete :"+resultPath);
                if (thisfile.delete()) {
                    if (logEnabled)Log.d(TAG, "there is file so delete success:"+resultPath);
                }else{
                    if (logEnabled)Log.e(TAG, "there is file so delete fail");
                }
            } else {
                if (logEnabled)Log.e(TAG, "there is no file so can make new file");
            }
        }else {
            resultPath = externalResultPath;
        }

        if (logEnabled)Log.d(TAG,"Result file path to :"+resultPath);
    }

    /**
     * Maps a 0 to 100 strength onto the engine's 1 to 32 scale as strength / 100 * 31 + 1,
     * truncated. Example: 50 gives 16.5, stored as 16; 100 gives 32; zero or a negative gives 1.
     * Values above 100 are not clamped, so 200 gives 63. With no engine yet the value waits in
     * pendingStrength until the export pass creates one.
     */
    public void setStabilizeStrength(int strength) {
        int mdtStrength;
        if (strength > 0) {
            // NOTE: The range is (1.0~32.0)
            mdtStrength = (int) ((float) strength / 100.f * (31) + 1.0f);
        } else {
            mdtStrength = 1;
        }
        if (stabilizer != null)
            stabilizer.setStrength(mdtStrength);
        else {
            pendingStrength = mdtStrength;
        }
    }


    /**
     * Returns the stream profile as a MediaCodecInfo.CodecProfileLevel value, or -1 when it is
     * unknown, which makes both decoder checks accept any codec. From API 24 on, the format's
     * profile key is used. Below that the profile is parsed from the csd-0 codec-specific data for
     * HEVC and AVC, and any other mime type gives -1.
     */
    public int getContentProfile(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        int profile = 1;

        if (Build.VERSION.SDK_INT < 24) {
            // the profile key is not reported before Android N, so read it from the codec specific data
            ByteBuffer csd0 = format.getByteBuffer("csd-0");
            if (logEnabled) Log.d(TAG, "(getContentProfile) Android 6.0 before decoder test (" + format + ") mime (" + mime + ")");

            // HEVC csd-0 holds VPS, SPS and PPS, each after a four-byte start code. zeroCount is
            // tested before it is updated, so a start code is recognized only when a 1 follows
            // exactly three zero bytes: for 00 00 00 01 at the front, the 1 at index 3 sets
            // vpsStart to 0. The first start code marks the VPS, the second the SPS, and each
            // later one moves ppsStart.
            if (mime.equalsIgnoreCase("video/hevc")) {
                if (logEnabled) Log.d(TAG, "(getContentProfile) Android 6.0 call  searchProfileFromH265");
                byte[] csdData = csd0.array();
                int spsStart = -1;
                int ppsStart = -1;
                int vpsStart = -1;
                int zeroCount = 0;
                // find the three start codes (00 00 00 01) of VPS, SPS and PPS
                for (int i = 0; i < csdData.length; i++) {
                    if (zeroCount == 3 && csdData[i] == 1) {
                        if (vpsStart == -1) {
                            vpsStart = i - 3;
                        } else if (spsStart == -1) {
                            spsStart = i - 3;
                        } else {
                            ppsStart = i - 3;
                        }
                    }
                    if (csdData[i] == 0) {
                        zeroCount++;
                    } else {
                        zeroCount = 0;
                    }
                }

                // The data is split at the three offsets, each piece keeping its own start code;
                // the split relies on all three start codes having been found.
                byte[] vps = new byte[spsStart];
                byte[] sps = new byte[ppsStart - spsStart];
                byte[] pps = new byte[csdData.length - ppsStart];
                for (int i = 0; i < csdData.length; i++) {
                    if (i < spsStart) {
                        vps[i] = csdData[i];
                    } else if (i < ppsStart) {
                        sps[i - spsStart] = csdData[i];
                    } else {
                        pps[i - ppsStart] = csdData[i];
                    }
                }
                Log.d(TAG, "searchVpsSpsPpsFromH265: vps=" + vps + ",sps=" + sps + ",pps=" + pps);

                // Byte 10 of the VPS, counted from its start code, is read and its low five bits
                // taken as the profile value; 1, 2 and 3 map to the MediaCodecInfo HEVC profile
                // values 1, 2 and 4, and anything else gives -1.
                int profileIdc = vps[10] & 0x1f;
                if (logEnabled) Log.d(TAG, "searchProfileHevc 0 [" + csd0.get(0) + "] 1 [" + csd0.get(1) + "] 2 [ " + csd0.get(2) + "] 3 [ " + csd0.get(3) + "] 4 [ " + csd0.get(4) + "] get profile [" + vps[10] + "]");

                if (profileIdc == 1) {
                    profile = 1;
                } else if (profileIdc == 2) {
                    profile = 2;
                } else if (profileIdc == 3) {
                    profile = 4;
                } else {
                    profile = -1;
                }
            } else if (!mime.equalsIgnoreCase("video/avc")) {
                profile = -1;
            } else {
                // The AVC profile byte follows the start code and a one-byte NAL header. Start
                // code length is read from the first bytes: 00 00 00 01 gives 4, 00 00 01 keeps 3,
                // 00 01 gives 2, anything else 0. Example: 00 00 00 01 67 42 gives length 4, so
                // index 5 holds 0x42 = 66 and the result is 1. Data of 128 bytes or more is not
                // parsed, leaving profileIdc 0 and the result -1.
                if (logEnabled) Log.d(TAG, "(getContentProfile) Android 6.0 call  searchSPSandPPSFromH264");
                byte[] csdData = new byte[128];
                int limit = csd0.limit();
                Log.d(TAG, "len=" + limit);
                int startCodeLength = 3;
                byte profileIdc = 0;
                if (limit < 128) {
                    csd0.get(csdData, 0, limit);
                    ((Buffer) csd0).rewind();
                    if (limit > 0 && csdData[0] == 0 && csdData[1] == 0 && csdData[2] == 0 && csdData[3] == 1) {
                        startCodeLength = 4;
                    } else if (limit <= 0 || csdData[0] != 0 || csdData[1] != 0 || csdData[2] != 1) {
                        startCodeLength = limit > 0 && csdData[0] == 0 && csdData[1] == 1 ? 2 : 0;
                    }
                    // The absolute get() leaves the position alone, and the rewind above undoes
                    // the bulk read, so csd0 ends at position 0.
                    profileIdc = csd0.get(startCodeLength + 1);
                }

                // 66, 77 and 100 are the H.264 profile_idc values of the Baseline, Main and High
                // profiles, mapped to the MediaCodecInfo AVC constants 1, 2 and 8.
                if (profileIdc == 66) {
                    profile = 1;
                } else if (profileIdc == 77) {
                    profile = 2;
                } else if (profileIdc == 100) {
                    profile = 8;
                } else {
                    profile = -1;
                }
            }
        } else if (format.containsKey(MediaFormat.KEY_PROFILE)) {
            profile = format.getInteger(MediaFormat.KEY_PROFILE);
            if (logEnabled) Log.d(TAG, "[getContentProfile] SDK >= N Profile of file(" + profile + ")");
        } else {
            Log.e(TAG, "[getContentProfile] SDK >= N Cannot get Profile of file");
            profile = -1;
        }

        if (logEnabled) Log.d(TAG, "(getContentProfile) content profile is (" + profile + ")");
        return profile;
    }

    /**
     * Returns a configured but unstarted decoder for format, or null. The platform's default
     * decoder for the mime type is tried first; if configuring it throws IllegalStateException,
     * every non-encoder codec listing the mime type and, when known, the stream's profile is tried
     * in list order until one configures. A default decoder that configures is kept only if its
     * capabilities list the stream's profile. No surface is given, so output arrives in byte
     * buffers that run() copies. A missing mime key means video/avc.
     */
    public MediaCodec createVideoDecoder(MediaFormat format) {

        MediaCodec localDecoder = null;
        Boolean defaultCodecFailed = true;
        String mime = "video/avc";
        if (format.containsKey(MediaFormat.KEY_MIME)) {
            mime = format.getString(MediaFormat.KEY_MIME);
        }

        try {
            localDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            if (logEnabled) Log.e(TAG, "[getSupportedDecoder]createDecoderByType error");
            e.printStackTrace();
        }

        try {
            if (logEnabled)Log.d(TAG, "[getSupportedDecoder]Decoder configure("+localDecoder.getName()+") duration("+format.getLong(MediaFormat.KEY_DURATION)+") width("+format.getInteger(MediaFormat.KEY_WIDTH)+") height("+format.getInteger(MediaFormat.KEY_HEIGHT)+")");
            localDecoder.configure(format, null, null, 0);
            Log.d(TAG, "[getSupportedDecoder]Decoder first configure done");
            defaultCodecFailed = false; // done
        } catch (IllegalStateException e) {
            if (logEnabled) Log.e(TAG, "[getSupportedDecoder]codec failed first configuration. " + e);
            if (logEnabled) Log.e(TAG, ("[getSupportedDecoder]video mime type : " + format.getString(MediaFormat.KEY_MIME)));
            localDecoder.stop();
            localDecoder.release();
            localDecoder = null;
            defaultCodecFailed = true;
        }

        if (defaultCodecFailed) {
            // the default decoder failed, so search all decoders for this mime type
            int searchedindex = -1;
            int numCodecs = MediaCodecList.getCodecCount();
            // searchedindex stays -1 until a codec configures, which also ends this outer loop;
            // the inner break leaves the rest of that codec's types.
            for (int i = 0; i < numCodecs && searchedindex < 0; i++) {

                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

                if (codecInfo.isEncoder()) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (logEnabled) Log.d(TAG, ("[getSupportedDecoder] support type[" + j + "] : (" + types[j] + ")  codecInfo(" + codecInfo.getName() + ")"));
                    if (types[j].equalsIgnoreCase(mime)) {
                        // check profile and level with format
                        int contentProfile = getContentProfile(format);
                        MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType(types[j]);
                        boolean bOK = false;
                        if (contentProfile != -1) {
                            for (int k = 0; k < cap.profileLevels.length; k++) {
                                if (logEnabled) Log.d(TAG, ("[getSupportedDecoder] Content Profile [" + contentProfile + "] capabilities.profileLevels [" + k + "] value (" + cap.profileLevels[k].profile + ")"));
                                if (contentProfile == cap.profileLevels[k].profile) {
                                    if (logEnabled) Log.d(TAG,"video profile is supported");
                                    bOK = true;
                                    break;
                                }
                            }
                        } else {
                            bOK = true;
                        }

                        if (!bOK) {
                            if (logEnabled) Log.e(TAG, "cannot find supported profile for this content");
                            continue;
                        }

                        if (logEnabled) Log.d(TAG, ("[getSupportedDecoder] picked codec index (" +
                                i + ") codec name(" + codecInfo.getName() + ") mime type(" + mime + ")"));

                        try {
                            localDecoder = MediaCodec.createByCodecName(codecInfo.getName());
                        } catch (IOException e) {
                            if (logEnabled) Log.e(TAG, "[getSupportedDecoder]createEncoderByType error");
                            e.printStackTrace();
                        }

                        try {
                            localDecoder.configure(format, null, null, 0);
                            if (logEnabled) Log.d(TAG, ("[getSupportedDecoder]Decoder configure done :" + codecInfo.getName()));
                            searchedindex = i;
                            break;
                        } catch (IllegalStateException e) {
                            if (logEnabled) Log.e(TAG, ("[getSupportedDecoder]codec failed configuration. " + e));
                            if (logEnabled) Log.e(TAG, ("[getSupportedDecoder]codec getName. (" +
                                    codecInfo.getName() + ") duration(" + format.getLong(MediaFormat.KEY_DURATION) + ") width(" + format.getInteger(MediaFormat.KEY_WIDTH) + ") height(" + format.getInteger(MediaFormat.KEY_HEIGHT) + ")"));
                            localDecoder.stop();
                            localDecoder.release();
                            localDecoder = null;
                        }
                    }
                }
            }
        } else {
            // check profile and level with format
            int contentProfile = getContentProfile(format);
            // The default decoder configured, so its own capabilities decide: when none of its
            // profile-level entries has the stream's profile it is released and null is returned,
            // and no other decoder is tried.
            MediaCodecInfo.CodecCapabilities cap = localDecoder.getCodecInfo().getCapabilitiesForType(mime);
            boolean bOK = false;
            if (contentProfile != -1) {
                for (int k = 0; k < cap.profileLevels.length; k++) {
                    if (logEnabled) Log.d(TAG, ("[getSupportedDecoder] just check profile Content Profile [" + contentProfile + "] capabilities.profileLevels [" + k + "] value (" + cap.profileLevels[k].profile + ")"));
                    if (contentProfile == cap.profileLevels[k].profile) {
                        if (logEnabled) Log.d(TAG,"" + "just check profile profile is supported");
                        bOK = true;
                        break;
                    }
                    Log.e(TAG,"" + "just check profile.. is not supported");
                }
            } else {
                bOK = true;
            }

            if (!bOK) {
                localDecoder.release();
                localDecoder = null;
            }
        }

        return localDecoder;
    }


    /**
     * Returns the engine-blurred copy of the first frame when start_frame_buffer is true,
     * otherwise the unblurred one; both are the stored arrays themselves and stay null until
     * motion detection decodes a frame.
     */
    public byte[] getFrameBuffer(boolean start_frame_buffer) {
        byte[] buff = null;

        if (start_frame_buffer) {
            buff = firstFrameCopy;
        } else {
            buff = firstFrame;
        }

        return buff;
    }

    /**
     * Returns a configured audio decoder for audioFormat, started only when start is true, or
     * null. The default decoder for the mime type is tried first; on an IllegalStateException
     * while configuring, every decoder listing the mime type is tried in list order, without any
     * profile check. drainEncoder() calls it with start false as a support test and releases the
     * result; run() asks for a started one to decode for conversion. A missing mime key means
     * audio/mpeg.
     */
    public MediaCodec createAudioDecoder(MediaFormat audioFormat, Boolean start){

        MediaCodec localDecoder = null;
        Boolean defaultCodecFailed = true;
        String mime = "audio/mpeg";
        if (audioFormat.containsKey(MediaFormat.KEY_MIME)) {
            mime = audioFormat.getString(MediaFormat.KEY_MIME);
        }

        try {
            localDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            if (logEnabled) Log.e(TAG, "[getSupportedADecoder]createDecoderByType error");
            e.printStackTrace();
        }

        try {
            localDecoder.configure(audioFormat, null, null, 0);
            Log.d(TAG, "[getSupportedADecoder]Decoder first configure done");
            defaultCodecFailed = false; // done
        } catch (IllegalStateException e) {
            if (logEnabled) Log.e(TAG, "[getSupportedADecoder]codec failed first configuration. " + e);
            if (logEnabled) Log.e(TAG, ("[getSupportedADecoder]audio mime type : " + audioFormat.getString(MediaFormat.KEY_MIME)));
            localDecoder.stop();
            localDecoder.release();
            localDecoder = null;
            defaultCodecFailed = true;
        }

        if (defaultCodecFailed) {
            // the default decoder failed, so search all decoders for this mime type
            int searchedindex = -1;
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs && searchedindex < 0; i++) {

                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

                if (codecInfo.isEncoder()) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (logEnabled) Log.d(TAG, ("[getSupportedADecoder] support type[" + j + "] : (" + types[j] + ")  codecInfo(" + codecInfo.getName() + ")"));
                    if (types[j].equalsIgnoreCase(mime)) {
                        if (logEnabled) Log.d(TAG, ("[getSupportedADecoder] picked codec index (" +
                                i + ") codec name(" + codecInfo.getName() + ") mime type(" + mime + ")"));

                        try {
                            localDecoder = MediaCodec.createByCodecName(codecInfo.getName());
                        } catch (IOException e) {
                            if (logEnabled) Log.e(TAG, "[getSupportedADecoder]createEncoderByType error");
                            e.printStackTrace();
                        }

                        IllegalStateException failure = null;
                        try {
                            localDecoder.configure(audioFormat, null, null, 0);
                            if (logEnabled) Log.d(TAG, ("[getSupportedADecoder]Decoder configure done :" + codecInfo.getName()));
                        } catch (IllegalStateException e) {
                            failure = e;
                        }

                        if (failure == null) {
                            // a failing start also ends the search
                            searchedindex = i;
                            try {
                                if (start) {
                                    localDecoder.start();
                                }
                                break;
                            } catch (IllegalStateException e) {
                                failure = e;
                            }
                        }

                        if (logEnabled) Log.e(TAG, ("[getSupportedADecoder]codec failed configuration. " + failure));
                        if (logEnabled) localDecoder.stop();
                        localDecoder.release();
                        localDecoder = null;
                    }
                }
            }
        } else if (start) {
            localDecoder.start();
        }

        return localDecoder;
    }

    /**
     * Returns a configured and started encoder for format, or null when neither the default
     * encoder for its mime type nor any listed encoder accepts it. It starts every encoder it
     * returns, so initEncoder() leaves it ready for feedEncoder(). CONFIGURE_FLAG_ENCODE is what
     * makes MediaCodec configure the codec as an encoder.
     */
    public MediaCodec createVideoEncoder(MediaFormat format) {

        MediaCodec encoderLocal = null;

        Boolean defaultCodecFailed = true;
        String mime = format.getString(MediaFormat.KEY_MIME);
        Log.d(TAG,"[getSupportedEncoder]mEncoder configure MediaFormat : " + format);
        try {
            encoderLocal = MediaCodec.createEncoderByType(mime);
        } catch (IOException e) {
            if (logEnabled) Log.e(TAG, "[getSupportedEncoder]createEncoderByType error");
            e.printStackTrace();
        }

        try {
            encoderLocal.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            defaultCodecFailed = false; // done
        } catch (IllegalStateException e) {
            if (logEnabled) Log.e(TAG, "[getSupportedEncoder]codec failed configuration. " + e);
            if (logEnabled) Log.e(TAG, "[getSupportedEncoder]videoformat :" + format);
            encoderLocal.release();
            encoderLocal = null;
            defaultCodecFailed = true;
        }

        if (defaultCodecFailed) {
            // the default encoder failed, so search all encoders for this mime type
            int searchedindex = -1;
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs && searchedindex < 0; i++) {

                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

                if (!codecInfo.isEncoder()) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {

                    if (types[j].equalsIgnoreCase(mime)) {
                        try {
                            encoderLocal = MediaCodec.createByCodecName(codecInfo.getName());
                        } catch (IOException e) {
                            if (logEnabled) Log.e(TAG, "[getSupportedEncoder]createEncoderByType error");
                            e.printStackTrace();
                        }
                        try {
                            encoderLocal.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "[getSupportedEncoder]codec failed configuration. " + e);
                            encoderLocal.stop();
                            encoderLocal.release();
                            encoderLocal = null;
                        }
                        if (encoderLocal != null) {
                            encoderLocal.start();
                            Log.d(TAG, "[getSupportedEncoder]codec start");
                            searchedindex = i;
                            break;
                        } else {
                            Log.d(TAG, "[getSupportedEncoder]mEncoder is null fail to init Encoder");
                        }
                    }
                }
            }
        } else {
            encoderLocal.start();
        }

        return encoderLocal;
    }


    /**
     * Takes at most one output buffer from the encoder, waiting up to 10 ms, and returns true only
     * when that buffer carries end of stream. The first format change adds the video track, adds
     * an audio track when the source audio can be copied or converted, and starts the muxer;
     * MediaMuxer needs every track before start(), which is why audio is decided here. At end of
     * stream the encoder is stopped and released, and without audio the muxer is closed as well.
     */
    public final boolean drainEncoder() {

        boolean encoderDone = false;
        if (encoder == null) {
            Log.e(TAG, "[getBufferEncoderNmuxer] Encoder is not prepared");
            return encoderDone;
        }

        MediaCodec.BufferInfo localInfo = new MediaCodec.BufferInfo();
        int encoderStatus = -1;
        // A failing dequeue is logged and leaves encoderStatus at -1, the value of
        // INFO_TRY_AGAIN_LATER, so the call does nothing more.
        try {
            encoderStatus = encoder.dequeueOutputBuffer(localInfo, 10000);
        } catch (Exception e) {
            Log.e(TAG, "[getBufferEncoderNmuxer] mEncoder.dequeueOutputBuffer error mEncoder(" + encoder.getName() + ")" +
                    "e:" + e.getMessage() + "Get Encoder state :" + encoder.getCodecInfo());
        }

        if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (muxerStarted) {
                Log.e(TAG, "format changed twice");
                return false;
            }

            MediaFormat newFormat = encoder.getOutputFormat();
            Log.d(TAG, "(getBufferEncoderNmuxer) INFO_OUTPUT_FORMAT_CHANGED format : " + newFormat);

            // the encoder output format is known now, so the tracks can be added and the muxer started
            if (muxer != null) {
                try {
                    videoMuxerTrack = muxer.addTrack(newFormat);
                } catch (Exception e) {
                    Log.e(TAG, "(getBufferEncoderNmuxer) muxer.addTrack(newFormat falure");
                    videoMuxerTrack = -1;
                    return encoderDone;
                }

                // The audio format is probed here: AAC audio is muxed with its source format,
                // while anything else is described as AAC-LC with the source rate, channel count
                // and duration, the source bitrate or 128000, and the source input size or
                // 1048576, and is re-encoded later.
                if (hasAudio && audioTrack >= 0) {
                    if (logEnabled) Log.d(TAG, "(getBufferEncoderNmuxer) try to add Audio Track mAudioTrack(" + audioTrack + ") with mExtractor");

                    MediaFormat sourceAudioFormat = extractor.getTrackFormat(audioTrack);
                    MediaFormat audioFormat = new MediaFormat();
                    String mime = sourceAudioFormat.getString(MediaFormat.KEY_MIME);
                    if (logEnabled) Log.d(TAG, "(getBufferEncoderNmuxer) try to add Audio Track MediaFormat.KEY_MIME(" + sourceAudioFormat.getString(MediaFormat.KEY_MIME) + ")");
                    if (mime.equalsIgnoreCase(MediaFormat.MIMETYPE_AUDIO_AAC))
                        audioFormat = sourceAudioFormat;
                    else {
                        int sampleRate = sourceAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        int numChannels = sourceAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

                        audioFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
                        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                        audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
                        if (sourceAudioFormat.containsKey(MediaFormat.KEY_DURATION))
                            audioFormat.setLong(MediaFormat.KEY_DURATION, sourceAudioFormat.getLong(MediaFormat.KEY_DURATION));

                        if (sourceAudioFormat.containsKey(MediaFormat.KEY_BIT_RATE))
                            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, sourceAudioFormat.getInteger(MediaFormat.KEY_BIT_RATE));
                        else
                            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
                        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, numChannels);

                        if (sourceAudioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE))
                            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, sourceAudioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                        else
                            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1048576);

                        // The sample rate is looked up in the AAC sampling-frequency table; a rate
                        // missing from the table leaves the index at -1.
                        int aacSampleRateTableIndex = -1;
                        int SampleRateTable[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
                        for (int tableindex = 0; tableindex < SampleRateTable.length; tableindex++)
                        {
                            if(SampleRateTable[tableindex] == sampleRate)
                            {
                                aacSampleRateTableIndex = tableindex;
                                break;
                            }
                        }
                        // AAC AudioSpecificConfig: object type LC, sample rate index, channel configuration
                        byte samplerateindex = (byte)aacSampleRateTableIndex;
                        // The two bytes pack five bits of object type, four of rate index and four
                        // of channel count. Example: 44100 Hz is index 4 and stereo is 2 channels,
                        // so the first byte is 0x10 | (4 >> 1) = 0x12 and the second is (4 << 7 &
                        // 0x80) | (2 << 3) = 0x10.
                        ByteBuffer bb = ByteBuffer.allocate(2);
                        bb.put((byte) (0x10 | (samplerateindex >> 1)));
                        ((Buffer) bb).position(1);
                        bb.put((byte) ((samplerateindex << 7 & 0x80) | (numChannels << 3)));
                        ((Buffer) bb).flip();
                        audioFormat.setByteBuffer("csd-0", bb);

                        audioConvert = true;
                    }

                    // Support is tested by creating codecs without starting them and releasing
                    // them at once: the conversion path tests an AAC encoder and a source decoder,
                    // the copy path only a decoder. If a test fails, hasAudio and audioConvert are
                    // cleared and the output carries video only.
                    boolean ret;
                    if (audioConvert) {
                        audioMuxerTrack = -1;
                        MediaCodec audioEncoder = createAudioEncoder(audioFormat, false);
                        if (audioEncoder == null) {
                            Log.e(TAG, "(getBufferEncoderNmuxer) audio Encoder not Suppored : audio/mp4a-latm");
                            ret = false;
                        } else {
                            audioEncoder.release();
                            ret = true;
                        }

                        if (ret) {
                            MediaCodec audioDecoder = createAudioDecoder(sourceAudioFormat, false);
                            if (audioDecoder != null) {
                                audioDecoder.release();
                                ret = true;
                            } else {
                                Log.e(TAG, "(getBufferEncoderNmuxer) audio Decoder not Suppored : " + sourceAudioFormat);
                                ret = false;
                            }
                        }
                    } else {
                        MediaCodec audioDecoder = createAudioDecoder(sourceAudioFormat, false);
                        if (audioDecoder != null) {
                            audioDecoder.release();
                            ret = true;
                        } else {
                            Log.e(TAG, "(getBufferEncoderNmuxer) do not needed convert but audio Decoder not Suppored : " + sourceAudioFormat);
                            ret = false;
                        }
                    }


                    if (!ret) {
                        audioMuxerTrack = -1;
                        audioConvert = false;
                        hasAudio = false;
                    } else {

                        if (logEnabled) Log.d(TAG, ("(getBufferEncoderNmuxer) getTrackFormat Audio Track("+audioTrack+") mExtractor format : "+sourceAudioFormat));

                        // A failed addTrack leaves audioMuxerTrack at -1 while hasAudio stays
                        // true, so run() skips the audio stage and closes the muxer itself.
                        try {
                            audioMuxerTrack = muxer.addTrack(audioFormat);
                        } catch (Exception e) {
                            audioMuxerTrack = -1;
                            Log.e(TAG, "(getBufferEncoderNmuxer) add Audio track mExtractor fail e : " + e.toString());
                        }

                        if (logEnabled) Log.d(TAG, "(getBufferEncoderNmuxer) Audio Track added mAudioMuxerTrack(" + audioMuxerTrack + ") mExtractAudioTrack(" + audioTrack + ")");
                    }
                }

                // start muxer
                muxer.start();
                // The muxer starts even when no audio track was added; from here on samples can be
                // written and a further format change is refused.
                muxerStarted = true;
            } else {
                Log.e(TAG, "(getBufferEncoderNmuxer) Muxer is null, somthing is wrong");
            }
        } else if (encoderStatus != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (!muxerStarted) {
                Log.e(TAG, "muxer hasn't started");
                return encoderDone;
            }

            ByteBuffer data = encoder.getOutputBuffer(encoderStatus);
            // Codec-config data, the AVC parameter sets, is already part of the format handed to
            // addTrack(), so its size is zeroed and the buffer is only released.
            if ((localInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                if (logEnabled) Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                localInfo.size = 0;
            }

            if (localInfo.size != 0) {

                // The sample keeps the encoder's timestamp, which feedEncoder() derived from the
                // frame count.
                if (videoMuxerTrack >= 0) {
                    muxer.writeSampleData(videoMuxerTrack, data, localInfo);
                    muxedFrameCount++;
                    if (encoder != null) {
                        encoder.releaseOutputBuffer(encoderStatus, false);
                    } else {
                        if (logEnabled) Log.e(TAG, "Encoder is not initialized");
                    }
                }
            } else {
                encoder.releaseOutputBuffer(encoderStatus, false);
            }

            // End of stream: muxedFrameCount restarts and the encoder is released and nulled, so
            // later feedEncoder() and drainEncoder() calls return false at once.
            if ((localInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                if (logEnabled)Log.d(TAG,"[getBufferEncoderNmuxer] OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                muxedFrameCount = 0;
                if (encoder != null) {
                    try {
                        encoder.stop();
                    } catch (Exception e) {
                        Log.e(TAG, "Fail to stop Encoder");
                    }
                    encoder.release();
                    encoder = null;
                }

                // with audio the muxer is closed after the audio track is written
                if(!hasAudio)
                {
                    if (muxer != null) {
                        muxer.stop();
                        muxer.release();
                        muxer = null;
                        muxerStarted = false;
                    }
                }

                encoderDone = true;
            }
        }
        return encoderDone;
    }

    /**
     * Same search as createVideoEncoder() for an audio format, but the returned encoder is started
     * only when start is true; drainEncoder() probes with false and releases it, run() asks for a
     * started one.
     */
    public MediaCodec createAudioEncoder(MediaFormat format, Boolean start) {
        MediaCodec encoderLocal = null;

        Boolean defaultCodecFailed = true;
        String mime = format.getString(MediaFormat.KEY_MIME);
        Log.d(TAG,"[getSupportedAEncoder]mEncoder configure MediaFormat : " + format);
        try {
            encoderLocal = MediaCodec.createEncoderByType(mime);
        } catch (IOException e) {
            if (logEnabled) Log.e(TAG, "[getSupportedAEncoder]createEncoderByType error");
            e.printStackTrace();
        }

        try {
            encoderLocal.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            defaultCodecFailed = false; // done
        } catch (IllegalStateException e) {
            if (logEnabled) Log.e(TAG, "[getSupportedAEncoder]codec failed configuration. " + e);
            if (logEnabled) Log.e(TAG, "[getSupportedAEncoder]audioFormat :" + format);
            encoderLocal.release();
            encoderLocal = null;
            defaultCodecFailed = true;
        }

        if (defaultCodecFailed) {
            // the default encoder failed, so search all encoders for this mime type
            int searchedindex = -1;
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs && searchedindex < 0; i++) {

                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

                if (!codecInfo.isEncoder()) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {

                    if (types[j].equalsIgnoreCase(mime)) {
                        try {
                            encoderLocal = MediaCodec.createByCodecName(codecInfo.getName());
                        } catch (IOException e) {
                            if (logEnabled) Log.e(TAG, "[getSupportedAEncoder]createEncoderByType error");
                            e.printStackTrace();
                        }
                        try {
                            encoderLocal.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "[getSupportedAEncoder]codec failed configuration. " + e);
                            encoderLocal.stop();
                            encoderLocal.release();
                            encoderLocal = null;
                        }
                        if (encoderLocal != null) {
                            if(start) {
                                encoderLocal.start();
                            }
                            Log.d(TAG, "[getSupportedAEncoder]codec start");
                            searchedindex = i;
                            break;
                        } else {
                            Log.d(TAG, "[getSupportedAEncoder]mEncoder is null fail to init Encoder");
                        }
                    }
                }
            }
        } else {
            if(start) {
                encoderLocal.start();
            }
        }

        return encoderLocal;
    }

    /**
     * Moves one sample from extractor into a free decoder input buffer, waiting up to 10 ms for
     * one. Returns false when there is no decoder, when dequeuing throws, or after queueing end of
     * stream, and true otherwise, including when no buffer was free. run() stores the result as
     * its feeding flag, so every false ends input for the pass.
     */
    public final boolean feedDecoder(MediaCodec decoder, MediaExtractor extractor) {
        if (decoder == null) {
            return false;
        }

        int inputBufIndex = -1;
        try {
            inputBufIndex = decoder.dequeueInputBuffer(10000);
        } catch (Exception e) {
            Log.e(TAG, "input Decoder error cannot call dequeueInputBuffer");
            return false;
        }

        if (inputBufIndex >= 0) {
            ByteBuffer dstBuf = decoder.getInputBuffer(inputBufIndex);
            int sampleSize = extractor.readSampleData(dstBuf, 0);

            // End of stream is signalled when readSampleData returns no data. The end-of-stream
            // buffer carries no data.
            if (sampleSize <= 0) {
                Log.d(TAG, ("InputBuffer for Decoder BUFFER_FLAG_END_OF_STREAM mCurrentFrame("+frameCounter+")"));
                decoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                return false;
            }

            // The time is read before advance() so it belongs to the sample just copied; an
            // exception falls back to 0.
            long microSecond = 0;
            try {
                microSecond = extractor.getSampleTime();
            } catch (Exception e) {
                Log.e(TAG, "[inputDecoder] getSampleTime error e:"+e.toString());
                microSecond = 0;
            }

            decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, microSecond, 0);
            extractor.advance();
        }
        return true;
    }

    /**
     * Queues one stabilized frame into the encoder, or only the end-of-stream marker when
     * bStabilizeDone is true. Returns true only when the frame or the marker was queued. When no
     * input buffer frees within 10 ms, nothing is queued and false is returned.
     */
    public final boolean feedEncoder(byte[] stabilizeFrame, boolean bStabilizeDone)
    {
        boolean queued = false;
        if (encoder == null) {
            return queued;
        }

        int inputBufferId = -1;
        try {
            inputBufferId = encoder.dequeueInputBuffer(10 * 1000);
        } catch (Exception e) {
            Log.e(TAG, "[inputEncoder] mEncoder.dequeueInputBuffer error : " + e.toString());
            return queued;
        }

        // With bStabilizeDone true but no free buffer, the else-if below also fails on
        // INFO_TRY_AGAIN_LATER, so false is returned and run() drains the encoder and tries again.
        if (bStabilizeDone && inputBufferId >= 0) {
            try {
                encoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                queued = true;
            } catch (Exception e) {
                Log.e(TAG, "set Eno of stream Error e:"+e.toString());
            }
        } else if(inputBufferId != MediaCodec.INFO_TRY_AGAIN_LATER) {
            ByteBuffer inputBuffer = encoder.getInputBuffer(inputBufferId);

            // A new imageSize array is allocated on every call and used only as the color
            // conversion target.
            byte[] firstYuv = new byte[contentInfo.imageSize];

            long presentationTimeUs = 0;
            // Presentation time is frame count divided by frame rate. Example: at 30 fps the frame
            // queued when encodeInputFrames is 45 gets 45 / 30 * 1,000,000 = 1,500,000 µs, and the
            // first frame gets 0. A zero frame rate is replaced by 30 here and in contentInfo.
            if (encodeInputFrames > 0) {
                if (contentInfo.frameRate != 0)
                    presentationTimeUs = (long) ((float) (encodeInputFrames) / (float) contentInfo.frameRate * 1e6f);
                else {
                    presentationTimeUs = (long) ((float) encodeInputFrames / 30.0f * 1e6f);
                    Log.e(TAG, "Frame rate is null so make it 30");
                    contentInfo.frameRate = 30;
                }
            }

            if (presentationTimeUs < 0) {
                Log.e(TAG, "queued input presentationTimeUs(" + presentationTimeUs + ") encodeInputFrames (" + encodeInputFrames + ") mContentInfo.nFrameRate(" + contentInfo.frameRate + ")");
            }

            // For color formats 21 and 2141391876 the frame is passed through
            // ColorConverter.convertFrame into a temporary of imageSize bytes before queueing.
            // Other formats are queued as they are, from the frame's first imageSize bytes (a
            // preview frame buffer is about two image sizes long).
            if (contentInfo.colorFormat == 2141391876 || contentInfo.colorFormat == 21) {
                ColorConverter.convertFrame(firstYuv, stabilizeFrame, contentInfo.width, contentInfo.height, 12);
                stabilizeFrame = firstYuv;
            }

            // Exactly imageSize bytes are copied and queued, so stabilizeFrame must hold at least
            // that many; the limit marks the valid data in the buffer.
            inputBuffer.put(stabilizeFrame, 0, contentInfo.imageSize);
            ((Buffer) inputBuffer).limit(contentInfo.imageSize);
            encoder.queueInputBuffer(inputBufferId, 0, contentInfo.imageSize, presentationTimeUs, 0);

            // The counter grows only for queued frames, so timestamps stay evenly spaced even when
            // earlier calls returned false and were retried.
            encodeInputFrames++;

            queued = true;
        }
        return queued;
    }

    /**
     * Sets cancelled and forceStop before the base interrupt, so run() leaves its loop at the next
     * check and then releases every codec and deletes the output at resultPath.
     */
    @Override
    public void interrupt() {
        if (logEnabled) Log.d(TAG, "Interrupt called");
        cancelled = true;
        forceStop = true;
        super.interrupt();
    }

    /**
     * Performs the pass chosen by processMode. Preprocessing feeds the decoder, turns each decoded
     * frame into a packed YUV array and hands it to MotionDetect(); at the decoder's end of stream
     * the engine finishes and reports the output size. Export reopens the source, stabilizes each
     * frame with Processing(), queues it into the encoder, drains encoder output into the muxer on
     * every iteration and, after the encoder's end of stream, muxes the audio by copying or by
     * decoding and re-encoding to AAC.
     */
    @Override
    public void run() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        if ("".equals(sourceFile)) {
            Log.e(TAG,"Select file for Demo first mStabilizer("+stabilizer + ") mstrSourcefile(" + sourceFile + ")");

            return;
        }

        // 10 ms wait for decoder output on each iteration.
        int timeoutUs = 1000 * 10;

        progress = 0;

        if (progressCallback != null) {
            progressCallback.onProgress(0, "Stabilize Transform...");
        }

        byte[] stabilizedFrame = null;
        byte[] convertedFrame = null;
        byte[] decodedFrame = null;
        int decodeErrorCount = 0;
        // feedingInput is true while input still has to be fed, and feedDecoder() turns it false at
        // end of stream.
        boolean feedingInput = true;
        // decoding stays true until the decoder's end of stream. After that only the
        // encoder is drained.
        boolean decoding = true;
        // motiondetect is cleared at the decoder's end of stream so the preprocessing branch is
        // not entered again, needDecoderInit makes the export branch reopen the source on its
        // first iteration, and lastCallbackMessage becomes the value of the final callback.
        boolean motiondetect = true;
        float exportProgress = 0f;
        boolean needDecoderInit = true;
        float lastCallbackMessage = 0.0f;

        // processMode is read once per iteration, so a change from another thread switches branch
        // at the next iteration.
        while (running && !cancelled) {
            eProcessMode currentMode = processMode;
            // Here needDecoderInit is only cleared; startProcessing() already opened the decoder
            // for this pass.
            if (currentMode == eProcessMode.preprocessing && motiondetect) {
                if (needDecoderInit) {
                    needDecoderInit = false;
                }

                // Without a decoder, because the source could not be opened or no decoder fits,
                // the pass ends with a final callback of 0.
                if (decoder == null) {
                    Log.e(TAG, "Decoder is not prepared");
                    break;
                }

                // One sample is fed per iteration until feedDecoder() returns false; output is
                // still dequeued afterwards until the decoder signals end of stream.
                if (feedingInput) {
                    feedingInput = feedDecoder(decoder, extractor);
                    frameCounter++;
                }

                int outputBufferId;
                try {
                    outputBufferId = decoder.dequeueOutputBuffer(info, timeoutUs);
                } catch (Exception e) {
                    Log.e(TAG, ("Decoder.dequeueOutputBuffer error e :" + e.getMessage()));
                    decodeErrorCount++;
                    outputBufferId = MediaCodec.INFO_TRY_AGAIN_LATER;
                }

                // More than 100 failed dequeues end the pass without finishing the engine's
                // detection.
                if (decodeErrorCount > 100) {
                    Log.e(TAG, "Cannot decode anymore");
                    break;
                }

                switch (outputBufferId) {
                    // The decoder's output format defines the frame geometry; the visible size
                    // comes from the crop rectangle when present, since width and height may
                    // include alignment padding. Example: crop-right 1919, crop-left 0,
                    // crop-bottom 1079 and crop-top 0 give 1920 x 1080, so imageSize is 1920 *
                    // 1080 * 3 / 2 = 3,110,400 bytes.
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {
                        Log.d(TAG, "INFO_OUTPUT_FORMAT_CHANGED format : " + decoder.getOutputFormat());
                        MediaFormat newFormat = decoder.getOutputFormat();
                        contentInfo.width = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                        if(newFormat.containsKey("crop-left") && newFormat.containsKey("crop-right")) {
                            Log.d(TAG, "crop-left[" + newFormat.getInteger("crop-left")+ "], crop-right[" + newFormat.getInteger("crop-right")+ "]");
                            contentInfo.width = newFormat.getInteger("crop-right") + 1 - newFormat.getInteger("crop-left");
                        }
                        contentInfo.height = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        if(newFormat.containsKey("crop-top") && newFormat.containsKey("crop-bottom")) {
                            Log.d(TAG, "crop-top[" + newFormat.getInteger("crop-top")+ "], crop-bottom[" + newFormat.getInteger("crop-bottom")+ "]");
                            contentInfo.height = newFormat.getInteger("crop-bottom") + 1 - newFormat.getInteger("crop-top");
                        }
                        contentInfo.imageSize = contentInfo.height * contentInfo.width * 3 / 2;
                        contentInfo.colorFormat = newFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        Log.d(TAG, "Format Change Color format(" + contentInfo.colorFormat + ")");
                        // Stride and slice height describe the padded buffer, and paddingX and
                        // paddingY the extra columns and rows. Example: stride 1920 with
                        // crop-right 1919 gives paddingX 0, slice height 1088 with crop-bottom
                        // 1079 gives paddingY 8, and sliceSize is 1920 * 1088 * 3 / 2 = 3,133,440.
                        // These keys are read without a check, so the decoder must report them.
                        contentInfo.stride = newFormat.getInteger(MediaFormat.KEY_STRIDE);
                        contentInfo.sliceHeight = newFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
                        newFormat.getInteger("crop-left");
                        newFormat.getInteger("crop-top");
                        contentInfo.paddingX = contentInfo.stride - (newFormat.getInteger("crop-right") + 1);
                        contentInfo.paddingY = contentInfo.sliceHeight - (newFormat.getInteger("crop-bottom") + 1);
                        contentInfo.sliceSize = contentInfo.stride * contentInfo.sliceHeight * 3 / 2;
                        if (contentInfo.rotation == 0 && contentInfo.width < contentInfo.height) {
                            needsRotation = true;
                        }

                        // The engine is created on the first format change only, from the size and
                        // rotation just read, and this pass gives it no watermark.
                        if (stabilizer == null) {
                            stabilizer = new Stabilizer();
                            stabilizer.SetFastMode(fastMode);
                            stabilizer.Init(dataFileName, true, contentInfo.width, contentInfo.height, true, contentInfo.rotation, null, 0, 0, stabilizeLevel);
                            if (logEnabled)
                                Log.d(TAG, "init mStabilizer of decoder for MotionDetect format changed mContentInfo info" +
                                        "\nwidth(" + contentInfo.width + ")" +
                                        " \nHeight(" + contentInfo.height + ")" +
                                        " \nImage size(" + contentInfo.imageSize + ")" +
                                        " \nColor format(" + contentInfo.colorFormat + ")" +
                                        " \nnBitRate(" + contentInfo.bitrate + ")" +
                                        " \nrotation(" + contentInfo.rotation + ")" +
                                        " \nfast mode(" + fastMode + ") ");
                        }

                        break;
                    }

                    case MediaCodec.INFO_TRY_AGAIN_LATER: {
                        if (logEnabled) Log.d(TAG, ("(preprocessing) INFO_TRY_AGAIN_LATER"));
                        break;
                    }

                    // The returned array is not kept, since frames are read through
                    // getOutputBuffer(int).
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED: {
                        Log.d(TAG, ("INFO_OUTPUT_BUFFERS_CHANGED"));
                        decoder.getOutputBuffers();
                        break;
                    }


                    default: {
                        // Progress is the frame's time as a percentage of the duration. Example: a
                        // frame at 4,000,000 µs of a 10,000,000 µs file gives 40.
                        float detectProgress = (float) ((((float) info.presentationTimeUs) / (float) contentInfo.duration) * 100.0f);

                        ByteBuffer outputBuffer = decoder.getOutputBuffer(outputBufferId);
                        // decodedFrame and convertedFrame are allocated on the first frame and then
                        // reused. decodedFrame takes the size of that first decoder buffer, or of a
                        // later larger one.
                        if (decodedFrame == null || decodedFrame.length < info.size) {
                            decodedFrame = new byte[info.size];
                        }
                        if (convertedFrame == null) {
                            convertedFrame = new byte[contentInfo.imageSize];
                        }

                        //copy data to a byte array
                        try{
                            // A failed copy is only logged, and the frame is still converted and
                            // passed to the engine.
                            outputBuffer.get(decodedFrame, 0, info.size);
                        } catch (Exception e) {
                            Log.e(TAG, "outputBuffer.get Error..."+"offset(" + info.offset +  "), info.size(" + info.size + "), nImageSize("+contentInfo.imageSize+"), nSlicesize("+contentInfo.sliceSize+")");
                        }

                        // The converter is chosen by color format and given the stride, slice
                        // height and padding, turning decodedFrame into the imageSize array
                        // convertedFrame that the engine reads.
                        if (contentInfo.colorFormat == 2141391876 || contentInfo.colorFormat == 21) {
                            ColorConverter.convertSemiPlanar(decodedFrame, convertedFrame, contentInfo.stride, contentInfo.sliceHeight, contentInfo.paddingX, contentInfo.paddingY);
                        } else {
                            ColorConverter.convertPlanar(decodedFrame, convertedFrame, contentInfo.stride, contentInfo.sliceHeight, contentInfo.paddingX, contentInfo.paddingY);
                        }

                        ByteBuffer.allocate(contentInfo.imageSize).put(convertedFrame, 0, contentInfo.imageSize);
                        // Only the first frame is kept: one clone stays as decoded and the other
                        // is blurred in place by the engine. blurSize scales with the frame area,
                        // for example 1920 * 1080 * 4.5e-05 = 93.3, truncated to 93. A blur result
                        // of -1024 is reported and ends the thread without the final "Done"
                        // callback.
                        if(firstFrame == null) {
                            firstFrame = convertedFrame.clone();
                            firstFrameCopy = convertedFrame.clone();
                            blurSize = (int) (contentInfo.height * contentInfo.width * 4.5e-05);
                            if (logEnabled) Log.d(TAG, "Set first frame and blur image blursize(" + blurSize + ") mContentInfo.nHeight(" + contentInfo.height + ") mContentInfo.nWidth(" + contentInfo.width + ")");
                            if (stabilizer.BlurImage(firstFrameCopy, contentInfo.width, contentInfo.height, contentInfo.width, blurSize) == -1024)
                            {
                                if (logEnabled) Log.d(TAG, "blur image failed, Not enough memory");
                                if (progressCallback != null)
                                    progressCallback.onProgress(-1024, "Not enough memory");
                                return;
                            }
                        }

                        // Each decoded frame goes to MotionDetect() with 0; the end-of-stream path
                        // below calls it once more with null and 1.
                        stabilizer.MotionDetect(convertedFrame, 0);

                        if (progressCallback != null) {
                            // never report a smaller progress than before
                            if (detectProgress < progress)
                                detectProgress = progress;
                            else
                                progress = detectProgress;
                            progressCallback.onProgress(detectProgress, "MP4 Motion Detecting...");
                        } else {
                            Log.e(TAG, "mCallback is null");
                        }

                        // The output buffer goes back to the decoder after the engine has read
                        // convertedFrame, so the decoder can refill it; a failure is only logged.
                        if (decoder != null) {
                            try {
                                decoder.releaseOutputBuffer(outputBufferId, false);
                            } catch (Exception e) {
                                Log.e(TAG, "decoder releaseOutputBuffer error");
                            }
                        } else {
                            if (logEnabled)
                                Log.d(TAG, "Decoder is not initialized");
                        }

                        // At end of stream the detection is completed, the decoder released and
                        // running cleared, so the loop ends and the final callback carries -10.
                        // The decoder field itself is not nulled here.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            if (logEnabled) Log.d(TAG, "BUFFER_FLAG_END_OF_STREAM Motion Detecting done");

                            stabilizer.MotionDetect(null, 1);
                            decoder.release();
                            stabilizer.GetReport();

                            outputWidth = stabilizer.outputwidth;
                            outputHeight = stabilizer.outputheight;
                            avgStabilizeTime = stabilizer.fAvgTime_Stabilize;

                            Log.d(TAG, "Motiondetect Done width("+outputWidth + ") height ("+outputHeight+")");
                            running = false;
                            lastCallbackMessage = -10;
                            motiondetect = false;
                            // the export pass starts with a fresh decoder
                            needDecoderInit = true;
                        }

                        if (cancelled) {
                            running = false;
                        }
                        break;
                    }
                }
            } else if (currentMode == eProcessMode.export) {

                // The export branch always reopens the source with initDecoder(), replacing any
                // extractor and decoder, and restarts the counters, BufferInfo and flags so
                // decoding starts again at time 0.
                if (needDecoderInit) {
                    if (logEnabled)
                        Log.d(TAG, "first initDecoder again for Stabilizer " + sourceFile);
                    needDecoderInit = false;
                    initDecoder(0, sourceFile);

                    frameCounter = 0;
                    info = new MediaCodec.BufferInfo();
                    feedingInput = true;
                    decoding = true;
                }

                // Feeding and decoding are tracked apart because output keeps arriving after the
                // input's end of stream has been queued.
                if(feedingInput) {
                    feedingInput = feedDecoder(decoder, extractor);
                    frameCounter++;
                }

                if (decoding) {
                    if (decoder == null) {
                        Log.e(TAG, "Decoder is not prepared");
                        break;
                    }
                    int outputBufferId;
                    try {
                        outputBufferId = decoder.dequeueOutputBuffer(info, timeoutUs);
                    } catch (Exception e) {
                        Log.e(TAG, ("run [export] mDecoder.dequeueOutputBuffer error e :"+e.toString()));
                        outputBufferId = MediaCodec.INFO_TRY_AGAIN_LATER;
                    }

                    switch (outputBufferId) {
                        // Same geometry as in motion detection; in addition initEncoder() runs on
                        // every decoder format change, creating the encoder and muxer from this
                        // size.
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {
                            Log.d(TAG, "Export INFO_OUTPUT_FORMAT_CHANGED format : " + decoder.getOutputFormat());
                            MediaFormat newFormat = decoder.getOutputFormat();

                            contentInfo.width = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                            if(newFormat.containsKey("crop-left") && newFormat.containsKey("crop-right")) {
                                Log.d(TAG, "crop-left[" + newFormat.getInteger("crop-left")+ "], crop-right[" + newFormat.getInteger("crop-right")+ "]");
                                contentInfo.width = newFormat.getInteger("crop-right") + 1 - newFormat.getInteger("crop-left");
                            }
                            contentInfo.height = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                            if(newFormat.containsKey("crop-top") && newFormat.containsKey("crop-bottom")) {
                                if (logEnabled) Log.d(TAG, "crop-top[" + newFormat.getInteger("crop-top")+ "], crop-bottom[" + newFormat.getInteger("crop-bottom")+ "]");
                                contentInfo.height = newFormat.getInteger("crop-bottom") + 1 - newFormat.getInteger("crop-top");
                            }

                            contentInfo.imageSize = contentInfo.height * contentInfo.width * 3 / 2;
                            contentInfo.colorFormat = newFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                            contentInfo.stride = newFormat.getInteger(MediaFormat.KEY_STRIDE);
                            contentInfo.sliceHeight = newFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
                            newFormat.getInteger("crop-left");
                            newFormat.getInteger("crop-top");
                            contentInfo.paddingX = contentInfo.stride - (newFormat.getInteger("crop-right") + 1);
                            contentInfo.paddingY = contentInfo.sliceHeight - (newFormat.getInteger("crop-bottom") + 1);
                            contentInfo.sliceSize = contentInfo.stride * contentInfo.sliceHeight * 3 / 2;

                            initEncoder();
                            // The engine is created only when none exists, with the export flags
                            // and the optional watermark; a strength set earlier is applied right
                            // after Init().
                            if (stabilizer == null) {
                                stabilizer = new Stabilizer();
                                if (useCustomMask) {
                                    stabilizer.Init(dataFileName, false, contentInfo.width, contentInfo.height, false, contentInfo.rotation, watermarkPixels, watermarkWidth, watermarkHeight, stabilizeLevel);
                                } else {
                                    stabilizer.Init(dataFileName, false, contentInfo.width, contentInfo.height, false, contentInfo.rotation, null, watermarkWidth, watermarkHeight, stabilizeLevel);
                                }

                                if (pendingStrength != 0) {
                                    stabilizer.setStrength(pendingStrength);
                                }
                                if (logEnabled)
                                    Log.d(TAG, ("init mStabilizer for Export format changed width(" + contentInfo.width + ") Height(" + contentInfo.height + ") Image size(" + contentInfo.imageSize + ") Color format(" + contentInfo.colorFormat + ") nBitRate(" + contentInfo.bitrate + ")"));
                            }
                            if (logEnabled)
                                Log.d(TAG, ("Export Decode format changed width(" + contentInfo.width + ") Height(" + contentInfo.height + ") Image size(" + contentInfo.imageSize + ") Color format(" + contentInfo.colorFormat + ")"));
                            break;
                        }
                        case MediaCodec.INFO_TRY_AGAIN_LATER: {
                            break;
                        }
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED: {
                            Log.d(TAG, ("INFO_OUTPUT_BUFFERS_CHANGED"));
                            decoder.getOutputBuffers();
                            break;
                        }


                        default: {

                            // Example: a frame at 5,000,000 µs of a 10,000,000 µs file gives 50,
                            // or 25 when the audio will be converted.
                            exportProgress = (float) ((((float) info.presentationTimeUs) / (float) contentInfo.duration) * 100.0f);

                            // the second half of the progress is used for the audio conversion
                            if (audioConvert) {
                                exportProgress /= 2.0f;
                            }

                            ByteBuffer outputBuffer = decoder.getOutputBuffer(outputBufferId);
                            if (decodedFrame == null || decodedFrame.length < info.size) {
                                decodedFrame = new byte[info.size];
                            }
                            if (convertedFrame == null) {
                                convertedFrame = new byte[contentInfo.imageSize];
                            }
                            // Buffers are allocated once and reused. For preview, stabilizedFrame
                            // gets two image sizes plus width * stabilizeLevel * 3 / 2 bytes, so
                            // 1920 x 1080 at level 4 needs 3,110,400 * 2 + 11,520 = 6,232,320
                            // bytes; other types get one image size.
                            if (stabilizedFrame == null) {
                                if (transType.value() == eTransType.preview.value()) {
                                    stabilizedFrame = new byte[contentInfo.imageSize + contentInfo.imageSize + contentInfo.width * stabilizeLevel * 3 / 2]; // max stabiling size
                                } else
                                    stabilizedFrame = new byte[contentInfo.imageSize];
                            }

                            //copy data to a byte array
                            try{
                                // On a failed copy the buffer goes back to the decoder and
                                // continue restarts the loop, so this frame is skipped and the
                                // end-of-stream check and encoder drain wait for the next
                                // iteration.
                                outputBuffer.get(decodedFrame, 0, info.size);
                            } catch (Exception e) {
                                Log.e(TAG, "get Buffer failed info Offset("+ info.offset + ") size(" +info.size + ") imageSize ("+ contentInfo.imageSize+")" );
                                decoder.releaseOutputBuffer(outputBufferId, false);
                                continue;
                            }

                            if (contentInfo.colorFormat == 2141391876 || contentInfo.colorFormat == 21) {
                                ColorConverter.convertSemiPlanar(decodedFrame, convertedFrame, contentInfo.stride, contentInfo.sliceHeight, contentInfo.paddingX, contentInfo.paddingY);
                            } else {
                                ColorConverter.convertPlanar(decodedFrame, convertedFrame, contentInfo.stride, contentInfo.sliceHeight, contentInfo.paddingX, contentInfo.paddingY);
                            }

                            if (stabilizer != null) {
                                // -1: the engine's own count of frames decoded in this pass
                                // (frameCounter counts feeds, ahead of the decoder's output).
                                stabilizer.Processing(convertedFrame, stabilizedFrame, -1, transType.value());
                                stabilizedFrames++;
                                // The decoder's end-of-stream frame is still stabilized, but the
                                // encoder receives only the end-of-stream marker in its place.
                                // While the encoder has no free input buffer, its output is
                                // drained, so neither the frame nor the marker is dropped.
                                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                                    while (!feedEncoder(stabilizedFrame, false) && encoder != null && !cancelled) {
                                        drainEncoder();
                                    }
                                } else {
                                    if (logEnabled) Log.d(TAG, "BUFFER_FLAG_END_OF_STREAM Stabilize close inputEncoder");
                                    while (!feedEncoder(null, true) && encoder != null && !cancelled) {
                                        drainEncoder();
                                    }
                                    // The engine's report is read only after the end-of-stream
                                    // marker has been queued into the encoder.
                                    stabilizer.GetReport();
                                    avgStabilizeTime = stabilizer.fAvgTime_Stabilize;
                                    if (logEnabled) Log.d(TAG, ("Stabilizer is Done  fAvgTime_Stabilize("+avgStabilizeTime+")"));
                                }

                                try{
                                    decoder.releaseOutputBuffer(outputBufferId, false);
                                } catch (Exception e) {
                                    Log.e(TAG, ("decoder releaseOutputBuffer error when exporting"));
                                }
                            } else {
                                Log.e(TAG, "mStabilizer is null");
                            }
                            break;
                        }
                    }

                    // The flags of the last dequeued buffer are checked after the switch: once end
                    // of stream has come out of the decoder it is released and decoding stops,
                    // while the loop keeps draining the encoder until its own end of stream.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (logEnabled) Log.d(TAG, "BUFFER_FLAG_END_OF_STREAM Stabilize done");
                        decoder.release();
                        decoder = null;
                        decoding = false;
                    }
                }

                // drainEncoder() runs once per iteration, also while decoding; its true result,
                // the encoder's end of stream, starts the audio stage and ends the pass.
                if (encoder == null) {
                    Log.w(TAG, "mEncoder is not prepared");
                } else if (drainEncoder()) {

                    // The extractor is switched from the video track to the audio track and
                    // rewound, so the audio is read from its start.
                    if (hasAudio &&
                            (audioMuxerTrack >= 0)) {
                        MediaCodec.BufferInfo audioBuffInfo = new MediaCodec.BufferInfo();
                        ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);

                        for (int i = 0; i < extractor.getTrackCount(); i++) {
                            extractor.unselectTrack(i);
                        }
                        extractor.selectTrack(audioTrack);
                        extractor.seekTo(0, 0);
                        if (logEnabled) Log.d(TAG, "mEncoder and Muxer is Done");
                        if (logEnabled) Log.d(TAG, "Ready to Muxing for Audio data bAddAuido(" + hasAudio + ")" +
                                " mAudioMuxerTrack(" + audioMuxerTrack + ")" +
                                " mAudioTrack(" + audioTrack + ") muxer(" + muxer + ")");
                        Log.d(TAG, "Audio data Muxing start");

                        int audioSampleCount;
                        if (audioConvert) {
                            Log.d(TAG, "Audio data should be conveted");

                            // The decoder is started and fed from the extractor, and the encoder
                            // gets a started codec with a format rebuilt like the one
                            // drainEncoder() added to the muxer. The muxer track from
                            // drainEncoder() is reused, so the encoder's own format change is only
                            // logged below.
                            MediaFormat format = extractor.getTrackFormat(audioTrack);
                            MediaFormat audioFormat = new MediaFormat();
                            MediaCodec audioDecoder = createAudioDecoder(format, true);

                            // decoded PCM that did not fit into the last encoder input buffer
                            ByteBuffer buff = ByteBuffer.allocate(8192);
                            ((Buffer) buff).limit(0);

                            // Channel count and rate fix the PCM timestamps below as bytes *
                            // 1,000,000 / (channels * rate * 2), counting two bytes per sample.
                            // Example: stereo at 44100 Hz is 176,400 bytes a second, so an offset
                            // of 88,200 bytes is 500,000 µs.
                            audioChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            audioSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

                            audioFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
                            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                            audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));

                            if (format.containsKey(MediaFormat.KEY_BIT_RATE))
                                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, format.getInteger(MediaFormat.KEY_BIT_RATE));
                            else
                                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
                            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                            if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE))
                                audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                            else
                                audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1048576);


                            MediaCodec audioEncoder = createAudioEncoder(audioFormat, true);
                            if (logEnabled) Log.d(TAG, "Audio data muxing getSampleTrackIndex(" + extractor.getSampleTrackIndex() + ") getSampleTime(" + extractor.getSampleTime() + ")");
                            progress = 0;
                            if (audioEncoder != null) {
                                boolean muxerEOS = false;
                                audioSampleCount = 0;
                                boolean sawInputEOS = false;
                                boolean decoderEOS = false;
                                boolean pendingBufferedInput = false;
                                long audioTimeoffset = 0;

                                // Each round feeds the decoder one compressed sample, then
                                // alternates between writing encoded AAC to the muxer and moving
                                // decoded PCM into the encoder, until the encoder outputs end of
                                // stream or cancelled is set. Without an audio encoder nothing is
                                // muxed and the single dummy sample below is written.
                                while (!muxerEOS && !cancelled) {

                                    if (!sawInputEOS) {
                                        int inBufferId = audioDecoder.dequeueInputBuffer(10000);
                                        if (logEnabled)
                                            Log.d(TAG, "Audio data decoder inBuffer inBufferId(" + inBufferId + ") deqeue");
                                        if (inBufferId >= 0) {
                                            ByteBuffer audioBuf = audioDecoder.getInputBuffer(inBufferId);
                                            int sampleSize = extractor.readSampleData(audioBuf, 0);
                                            if (logEnabled)
                                                Log.d(TAG, "Audio data decoder inBuffer named audioBuf size (" + sampleSize + ") deqeue sampleSize(" + audioBuf.limit() + ")");
                                            if (sampleSize >= 0) {
                                                // Decoder input keeps the extractor's timestamp and
                                                // sample flags.
                                                audioDecoder.queueInputBuffer(inBufferId, 0, sampleSize, extractor.getSampleTime(), extractor.getSampleFlags());
                                                extractor.advance();
                                            } else {
                                                if (logEnabled)
                                                    Log.d(TAG, "Audio data decoder input data done so feed eof to decoder");
                                                audioDecoder.queueInputBuffer(inBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                                sawInputEOS = true;
                                            }
                                        }
                                    }

                                    boolean decOutputBufLoop = !decoderEOS;
                                    boolean encOutputBufLoop = true;

                                    // && binds before ||, so the loop runs while encoder output is
                                    // still expected, or while decoder output is expected and
                                    // cancelled is false; each exit path clears one of the two
                                    // flags.
                                    while (encOutputBufLoop || decOutputBufLoop && !cancelled) {
                                        int outBufferId = audioEncoder.dequeueOutputBuffer(audioBuffInfo, 10000);
                                        exportProgress = (float) info.presentationTimeUs >= 0 ? (float) audioBuffInfo.presentationTimeUs / contentInfo.duration * 100.0f / 2.0f + 50.0f : 0;
                                        // Audio progress fills 50 to 100. Example: encoded audio
                                        // at 5,000,000 µs of a 10,000,000 µs file gives 5 / 10 *
                                        // 100 / 2 + 50 = 75.
                                        exportProgress = (float) audioBuffInfo.presentationTimeUs / contentInfo.duration * 100.0f / 2.0f + 50.0f;
                                        if (logEnabled)
                                            Log.d(TAG, "Audio data encoder dequeueOutputBuffer outBufferId (" + outBufferId + ") audioBufferInfo size(" + audioBuffInfo.size + ") presentime(" + audioBuffInfo.presentationTimeUs + ")");

                                        if (outBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                            MediaFormat changedFormat = audioEncoder.getOutputFormat();
                                            if (logEnabled)
                                                Log.d(TAG, "Audio data encoder INFO_OUTPUT_FORMAT_CHANGED Format(" + audioFormat + ") to changed format (" + changedFormat + ")");
                                            if (logEnabled)
                                                Log.d(TAG, "Audio data encoder addTrack mAudioMuxerTrack(" + audioMuxerTrack + ")");
                                            encOutputBufLoop = false;
                                        } else if (outBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                            encOutputBufLoop = false;
                                        } else if (outBufferId >= 0 && audioMuxerTrack >= 0) {
                                            ByteBuffer encodedBuffer = audioEncoder.getOutputBuffer(outBufferId);
                                            if (encodedBuffer != null) {
                                                muxer.writeSampleData(audioMuxerTrack, encodedBuffer, audioBuffInfo);
                                                audioSampleCount++;
                                            }
                                            audioEncoder.releaseOutputBuffer(outBufferId, false);
                                            if (logEnabled)
                                                Log.d(TAG, "Audio data muxing encodedBuffer.size(" + encodedBuffer.limit() +
                                                        ") audioBuffInfo.size(" + audioBuffInfo.size + ") mAudioMuxerTrack(" +
                                                        audioMuxerTrack +
                                                        ") audioSampleCount (" + audioSampleCount + ")");
                                            if (progress > exportProgress)
                                                exportProgress = progress;
                                            else
                                                progress = exportProgress;
                                            if (progressCallback != null) {
                                                progressCallback.onProgress(exportProgress, "Stabilize Transform...");
                                            }
                                            if ((audioBuffInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                                if (logEnabled)
                                                    Log.d(TAG, "Audio data muxing done");
                                                muxerEOS = true;
                                                decOutputBufLoop = false;
                                            } else {
                                                encOutputBufLoop = false;
                                            }
                                        }

                                        // PCM is fed only until the decoder's end of stream has
                                        // been passed on, and presentationTimeUs is computed from
                                        // the bytes queued before this buffer.
                                        if (!decoderEOS && !cancelled) {
                                            long presentationTimeUs = audioTimeoffset * 1000000L / (audioChannels * audioSampleRate * 2);
                                            // Leftover PCM that fills at least one encoder input
                                            // is queued before new decoder output is taken, so the
                                            // bytes stay in order.
                                            if (pendingBufferedInput) {
                                                // feed the PCM left over from the last decoder output first
                                                int inputBufId = audioEncoder.dequeueInputBuffer(10000);
                                                if (inputBufId >= 0) {
                                                    ByteBuffer inBuf;
                                                    try {
                                                        inBuf = audioEncoder.getInputBuffer(inputBufId);
                                                    } catch (Exception e) {
                                                        Log.e(TAG, "Audio data getImputBuffer Error e:"+e.toString());
                                                        inBuf = null;
                                                    }

                                                    if (inBuf == null) {
                                                        Log.d(TAG, "Audio data Encoded inputBuffer is not prepared");
                                                        continue;
                                                    }
                                                    if (logEnabled)
                                                        Log.d(TAG, "Audio data Encoder.dequeueInputBuffer InputBuffer for encoder inBufferId(" + inputBufId + ")");
                                                    if (logEnabled)
                                                        Log.d(TAG, "Audio data Put dec out buffet to enc input buffer frame count (" + audioSampleCount + ")");

                                                    // A full input buffer is cut from the leftover and
                                                    // the rest moved to the front of buff. Example:
                                                    // 6,000 buffered bytes and a 4,096-byte input give
                                                    // 4,096 queued and 1,904 kept.
                                                    if (buff.limit() >= inBuf.limit()) {
                                                        ByteBuffer retByte = ByteBuffer.allocate(buff.limit());
                                                        retByte.put(buff);
                                                        inBuf.put(retByte.array(), 0, inBuf.limit());
                                                        ((Buffer) retByte).position(inBuf.limit());
                                                        ByteBuffer remains = retByte.slice();
                                                        if (remains.limit() <= 0) {
                                                            Log.d(TAG, "there is no sliced buffer");
                                                            ((Buffer) buff).limit(0);
                                                        } else {
                                                            ((Buffer) buff).limit(remains.limit());
                                                            ((Buffer) buff).rewind();
                                                            buff.put(remains);
                                                            ((Buffer) buff).position(0);
                                                        }
                                                    } else {
                                                        ((Buffer) buff).position(0);
                                                        inBuf.put(buff.array(), 0, inBuf.limit());
                                                    }
                                                    ((Buffer) inBuf).position(0);
                                                    // The whole input buffer is queued at the computed
                                                    // time, and its size is added to the byte offset for
                                                    // the next timestamp.
                                                    audioEncoder.queueInputBuffer(inputBufId, 0, inBuf.limit(), presentationTimeUs, 0);
                                                    audioTimeoffset += (long) inBuf.limit();
                                                    pendingBufferedInput = false;
                                                    continue;
                                                }
                                                if (logEnabled)
                                                    Log.d(TAG, "Audio data Encoded dequeueInputBuffer later");
                                            } else {
                                                MediaCodec.BufferInfo decOutBufInfo = new MediaCodec.BufferInfo();
                                                int i = audioDecoder.dequeueOutputBuffer(decOutBufInfo, 10000);
                                                if (logEnabled)
                                                    Log.d(TAG, "Audio data Decoder.dequeueOutputBuffer decoderoutBufferId(" + i + ") , decOutBufferInfo.size(" + decOutBufInfo.size + ") decOutBufferInfo.presentationTimeUs(" + decOutBufInfo.presentationTimeUs + ")");
                                                // Negative results are status codes; only
                                                // INFO_TRY_AGAIN_LATER ends the feeding round, any
                                                // other status retries at once.
                                                if (i < 0) {
                                                    if (i == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                                        decOutputBufLoop = false;
                                                    }
                                                    continue;
                                                }

                                                // The decoded PCM is copied into one encoder input
                                                // buffer, directly or through buff, and the decoder
                                                // buffer is then released.
                                                ByteBuffer decoderOutputBuff = audioDecoder.getOutputBuffer(i);
                                                int inputBufId = audioEncoder.dequeueInputBuffer(10000);
                                                if (inputBufId >= 0) {
                                                    ByteBuffer inBuf;
                                                    try {
                                                        inBuf = audioEncoder.getInputBuffer(inputBufId);
                                                    } catch (Exception e) {
                                                        Log.e(TAG, "Audio data getImputBuffer Error e:"+e.toString());
                                                        inBuf = null;
                                                    }

                                                    if (inBuf == null) {
                                                        Log.d(TAG, "Audio data Encoded inputBuffer is not prepared");
                                                        continue;
                                                    }
                                                    if (logEnabled)
                                                        Log.d(TAG, "Audio data Encoder.dequeueInputBuffer InputBuffer for encoder inBufferId(" + inputBufId + ")");
                                                    if (logEnabled)
                                                        Log.d(TAG, "Audio data Put dec out buffet to enc input buffer frame count (" + audioSampleCount + ")");

                                                    // Direct path: the whole decoded buffer fits and
                                                    // nothing is left over, so it is queued with the
                                                    // decoder's own size, time and flags.
                                                    if (inBuf.limit() >= decoderOutputBuff.limit() && buff.limit() == 0) {
                                                        inBuf.put(decoderOutputBuff);
                                                        ((Buffer) inBuf).position(0);
                                                        audioEncoder.queueInputBuffer(inputBufId, 0, decOutBufInfo.size, decOutBufInfo.presentationTimeUs, decOutBufInfo.flags);
                                                        audioTimeoffset += (long) decOutBufInfo.size;
                                                    } else {
                                                        // Otherwise leftover and new PCM are joined. Example
                                                        // with a 4,096-byte input: nothing buffered and
                                                        // 6,000 decoded bytes give 4,096 queued and 1,904
                                                        // kept; the next 6,000 bytes join to 7,904, so 4,096
                                                        // are queued and 3,808 kept. When the joined data is
                                                        // smaller than the input buffer, all of it is queued
                                                        // and buff is emptied. These buffers take the
                                                        // byte-offset time, not the decoder's.
                                                        int bufferedSize = buff.limit();
                                                        if (decoderOutputBuff.limit() + bufferedSize >= inBuf.limit()) {
                                                            ByteBuffer retByte = ByteBuffer.allocate(decoderOutputBuff.limit() + buff.limit());
                                                            retByte.put(buff);
                                                            retByte.put(decoderOutputBuff);
                                                            inBuf.put(retByte.array(), 0, inBuf.limit());
                                                            ((Buffer) retByte).position(inBuf.limit());
                                                            ByteBuffer remains = retByte.slice();
                                                            if (remains.limit() <= 0) {
                                                                Log.d(TAG, "there is no sliced buffer");
                                                                ((Buffer) buff).limit(0);
                                                            } else {
                                                                ((Buffer) buff).limit(remains.limit());
                                                                ((Buffer) buff).rewind();
                                                                buff.put(remains);
                                                                ((Buffer) buff).position(0);
                                                            }
                                                        } else {
                                                            ((Buffer) buff).limit(bufferedSize + decoderOutputBuff.remaining());
                                                            ((Buffer) buff).position(bufferedSize);
                                                            buff.put(decoderOutputBuff);
                                                            ((Buffer) buff).position(0);
                                                            inBuf.put(buff);
                                                            ((Buffer) buff).limit(0);
                                                        }
                                                        ((Buffer) inBuf).flip();
                                                        // The decoder's flags are passed along, so its end
                                                        // of stream reaches the encoder with this buffer.
                                                        audioEncoder.queueInputBuffer(inputBufId, 0, inBuf.limit(), presentationTimeUs, decOutBufInfo.flags);
                                                        audioTimeoffset += (long) inBuf.limit();
                                                        // If the leftover is still at least one input buffer
                                                        // long, the next round drains it before asking the
                                                        // decoder again.
                                                        if (buff.limit() >= inBuf.limit()) {
                                                            ((Buffer) decoderOutputBuff).clear();
                                                            pendingBufferedInput = true;
                                                        } else {
                                                            pendingBufferedInput = false;
                                                        }
                                                    }
                                                    audioDecoder.releaseOutputBuffer(i, false);

                                                    // After the decoder's end of stream no more PCM is
                                                    // fed, but the encoder output loop keeps running
                                                    // until its own end of stream.
                                                    if ((decOutBufInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                                        if (logEnabled)
                                                            Log.d(TAG, "Audio data we did get all output from decoder");
                                                        decoderEOS = true;
                                                    }
                                                    continue;
                                                }
                                                if (logEnabled)
                                                    Log.d(TAG, "Audio data Encoded dequeueInputBuffer later");
                                            }
                                            decOutputBufLoop = false;
                                        }
                                    }
                                }

                                audioEncoder.stop();
                                audioEncoder.release();
                            } else {
                                audioSampleCount = 0;
                            }
                            // The extractor and the audio decoder are released whether or not an
                            // audio encoder was created.
                            extractor.release();
                            audioDecoder.stop();
                            audioDecoder.release();
                        } else {
                            // Copy path: each AAC sample is written unchanged, with its extractor
                            // time and flags, through one 256 KiB buffer reused for every sample,
                            // until readSampleData() returns -1.
                            boolean sawInputEOS = false;
                            audioSampleCount = 0;
                            while (!sawInputEOS) {
                                audioBuffInfo.offset = 0;
                                audioBuffInfo.size = extractor.readSampleData(buffer, 0);
                                if (logEnabled)
                                    Log.d(TAG, "Audio data muxing mExtractor.readSampleData size (" + audioBuffInfo.size + ") offset(" + audioBuffInfo.offset + ") audioBufferInfo : " + audioBuffInfo.flags + ")");

                                if (audioBuffInfo.size < 0) {
                                    Log.d(TAG, "saw input EOS.");
                                    audioBuffInfo.size = 0;
                                    sawInputEOS = true;
                                } else {
                                    audioBuffInfo.presentationTimeUs = extractor.getSampleTime();
                                    audioBuffInfo.flags = extractor.getSampleFlags();
                                    muxer.writeSampleData(audioMuxerTrack, buffer, audioBuffInfo);
                                    extractor.advance();
                                    audioSampleCount++;
                                }
                            }
                            extractor.release();
                        }

                        // With no audio sample written, one 380-byte zero-filled sample at time 0,
                        // flagged as a key frame, goes to the audio track before the muxer is
                        // stopped and released; failures are only logged.
                        if (audioSampleCount == 0) {
                            // write one dummy sample so that the muxer can be stopped without crashing
                            Log.d(TAG, "Audio Do something to do not make crash");

                            if (muxer != null) {
                                buffer = ByteBuffer.allocate(256*1024);
                                audioBuffInfo = new MediaCodec.BufferInfo();
                                audioBuffInfo.size = 380;
                                audioBuffInfo.offset = 0;
                                audioBuffInfo.presentationTimeUs = 0;
                                audioBuffInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                                try{
                                    muxer.writeSampleData(audioMuxerTrack, buffer, audioBuffInfo);
                                    Log.d(TAG, "Audio Muxer stop audioSampleCount 0");
                                    muxer.stop();

                                    Log.d(TAG, "Audio Muxer release audioSampleCount 0");
                                    muxer.release();
                                } catch (Exception e) {
                                    Log.e(TAG, "fail to stop and release Audio muxer error :"+e.toString());
                                }

                                Log.d(TAG, "set Audio Muxer null audioSampleCount 0");
                                muxer = null;
                            }

                        } else if (muxer != null) {
                            try {
                                Log.d(TAG, "Audio Muxer stop");
                                muxer.stop();
                            } catch (Exception e) {
                                Log.e(TAG, "fail to stop and release Audio muxer error :"+e.toString());
                            }
                            Log.d(TAG, "Audio Muxer release");
                            muxer.release();
                            Log.d(TAG, "set Audio Muxer null");
                            muxer = null;
                        }
                    } else if (hasAudio) {
                        if (muxer != null) {
                            muxer.stop();
                            muxer.release();
                            muxer = null;
                        }
                    }
                    if (logEnabled)  Log.d(TAG, "Muxing is done result file name(" + resultPath + ")");
                    // running is cleared so the loop ends, and the final callback carries -20.
                    running = false;
                    muxerStarted = false;
                    lastCallbackMessage = -20;

                } else {
                    // Until the encoder finishes, each iteration reports export progress, never
                    // below the last value; while no encoder exists -111 is sent instead.
                    if (progressCallback != null) {
                        // never report a smaller progress than before
                        if (progress > exportProgress)
                            exportProgress = progress;
                        else
                            progress = exportProgress;

                        if (encoder != null) {
                            progressCallback.onProgress(exportProgress, "Stabilize Transform...");
                        } else {
                            progressCallback.onProgress(-111, "Not Support Encoder");
                        }
                    }
                }
            }
        }

        // Only interrupt() sets forceStop; a loop that ends through completion or an error keeps
        // the output file.
        if(forceStop) {
            releaseCodecs(true);
            if (logEnabled) Log.d(TAG, "force stop so delete result file if exist");

            File tempDelFile = new File(resultPath);
            if (tempDelFile.exists()) {
                tempDelFile.delete();
                if (logEnabled) Log.d(TAG, "delete result file if exist result file name(" + resultPath + ")");
            }
        }

        if (logEnabled)Log.d(TAG, "call back Last message(" + lastCallbackMessage+ ")");

        // The final callback reaches the listener on every path that gets here, carrying whatever
        // lastCallbackMessage holds.
        if (progressCallback != null) {
            progressCallback.onProgress(lastCallbackMessage, "Done");
        }

        if (logEnabled)Log.d(TAG, "===================== Preprocessing or export is done ===========================Last message(" + lastCallbackMessage + ")");
    }
}
