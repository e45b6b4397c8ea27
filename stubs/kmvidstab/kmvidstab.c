/*
 * A stand-in for the native library kmvidstab_shared (libkmvidstab_shared.so) that
 * com.dorvinia.stabilizer.engine.Stabilizer loads. The original library is outside code that
 * cannot be had; this small C/JNI replacement does the same jobs for the callers:
 *  - analysis (InitStabilizer video=true, MotionDetect per frame, MotionDetect(null, 1)): global
 *    translation of each frame against the previous one from row and column projections of the
 *    Y plane, saved with the frame size to the data file;
 *  - InitStabilizer video=false reads the data file back (-1024 when missing or unreadable);
 *  - the trajectory is smoothed with a moving average whose radius is the strength (1..32), and
 *    each frame is corrected by shift-and-crop (the crop hides the borders the shift opens);
 *  - StabilizeTransform: workmode 0 writes the preview layout (original, a border of Y=0/UV=128,
 *    stabilized; side by side or stacked), workmodes 1 and 2 one stabilized frame with the
 *    watermark (ARGB) blended in the bottom-right corner;
 *  - StabilizeGetMCdata (translation in pixels, sampled as out(x) = in(x - trans) like
 *    StabilizeTransform does, crop percent, rotation 0 radians),
 *    ImageBlur (box blur in place), ResizeRGBA888 (bilinear), StabilizeReset, SetStrength,
 *    SetFastMode (projections on every second row and column), ReleaseStabilizer, GetReport.
 * Frames are tight planar I420, width * height * 3 / 2 bytes.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include <time.h>
#include <errno.h>
#include <sys/stat.h>

#define FAIL (-1024)
#define MAGIC 0x53564d4b /* "KMVS" */
#define MAX_CROP 30.0f   /* percent */

typedef struct {
    int w, h, rotation, margin, sideBySide, fastMode, strength, analyse, outW, outH;
    char *path;
    int *wm, wmW, wmH;
    /* analysis: motion of frame i against frame i-1 (dx[0] = dy[0] = 0) */
    float *dx, *dy;
    int count, cap;
    unsigned char *prevY, *curY;
    float *prevRow, *prevCol, *curRow, *curCol;
    /* corrections per frame and the crop that hides them */
    float *cx, *cy, crop;
    int current;
    double detectSec, stabilizeSec;
    int stabilized;
} Stab;

static double now_sec(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec * 1e-9;
}

static Stab *handle_of(jlong h) {
    return (h == 0 || h == FAIL) ? NULL : (Stab *) (intptr_t) h;
}

static void set_int(JNIEnv *env, jobject o, const char *name, int v) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I");
    if (f) (*env)->SetIntField(env, o, f, v); else (*env)->ExceptionClear(env);
}

static int get_int(JNIEnv *env, jobject o, const char *name) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I");
    if (f) return (*env)->GetIntField(env, o, f);
    (*env)->ExceptionClear(env);
    return 0;
}

static void set_float(JNIEnv *env, jobject o, const char *name, float v) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "F");
    if (f) (*env)->SetFloatField(env, o, f, v); else (*env)->ExceptionClear(env);
}

static void set_double(JNIEnv *env, jobject o, const char *name, double v) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "D");
    if (f) (*env)->SetDoubleField(env, o, f, v); else (*env)->ExceptionClear(env);
}

/* ---- trajectory ---- */

/* Moving average of the accumulated motion with radius = strength frames; the correction moves
 * each frame from its own position onto the smoothed one. The crop is the smallest one that
 * covers every correction, capped at MAX_CROP, and the corrections are held inside it. */
