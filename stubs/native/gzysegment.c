/*
 * Stand-in for libgzysegment.so, the native image-segmentation library of
 * com.prilaren.jni.segment.SegmentHelper. There is no model runner here: nativeInit reports
 * failure (false), nativeVersion 0, nativeProcessCommon2 returns null, and the other process
 * calls leave their output untouched (the result bitmaps stay as the Java side created them).
 * Built by build/native.sh into target/native/libgzysegment.so.
 */
#include <jni.h>

#define SEG(name) Java_com_prilaren_jni_segment_SegmentHelper_##name

JNIEXPORT jboolean JNICALL
SEG(nativeInit)(JNIEnv *env, jclass clazz, jbyteArray param, jbyteArray model, jint threadNum, jint mode) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
SEG(nativeDispose)(JNIEnv *env, jclass clazz, jint mode) {
}

JNIEXPORT jint JNICALL
SEG(nativeVersion)(JNIEnv *env, jclass clazz, jint mode) {
    return 0;
}

JNIEXPORT void JNICALL
SEG(nativeProcessSkin)(JNIEnv *env, jclass clazz, jobject srcBitmap, jint srcWidth, jint srcHeight,
                       jobject dstBitmap, jint dstWidth, jint dstHeight, jint pixelFormatId, jint radius, jint threshold) {
}

JNIEXPORT void JNICALL
SEG(nativeProcessCommon)(JNIEnv *env, jclass clazz, jobject srcBitmap, jint srcWidth, jint srcHeight,
                         jobject dstBitmap, jint dstWidth, jint dstHeight, jint pixelFormatId, jint threshold, jboolean clear) {
}

JNIEXPORT jbyteArray JNICALL
SEG(nativeProcessCommon2)(JNIEnv *env, jclass clazz, jbyteArray srcData, jint srcWidth, jint srcHeight,
                          jint dstWidth, jint dstHeight) {
    return NULL;
}

JNIEXPORT void JNICALL
SEG(nativeProcessSkyLite)(JNIEnv *env, jclass clazz, jobject inAlbedo, jint inW, jint inH, jobject outARGB, jint outW, jint outH,
                          jintArray insetRectF, jint dstPixFmt, jint cropSize, jint cropStep) {
}

JNIEXPORT void JNICALL
SEG(nativeProcessSkyLite2)(JNIEnv *env, jclass clazz, jobject inAlbedo, jint inW, jint inH, jobject outARGB, jint outW, jint outH,
                           jintArray insetRectF, jint dstPixFmt, jint cropSize, jint cropStep) {
}

JNIEXPORT void JNICALL
SEG(nativeProcessHuman)(JNIEnv *env, jclass clazz, jobject inBmp, jint inW, jint inH, jobject outBmp, jint outW, jint outH,
                        jintArray insetRectF, jint pixFmt, jint pointSize, jint labelType, jint label, jboolean clear) {
}

JNIEXPORT void JNICALL
SEG(nativeProcessHuman2)(JNIEnv *env, jclass clazz, jbyteArray data, jint inW, jint inH, jobject outBmp, jint outW, jint outH,
                         jintArray insetRectF, jint pixFmt, jint pointSize, jint labelType, jint label, jboolean clear) {
}

JNIEXPORT void JNICALL
SEG(nativeProcessHuman3)(JNIEnv *env, jclass clazz, jbyteArray data, jint inW, jint inH, jobject output, jint outW, jint outH,
                         jintArray insetRectF, jint pixFmt, jint pointSize, jint labelType, jint label) {
}

JNIEXPORT void JNICALL
SEG(nativeProcessWater)(JNIEnv *env, jclass clazz, jobject inBmp, jint inW, jint inH, jobject outBmp, jint outW, jint outH,
                        jintArray insetRectF, jint pixFmt, jint pointSize, jint label) {
}

JNIEXPORT void JNICALL
SEG(nativeProcessHair)(JNIEnv *env, jclass clazz, jobject inBmp, jint inW, jint inH, jobject outBmp, jint outW, jint outH,
                       jint pixFmt, jint k, jint iter) {
}

JNIEXPORT void JNICALL
SEG(nativeProcessAcne)(JNIEnv *env, jclass clazz, jobject srcBitmap, jint srcWidth, jint srcHeight,
                       jobject maskOutBitmap, jint dstWidth, jint dstHeight, jint pixelFormatId,
                       jint maskTh, jint maskIntent, jint maskIter, jboolean reset) {
}

JNIEXPORT void JNICALL
SEG(nativeGetContours)(JNIEnv *env, jclass clazz, jobject labels, jint width, jint height, jfloatArray values) {
}
