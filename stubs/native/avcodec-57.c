/*
 * Stand-in for the FFmpeg library libavcodec-57.so (avcodec), which cannot be had here. MyApplication's
 * static block loads it before native-lib; no Java native method is bound to it, so this
 * stand-in only has to load: it defines no JNI function and does no media work.
 * Built by build/native.sh into target/native/libavcodec-57.so.
 */
int avcodec_stub_loaded = 1;