static void compute_corrections(Stab *s) {
    int n = s->count, i, j;
    free(s->cx); free(s->cy);
    s->cx = calloc(n > 0 ? n : 1, sizeof(float));
    s->cy = calloc(n > 0 ? n : 1, sizeof(float));
    s->crop = 0;
    if (n == 0 || !s->cx || !s->cy) return;
    double *tx = malloc(sizeof(double) * n), *ty = malloc(sizeof(double) * n);
    if (!tx || !ty) { free(tx); free(ty); return; }
    double ax = 0, ay = 0;
    for (i = 0; i < n; i++) { ax += s->dx[i]; ay += s->dy[i]; tx[i] = ax; ty[i] = ay; }
    int r = s->strength;
    float need = 0;
    for (i = 0; i < n; i++) {
        int a = i - r < 0 ? 0 : i - r, b = i + r >= n ? n - 1 : i + r;
        double sx = 0, sy = 0;
        for (j = a; j <= b; j++) { sx += tx[j]; sy += ty[j]; }
        s->cx[i] = (float) (sx / (b - a + 1) - tx[i]);
        s->cy[i] = (float) (sy / (b - a + 1) - ty[i]);
        float px = 200.0f * fabsf(s->cx[i]) / s->w, py = 200.0f * fabsf(s->cy[i]) / s->h;
        if (px > need) need = px;
        if (py > need) need = py;
    }
    s->crop = need > MAX_CROP ? MAX_CROP : need;
    float limx = s->crop / 200.0f * s->w, limy = s->crop / 200.0f * s->h;
    for (i = 0; i < n; i++) {
        if (s->cx[i] > limx) s->cx[i] = limx;
        if (s->cx[i] < -limx) s->cx[i] = -limx;
        if (s->cy[i] > limy) s->cy[i] = limy;
        if (s->cy[i] < -limy) s->cy[i] = -limy;
    }
    free(tx); free(ty);
}

static int write_data(Stab *s) {
    FILE *f = fopen(s->path, "wb");
    if (!f) {
        /* the FileDump folder may not exist yet */
        char *dir = strdup(s->path), *slash = dir ? strrchr(dir, '/') : NULL;
        if (slash) { *slash = 0; mkdir(dir, 0700); }
        free(dir);
        f = fopen(s->path, "wb");
    }
    if (!f) return FAIL;
    int head[4] = {MAGIC, s->w, s->h, s->count};
    int ok = fwrite(head, sizeof(int), 4, f) == 4;
    for (int i = 0; ok && i < s->count; i++) {
        float m[2] = {s->dx[i], s->dy[i]};
        ok = fwrite(m, sizeof(float), 2, f) == 2;
    }
    if (fclose(f) != 0) ok = 0;
    return ok ? 0 : FAIL;
}

static int read_data(Stab *s) {
    FILE *f = fopen(s->path, "rb");
    if (!f) return FAIL;
    int head[4];
    int ok = fread(head, sizeof(int), 4, f) == 4 && head[0] == MAGIC && head[1] == s->w
             && head[2] == s->h && head[3] >= 0 && head[3] < (1 << 24);
    if (ok) {
        s->count = s->cap = head[3];
        s->dx = malloc(sizeof(float) * (s->cap + 1));
        s->dy = malloc(sizeof(float) * (s->cap + 1));
        ok = s->dx && s->dy;
        for (int i = 0; ok && i < s->count; i++) {
            float m[2];
            ok = fread(m, sizeof(float), 2, f) == 2 && isfinite(m[0]) && isfinite(m[1]);
            if (ok) { s->dx[i] = m[0]; s->dy[i] = m[1]; }
        }
    }
    fclose(f);
    return ok ? 0 : FAIL;
}

static void free_stab(Stab *s) {
    if (!s) return;
    free(s->path); free(s->wm); free(s->dx); free(s->dy); free(s->cx); free(s->cy);
    free(s->prevY); free(s->curY); free(s->prevRow); free(s->prevCol); free(s->curRow); free(s->curCol);
    free(s);
}

