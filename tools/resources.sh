#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aars
# (their classes.jar and libs/*.jar into target/classes, the test ones into target/test-aar-classes),
# runs aapt over src/main/res and each AAR's res/ to make R for the app and for every library package,
# merges the AARs' assets/ with src/main/assets into target/assets (the app's own win),
# and writes the test_config.properties through which Robolectric finds the resources and assets.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target
rm -rf $T/assets
mkdir -p $T/classes $T/test-aar-classes $T/generated-sources/r $T/aar-res $T/assets
unpack() { # aar, classes dir
  local aar=$1 out=$2 dir=$T/aar-res/$(basename "$1" .aar)
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' || true; } 2>/dev/null
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null; done
  return 0
}
RES_ARGS=() PKGS=()
for aar in $T/aars/*.aar; do
  unpack "$aar" $T/classes
  dir=$T/aar-res/$(basename "$aar" .aar)
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # androidx parts come only with Play services and Firebase: their resources clash with the support library's.
  case "$pkg" in androidx.*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  if [ -n "$pkg" ] && [ -s "$dir/R.txt" ]; then PKGS+=("$pkg"); fi
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." $T/assets/; fi
done
if [ -d src/main/assets ]; then cp -r src/main/assets/. $T/assets/; fi
for aar in $T/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" $T/test-aar-classes; done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A $T/assets \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
mkdir -p $T/test-aar-classes/com/android/tools
ROOT=$(pwd)
cat > $T/test-aar-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$ROOT/$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/$T/assets
android_custom_package=com.pswgroup.nostalgie
PROPS
