/*
 * Stand-in for libnative-lib.so, the app's own native library (FFmpeg glue and the software
 * video decoder), loaded by MyApplication's static block. It serves the native methods that
 * the app's jobs reach, with no media work behind them:
 *  - MyApplication.initFFMPEG does nothing;
 *  - SDecoder (vavcomposition software decoder) has no decoder: nativeInit gives handle 0,
 *    nativePrepare reports failure through onPrepareResult(-1) (so SDecoder.prepare returns
 *    false instead of waiting), sizes, times and durations are 0, the rest does nothing;
 *  - NativeObject.nativeCompatPath gives the /proc/self/fd path of the descriptor;
 *  - jni.AudioMixer mixes nothing: a sound cannot be added or updated (-1), the count is 0 and
 *    readFrame has no PCM (null); jni.AudioCropper reads nothing: duration 0 (unreadable) and no
 *    samples (null). Handles are 0, as nothing is allocated.
 * Built by build/native.sh into target/native/libnative-lib.so.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL
Java_com_garviria_animatedstory_MyApplication_initFFMPEG(JNIEnv *env, jobject thiz) {
}

/* ---- com.prilaren.vavcomposition.video.softdecoder.SDecoder ---- */

#define SDEC(name) Java_com_prilaren_vavcomposition_video_softdecoder_SDecoder_##name

JNIEXPORT jlong JNICALL
SDEC(nativeInit)(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT void JNICALL
SDEC(nativePrepare)(JNIEnv *env, jobject thiz, jlong handle, jstring path) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID onPrepareResult = (*env)->GetMethodID(env, cls, "onPrepareResult", "(I)V");
    if (onPrepareResult != NULL) {
        (*env)->CallVoidMethod(env, thiz, onPrepareResult, (jint) -1);
    }
}

JNIEXPORT void JNICALL
SDEC(nativeSetSurface)(JNIEnv *env, jobject thiz, jlong handle, jobject surface) {
}

JNIEXPORT void JNICALL
SDEC(nativeStart)(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT void JNICALL
SDEC(nativePause)(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT void JNICALL
SDEC(nativeResume)(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT void JNICALL
SDEC(nativeSeek)(JNIEnv *env, jobject thiz, jlong handle, jdouble timestamp) {
}

JNIEXPORT void JNICALL
SDEC(nativeStopUserSeek)(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT jint JNICALL
SDEC(nativeGetVideoWidth)(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL
SDEC(nativeGetVideoHeight)(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jdouble JNICALL
SDEC(nativeGetDuration)(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jdouble JNICALL
SDEC(nativeGetCurrentSeekTime)(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jdouble JNICALL
SDEC(nativeGetNextFrameTime)(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jdouble JNICALL
SDEC(nativeGetCurFrameTime)(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT void JNICALL
SDEC(nativeSetDecodeType)(JNIEnv *env, jobject thiz, jlong handle, jint decodeType) {
}

JNIEXPORT void JNICALL
SDEC(nativeRelease)(JNIEnv *env, jobject thiz, jlong handle) {
}

/* ---- com.garviria.animatedstory.jni.NativeObject ---- */

JNIEXPORT jstring JNICALL
Java_com_garviria_animatedstory_jni_NativeObject_nativeCompatPath(JNIEnv *env, jobject thiz, jlong nativeHandle, jobject pfd) {
    jclass cls = (*env)->GetObjectClass(env, pfd);
    jfieldID fdField = (*env)->GetFieldID(env, cls, "fd", "I");
    char path[64];
    if (fdField == NULL) {
        return NULL;
    }
    snprintf(path, sizeof(path), "/proc/self/fd/%d", (int) (*env)->GetIntField(env, pfd, fdField));
    return (*env)->NewStringUTF(env, path);
}

/* ---- com.garviria.animatedstory.jni.AudioMixer ---- */

#define MIXER(name) Java_com_garviria_animatedstory_jni_AudioMixer_##name

JNIEXPORT jlong JNICALL
MIXER(nativeInit)(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT void JNICALL
MIXER(nativeDestroy)(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT jint JNICALL
MIXER(nativeAddSound)(JNIEnv *env, jobject thiz, jlong handle, jint id, jstring path, jlong srcBeginUs, jlong beginUs,
                      jlong durationUs, jfloat volume, jfloat speed, jboolean fadeIn, jboolean fadeOut) {
    return -1;
}

JNIEXPORT jint JNICALL
MIXER(nativeUpdateSound)(JNIEnv *env, jobject thiz, jlong handle, jint id, jlong srcBeginUs, jlong beginUs,
                         jlong durationUs, jfloat volume, jfloat speed, jboolean fadeIn, jboolean fadeOut) {
    return -1;
}

JNIEXPORT void JNICALL
MIXER(nativeDeleteSound)(JNIEnv *env, jobject thiz, jlong handle, jint id) {
}

JNIEXPORT jint JNICALL
MIXER(nativeGetSoundCount)(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT void JNICALL
MIXER(nativeSetTrackCount)(JNIEnv *env, jobject thiz, jlong handle, jint count) {
}

JNIEXPORT void JNICALL
MIXER(nativeSeek)(JNIEnv *env, jobject thiz, jlong handle, jlong timeUs) {
}

JNIEXPORT jbyteArray JNICALL
MIXER(nativeReadFrame)(JNIEnv *env, jobject thiz, jlong handle, jlong timeUs) {
    return NULL;
}

/* ---- com.garviria.animatedstory.jni.AudioCropper ---- */

#define CROPPER(name) Java_com_garviria_animatedstory_jni_AudioCropper_##name

JNIEXPORT jlong JNICALL
CROPPER(nativeInit)(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT void JNICALL
CROPPER(nativeDestroy)(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT void JNICALL
CROPPER(nativeOpen)(JNIEnv *env, jobject thiz, jlong handle, jstring path) {
}

JNIEXPORT jdouble JNICALL
CROPPER(nativeGetDuration)(JNIEnv *env, jobject thiz, jlong handle) {
    return 0;
}

JNIEXPORT jshortArray JNICALL
CROPPER(nativeGetPcmSamples)(JNIEnv *env, jobject thiz, jlong handle, jlong startUs, jlong endUs, jint count) {
    return NULL;
}