JNIEXPORT jlong JNICALL Java_com_dorvinia_stabilizer_engine_Stabilizer_InitStabilizer(
        JNIEnv *env, jobject thiz, jstring targetPath, jboolean video, jint width, jint height,
        jboolean landscape, jint rotation, jintArray wm, jint wmW, jint wmH, jint margin,
        jboolean outsizebyratio, jboolean encodeMode) {
    (void) landscape;
    if (targetPath == NULL || width < 16 || height < 16) return FAIL;
    Stab *s = calloc(1, sizeof(Stab));
    if (!s) return FAIL;
    const char *p = (*env)->GetStringUTFChars(env, targetPath, NULL);
    s->path = p ? strdup(p) : NULL;
    if (p) (*env)->ReleaseStringUTFChars(env, targetPath, p);
    s->w = width; s->h = height; s->rotation = rotation;
    s->margin = margin < 0 ? 0 : margin;
    s->sideBySide = outsizebyratio ? 1 : 0;
    s->fastMode = encodeMode ? 1 : 0;
    s->strength = 16;
    s->analyse = video ? 1 : 0;
    if (!s->path) { free_stab(s); return FAIL; }
    if (wm != NULL && wmW > 0 && wmH > 0 && (*env)->GetArrayLength(env, wm) >= wmW * wmH) {
        s->wm = malloc(sizeof(int) * wmW * wmH);
        if (s->wm) {
            (*env)->GetIntArrayRegion(env, wm, 0, wmW * wmH, s->wm);
            s->wmW = wmW; s->wmH = wmH;
        }
    }
    if (s->analyse) {
        s->cap = 256;
        s->dx = malloc(sizeof(float) * s->cap);
        s->dy = malloc(sizeof(float) * s->cap);
        s->prevRow = malloc(sizeof(float) * height); s->curRow = malloc(sizeof(float) * height);
        s->prevCol = malloc(sizeof(float) * width); s->curCol = malloc(sizeof(float) * width);
        s->prevY = malloc((size_t) width * height); s->curY = malloc((size_t) width * height);
        if (!s->dx || !s->dy || !s->prevY || !s->curY || !s->prevRow || !s->curRow || !s->prevCol || !s->curCol) {
            free_stab(s);
            return FAIL;
        }
    } else if (read_data(s) != 0) {
        free_stab(s);
        return FAIL;
    }
    compute_corrections(s);
    /* the output size Stabilizer.Init chose (the preview layout, or one frame when the GPU draws
     * the correction), reported again when the analysis ends */
    s->outW = get_int(env, thiz, "outputwidth");
    s->outH = get_int(env, thiz, "outputheight");
    if (s->outW <= 0 || s->outH <= 0) {
        s->outW = s->sideBySide ? 2 * width + s->margin : width;
        s->outH = s->sideBySide ? height : 2 * height + s->margin;
    }
    return (jlong) (intptr_t) s;
}

/* ---- motion ---- */

/* Row sums over the columns [x0, x1) and column sums over the rows [y0, y1) of a Y plane, each
 * less its mean so that brightness changes do not count as motion; fast mode sums every second
 * pixel along the sum. */
static void row_proj(Stab *s, const unsigned char *y, int x0, int x1, float *row) {
    int step = s->fastMode ? 2 : 1;
    double m = 0;
    for (int j = 0; j < s->h; j++) {
        const unsigned char *line = y + (size_t) j * s->w;
        float sum = 0;
        for (int i = x0; i < x1; i += step) sum += line[i];
        row[j] = sum;
        m += sum;
    }
    m /= s->h;
    for (int j = 0; j < s->h; j++) row[j] -= (float) m;
}

static void col_proj(Stab *s, const unsigned char *y, int y0, int y1, float *col) {
    int step = s->fastMode ? 2 : 1;
    memset(col, 0, sizeof(float) * s->w);
    for (int j = y0; j < y1; j += step) {
        const unsigned char *line = y + (size_t) j * s->w;
        for (int i = 0; i < s->w; i++) col[i] += line[i];
    }
    double m = 0;
    for (int i = 0; i < s->w; i++) m += col[i];
    m /= s->w;
    for (int i = 0; i < s->w; i++) col[i] -= (float) m;
}

/* The shift d (cur[i] = prev[i - d]) with the smallest mean absolute difference over the
 * overlap, refined to a fraction of a pixel by a parabola through the neighbours. */
static float best_shift(const float *prev, const float *cur, int n) {
    int maxs = n / 6, d, i;
    if (maxs > 64) maxs = 64;
    if (maxs < 1) maxs = 1;
    double *cost = malloc(sizeof(double) * (2 * maxs + 1));
    if (!cost) return 0;
    int best = -maxs;
    for (d = -maxs; d <= maxs; d++) {
        int a = d > 0 ? d : 0, b = d < 0 ? n + d : n;
        double c = 0;
        for (i = a; i < b; i++) c += fabs(cur[i] - prev[i - d]);
        cost[d + maxs] = c / (b - a);
        if (cost[d + maxs] < cost[best + maxs]) best = d;
    }
    float res = (float) best;
    if (best > -maxs && best < maxs) {
        double l = cost[best + maxs - 1], c = cost[best + maxs], r = cost[best + maxs + 1];
        double den = l - 2 * c + r;
        if (den > 1e-9) {
            double f = 0.5 * (l - r) / den;
            res += (float) (f > 0.5 ? 0.5 : f < -0.5 ? -0.5 : f);
        }
    }
    free(cost);
    return res;
}

