/*
 * Stand-in for libArmArchNewEncrypt.so, the native decryptor of the app's hidden assets, loaded
 * by com.prilaren.utils.EncryptShaderUtil. It decodes nothing: decryptPictureData returns null,
 * the value EncryptShaderUtil also gives back when it cannot read a file. No working decoder is
 * written on purpose. Built by build/native.sh into target/native/libArmArchNewEncrypt.so.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL
Java_com_prilaren_utils_EncryptShaderUtil_decryptPictureData(JNIEnv *env, jclass clazz, jbyteArray picDataEncrypt) {
    return NULL;
}
