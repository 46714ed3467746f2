#!/usr/bin/env bash
# Builds the native stand-ins (stubs/native/<name>.c, plain C, one per library the app loads) with the machine's
# gcc and the JDK's JNI headers into <target>/native/lib<name>.so, which is on java.library.path for the tests.
# Usage: native.sh TARGET_DIR JAVA_HOME
set -euo pipefail
target=$1 jdk=$2
out=$target/native
mkdir -p "$out"
for src in stubs/native/*.c; do
  name=$(basename "$src" .c)
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$src"
done