JNIEXPORT jint JNICALL Java_com_dorvinia_stabilizer_engine_Stabilizer_MotionDetect(
        JNIEnv *env, jobject thiz, jbyteArray in, jlong h, jint v) {
    Stab *s = handle_of(h);
    if (!s || !s->analyse) return -1;
    double t0 = now_sec();
    if (v == 1) {
        compute_corrections(s);
        int r = write_data(s);
        set_int(env, thiz, "frame", s->count);
        set_double(env, thiz, "elapsedTime", s->detectSec);
        set_float(env, thiz, "fAvgTime_Detect", s->count ? (float) (s->detectSec * 1000.0 / s->count) : 0);
        set_float(env, thiz, "fAvgTime_Stabilize", s->stabilized ? (float) (s->stabilizeSec * 1000.0 / s->stabilized) : 0);
        set_int(env, thiz, "outputwidth", s->outW);
        set_int(env, thiz, "outputheight", s->outH);
        return r;
    }
    if (in == NULL || (*env)->GetArrayLength(env, in) < s->w * s->h) return -1;
    if (s->count == s->cap) {
        int cap = s->cap * 2;
        float *nx = realloc(s->dx, sizeof(float) * cap);
        if (nx) s->dx = nx;
        float *ny = realloc(s->dy, sizeof(float) * cap);
        if (ny) s->dy = ny;
        if (!nx || !ny) return FAIL;
        s->cap = cap;
    }
    (*env)->GetByteArrayRegion(env, in, 0, s->w * s->h, (jbyte *) s->curY);
    if (s->count == 0) {
        s->dx[0] = s->dy[0] = 0;
    } else {
        /* vertical shift from whole rows, then each direction again from the part of the other
         * one that both frames share, so that a motion along one axis does not leak into the
         * projection of the other */
        int w = s->w, h = s->h, ix = 0, iy;
        float dx = 0, dy = 0;
        for (int pass = 0; pass < 2; pass++) {
            row_proj(s, s->prevY, ix > 0 ? 0 : -ix, ix > 0 ? w - ix : w, s->prevRow);
            row_proj(s, s->curY, ix > 0 ? ix : 0, ix > 0 ? w : w + ix, s->curRow);
            dy = best_shift(s->prevRow, s->curRow, h);
            iy = (int) lroundf(dy);
            col_proj(s, s->prevY, iy > 0 ? 0 : -iy, iy > 0 ? h - iy : h, s->prevCol);
            col_proj(s, s->curY, iy > 0 ? iy : 0, iy > 0 ? h : h + iy, s->curCol);
            dx = best_shift(s->prevCol, s->curCol, w);
            ix = (int) lroundf(dx);
        }
        s->dx[s->count] = dx;
        s->dy[s->count] = dy;
    }
    s->count++;
    unsigned char *t = s->prevY; s->prevY = s->curY; s->curY = t;
    s->detectSec += now_sec() - t0;
    return 0;
}

/* ---- transform ---- */

/* Writes a ow x oh plane from the source plane (sw x sh) moved by (tx, ty) and zoomed by
 * 1 / z around its centre, sampled bilinearly with the edges repeated. */
static void warp_plane(const unsigned char *src, int sw, int sh, unsigned char *dst, int dstride,
                       float tx, float ty, float z) {
    float cx = sw / 2.0f, cy = sh / 2.0f;
    for (int y = 0; y < sh; y++) {
        float fy = cy + (y + 0.5f - cy) * z - 0.5f - ty;
        if (fy < 0) fy = 0;
        if (fy > sh - 1) fy = (float) (sh - 1);
        int y0 = (int) fy, y1 = y0 + 1 < sh ? y0 + 1 : y0;
        float wy = fy - y0;
        unsigned char *out = dst + (size_t) y * dstride;
        for (int x = 0; x < sw; x++) {
            float fx = cx + (x + 0.5f - cx) * z - 0.5f - tx;
            if (fx < 0) fx = 0;
            if (fx > sw - 1) fx = (float) (sw - 1);
            int x0 = (int) fx, x1 = x0 + 1 < sw ? x0 + 1 : x0;
            float wx = fx - x0;
            const unsigned char *r0 = src + (size_t) y0 * sw, *r1 = src + (size_t) y1 * sw;
            float v = (r0[x0] * (1 - wx) + r0[x1] * wx) * (1 - wy) + (r1[x0] * (1 - wx) + r1[x1] * wx) * wy;
            out[x] = (unsigned char) (v + 0.5f);
        }
    }
}

