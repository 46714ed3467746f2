/*
 * Stand-in for the FFmpeg library libavutil-55.so (avutil), which cannot be had here. MyApplication's
 * static block loads it before native-lib; no Java native method is bound to it, so this
 * stand-in only has to load: it defines no JNI function and does no media work.
 * Built by build/native.sh into target/native/libavutil-55.so.
 */
int avutil_stub_loaded = 1;
