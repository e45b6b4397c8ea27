package app.file;

/**
 * The format of the clip being decoded, filled by NxFileRender from the track format and from the
 * decoder's output format. Times are in microseconds.
 */
public class ContentInfo {
    /** visible frame size (crop applied) and the rotation hint in degrees */
    public int width;
    public int height;
    public int rotation;
    public int frameRate;
    public int bitrate;
    /** MediaCodecInfo.CodecCapabilities colour format of the decoder output */
    public int colorFormat;
    /** tight I420 frame: width * height * 3 / 2 bytes */
    public int imageSize;
    /** decoder buffer layout: row stride, rows per plane, padding right of and below the frame */
    public int stride;
    public int sliceHeight;
    public int paddingX;
    public int paddingY;
    public int sliceSize;
    public long duration;
    /** presentation time of the last decoded frame */
    public long position;
}