static void copy_plane(const unsigned char *src, int sw, int sh, unsigned char *dst, int dstride) {
    for (int y = 0; y < sh; y++) memcpy(dst + (size_t) y * dstride, src + (size_t) y * sw, sw);
}

/* one I420 frame into an I420 picture of ow x oh at (ox, oy); stabilized when st */
static void place_frame(Stab *s, const unsigned char *in, unsigned char *out, int ow, int oh,
                        int ox, int oy, int st, int idx) {
    int w = s->w, h = s->h, cw = w / 2, ch = h / 2, ocw = ow / 2, och = oh / 2;
    const unsigned char *iu = in + (size_t) w * h, *iv = iu + (size_t) cw * ch;
    unsigned char *oy_ = out + (size_t) oy * ow + ox;
    unsigned char *ou = out + (size_t) ow * oh + (size_t) (oy / 2) * ocw + ox / 2;
    unsigned char *ov = out + (size_t) ow * oh + (size_t) ocw * och + (size_t) (oy / 2) * ocw + ox / 2;
    if (!st) {
        copy_plane(in, w, h, oy_, ow);
        copy_plane(iu, cw, ch, ou, ocw);
        copy_plane(iv, cw, ch, ov, ocw);
        return;
    }
    float tx = 0, ty = 0, z = 1.0f - s->crop / 100.0f;
    if (s->count > 0) {
        if (idx >= s->count) idx = s->count - 1;
        tx = s->cx[idx];
        ty = s->cy[idx];
    }
    warp_plane(in, w, h, oy_, ow, tx, ty, z);
    warp_plane(iu, cw, ch, ou, ocw, tx / 2, ty / 2, z);
    warp_plane(iv, cw, ch, ov, ocw, tx / 2, ty / 2, z);
}

/* ARGB watermark over the bottom-right corner, inset by the margin */
static void blend_watermark(Stab *s, unsigned char *out) {
    int w = s->w, h = s->h, cw = w / 2;
    int x0 = w - s->wmW - s->margin, y0 = h - s->wmH - s->margin;
    if (x0 < 0) x0 = 0;
    if (y0 < 0) y0 = 0;
    unsigned char *u = out + (size_t) w * h, *v = u + (size_t) cw * (h / 2);
    for (int j = 0; j < s->wmH && y0 + j < h; j++) {
        for (int i = 0; i < s->wmW && x0 + i < w; i++) {
            unsigned int c = (unsigned int) s->wm[j * s->wmW + i];
            int a = (c >> 24) & 255, r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            if (a == 0) continue;
            int X = x0 + i, Y = y0 + j;
            int yy = (66 * r + 129 * g + 25 * b + 128) / 256 + 16;
            unsigned char *py = out + (size_t) Y * w + X;
            *py = (unsigned char) ((*py * (255 - a) + yy * a) / 255);
            if ((X & 1) == 0 && (Y & 1) == 0 && X / 2 < cw) {
                int uu = (-38 * r - 74 * g + 112 * b + 128) / 256 + 128;
                int vv = (112 * r - 94 * g - 18 * b + 128) / 256 + 128;
                size_t k = (size_t) (Y / 2) * cw + X / 2;
                u[k] = (unsigned char) ((u[k] * (255 - a) + uu * a) / 255);
                v[k] = (unsigned char) ((v[k] * (255 - a) + vv * a) / 255);
            }
        }
    }
}

