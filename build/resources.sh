#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the resources with aapt: R.java for the app, for every
# AAR package and for the other R packages the code imports, and the resource APK that Robolectric reads.
set -euo pipefail
target=$1
out=$target/aars
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=(com.prilaren.common com.luck.picture.lib com.prilaren.vavcomposition)
test_aars=" $(tr ':' ' ' < "$target/aars-all.txt") "
for aar in $(tr ':' ' ' < "$target/aars.txt"); do test_aars=${test_aars/ $aar / }; done
for aar in $(tr ':' ' ' < "$target/aars-all.txt"); do
  dir=$out/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 rejects <id name=".."/> and a format on android: attributes in library values files.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    fi
  fi
  dest=$target/classes
  case "$test_aars" in *" $aar "*) dest=$target/test-classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
  done
  if [ "$dest" = "$target/classes" ] && [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$target/generated-sources/r" -F "$target/resources.ap_"
