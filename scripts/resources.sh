#!/bin/bash
# Build step run by Maven at generate-sources: unpacks the support AARs (classes into the
# class output, res/ to aapt) and compiles the app's resources with aapt into R and a resource
# package, then writes the Robolectric test config that points at them.
set -e
BUILD_DIR="$1"; FRAMEWORK="$2"; ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$BUILD_DIR/classes" "$BUILD_DIR/generated-sources/r" "$BUILD_DIR/aar-x" "$BUILD_DIR/generated-test-resources/com/android/tools"
RES_ARGS=(); PACKAGES=()
for aar in "$BUILD_DIR"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"; dir="$BUILD_DIR/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$BUILD_DIR/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA="$(IFS=:; echo "${PACKAGES[*]}")"
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES_ARGS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} -I "$FRAMEWORK" -J "$BUILD_DIR/generated-sources/r" -F "$BUILD_DIR/resources.ap_"
cat > "$BUILD_DIR/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_resources=$ROOT/src/main/res
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$BUILD_DIR/resources.ap_
PROPS