JNIEXPORT jint JNICALL Java_com_dorvinia_stabilizer_engine_Stabilizer_StabilizeTransform(
        JNIEnv *env, jobject thiz, jbyteArray in, jbyteArray out, jint idx, jint workmode, jlong h) {
    Stab *s = handle_of(h);
    if (!s || in == NULL || out == NULL) return -1;
    double t0 = now_sec();
    int w = s->w, hh = s->h;
    size_t frame = (size_t) w * hh * 3 / 2;
    int ow = w, oh = hh;
    if (workmode == 0) {
        ow = s->sideBySide ? 2 * w + s->margin : w;
        oh = s->sideBySide ? hh : 2 * hh + s->margin;
    }
    size_t need = (size_t) ow * oh + 2 * (size_t) (ow / 2) * (oh / 2);
    if ((size_t) (*env)->GetArrayLength(env, in) < frame || (size_t) (*env)->GetArrayLength(env, out) < need)
        return -1;
    if (idx < 0) idx = s->current;
    unsigned char *src = malloc(frame), *dst = malloc(need);
    if (!src || !dst) { free(src); free(dst); return FAIL; }
    (*env)->GetByteArrayRegion(env, in, 0, (jsize) frame, (jbyte *) src);
    if (workmode == 0) {
        memset(dst, 0, (size_t) ow * oh);                     /* the border: Y = 0 */
        memset(dst + (size_t) ow * oh, 128, need - (size_t) ow * oh); /* UV = 128 */
        place_frame(s, src, dst, ow, oh, 0, 0, 0, idx);
        if (s->sideBySide) place_frame(s, src, dst, ow, oh, w + s->margin, 0, 1, idx);
        else place_frame(s, src, dst, ow, oh, 0, hh + s->margin, 1, idx);
    } else {
        place_frame(s, src, dst, ow, oh, 0, 0, 1, idx);
        if (s->wm) blend_watermark(s, dst);
    }
    (*env)->SetByteArrayRegion(env, out, 0, (jsize) need, (jbyte *) dst);
    free(src); free(dst);
    s->current = idx + 1;
    s->stabilized++;
    s->stabilizeSec += now_sec() - t0;
    set_float(env, thiz, "fAvgTime_Stabilize", (float) (s->stabilizeSec * 1000.0 / s->stabilized));
    set_double(env, thiz, "elapsedTime", s->detectSec + s->stabilizeSec);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorvinia_stabilizer_engine_Stabilizer_StabilizeGetMCdata(
        JNIEnv *env, jobject thiz, jint idx, jlong h, jfloat a, jfloat b, jfloat c, jfloat d) {
    (void) a; (void) b; (void) c; (void) d;
    Stab *s = handle_of(h);
    if (!s) return -1;
    if (idx < 0) idx = s->current;
    float tx = 0, ty = 0;
    if (s->count > 0) {
        int i = idx >= s->count ? s->count - 1 : idx;
        tx = s->cx[i];
        ty = s->cy[i];
    }
    s->current = idx + 1;
    set_float(env, thiz, "mc_transx", tx);
    set_float(env, thiz, "mc_transy", ty);
    set_float(env, thiz, "mc_scale", s->crop);
    set_float(env, thiz, "mc_rotation", 0.0f);
    return 0;
}

/* ---- helpers ---- */

/* running-sum box blur of one plane, rows then columns */
static int box_blur(unsigned char *p, int w, int h, int stride, int r) {
    if (r < 1 || w < 1 || h < 1) return 0;
    int n = w > h ? w : h;
    unsigned char *line = malloc(n);
    if (!line) return FAIL;
    for (int y = 0; y < h; y++) {
        unsigned char *row = p + (size_t) y * stride;
        memcpy(line, row, w);
        long sum = 0;
        int cnt = 0;
        for (int x = 0; x < r && x < w; x++) { sum += line[x]; cnt++; }
        for (int x = 0; x < w; x++) {
            if (x + r < w) { sum += line[x + r]; cnt++; }
            if (x - r - 1 >= 0) { sum -= line[x - r - 1]; cnt--; }
            row[x] = (unsigned char) (sum / cnt);
        }
    }
    for (int x = 0; x < w; x++) {
        for (int y = 0; y < h; y++) line[y] = p[(size_t) y * stride + x];
        long sum = 0;
        int cnt = 0;
        for (int y = 0; y < r && y < h; y++) { sum += line[y]; cnt++; }
        for (int y = 0; y < h; y++) {
            if (y + r < h) { sum += line[y + r]; cnt++; }
            if (y - r - 1 >= 0) { sum -= line[y - r - 1]; cnt--; }
            p[(size_t) y * stride + x] = (unsigned char) (sum / cnt);
        }
    }
    free(line);
    return 0;
}

/* The fourth argument is the row stride of the Y plane (the callers pass the width), the fifth
 * the blur radius; the chroma planes get half the radius. */
JNIEXPORT jint JNICALL Java_com_dorvinia_stabilizer_engine_Stabilizer_ImageBlur(
        JNIEnv *env, jobject thiz, jbyteArray in, jint width, jint height, jint rx, jint ry) {
    (void) thiz;
    if (in == NULL || width <= 0 || height <= 0) return -1;
    int stride = rx >= width ? rx : width;
    size_t ysize = (size_t) stride * height, csize = (size_t) (stride / 2) * (height / 2);
    size_t len = ysize + 2 * csize;
    if ((size_t) (*env)->GetArrayLength(env, in) < len) return -1;
    unsigned char *buf = malloc(len);
    if (!buf) return FAIL;
    (*env)->GetByteArrayRegion(env, in, 0, (jsize) len, (jbyte *) buf);
    int r = ry;
    int ret = box_blur(buf, width, height, stride, r);
    if (ret == 0) ret = box_blur(buf + ysize, width / 2, height / 2, stride / 2, r / 2);
    if (ret == 0) ret = box_blur(buf + ysize + csize, width / 2, height / 2, stride / 2, r / 2);
    if (ret == 0) (*env)->SetByteArrayRegion(env, in, 0, (jsize) len, (jbyte *) buf);
    free(buf);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_dorvinia_stabilizer_engine_Stabilizer_ResizeRGBA888(
        JNIEnv *env, jobject thiz, jintArray in, jint iw, jint ih, jintArray out, jint ow, jint oh) {
    (void) thiz;
    if (!in || !out || iw <= 0 || ih <= 0 || ow <= 0 || oh <= 0) return -1;
    if ((*env)->GetArrayLength(env, in) < iw * ih || (*env)->GetArrayLength(env, out) < ow * oh) return -1;
    unsigned int *src = malloc(sizeof(int) * iw * ih), *dst = malloc(sizeof(int) * ow * oh);
    if (!src || !dst) { free(src); free(dst); return FAIL; }
    (*env)->GetIntArrayRegion(env, in, 0, iw * ih, (jint *) src);
    for (int y = 0; y < oh; y++) {
        float fy = (y + 0.5f) * ih / oh - 0.5f;
        if (fy < 0) fy = 0;
        int y0 = (int) fy, y1 = y0 + 1 < ih ? y0 + 1 : y0;
        float wy = fy - y0;
        for (int x = 0; x < ow; x++) {
            float fx = (x + 0.5f) * iw / ow - 0.5f;
            if (fx < 0) fx = 0;
            int x0 = (int) fx, x1 = x0 + 1 < iw ? x0 + 1 : x0;
            float wx = fx - x0;
            unsigned int p00 = src[y0 * iw + x0], p01 = src[y0 * iw + x1];
            unsigned int p10 = src[y1 * iw + x0], p11 = src[y1 * iw + x1], res = 0;
            for (int sh = 0; sh < 32; sh += 8) {
                float v = (((p00 >> sh) & 255) * (1 - wx) + ((p01 >> sh) & 255) * wx) * (1 - wy)
                          + (((p10 >> sh) & 255) * (1 - wx) + ((p11 >> sh) & 255) * wx) * wy;
                res |= ((unsigned int) (v + 0.5f) & 255) << sh;
            }
            dst[y * ow + x] = res;
        }
    }
    (*env)->SetIntArrayRegion(env, out, 0, ow * oh, (jint *) dst);
    free(src); free(dst);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorvinia_stabilizer_engine_Stabilizer_StabilizeReset(
        JNIEnv *env, jobject thiz, jlong h) {
    (void) env; (void) thiz;
    Stab *s = handle_of(h);
    if (!s) return -1;
    s->current = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorvinia_stabilizer_engine_Stabilizer_SetStrength(
        JNIEnv *env, jobject thiz, jint strength, jlong h) {
    (void) env; (void) thiz;
    Stab *s = handle_of(h);
    if (!s) return -1;
    s->strength = strength < 1 ? 1 : strength > 32 ? 32 : strength;
    compute_corrections(s);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorvinia_stabilizer_engine_Stabilizer_SetFastMode(
        JNIEnv *env, jobject thiz, jint mode, jlong h) {
    (void) env; (void) thiz;
    Stab *s = handle_of(h);
    if (!s) return -1;
    s->fastMode = mode == 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorvinia_stabilizer_engine_Stabilizer_ReleaseStabilizer(
        JNIEnv *env, jobject thiz, jlong h) {
    (void) env; (void) thiz;
    Stab *s = handle_of(h);
    if (!s) return -1;
    free_stab(s);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorvinia_stabilizer_engine_Stabilizer_GetReport(
        JNIEnv *env, jobject thiz, jlong h) {
    Stab *s = handle_of(h);
    if (!s) return -1;
    set_int(env, thiz, "frame", s->count);
    set_double(env, thiz, "elapsedTime", s->detectSec + s->stabilizeSec);
    return s->count;
}
