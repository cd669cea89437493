#!/usr/bin/env bash
# Builds the app's resources with aapt: R for com.pelrevex.novel, com.pelrevex.comic.lib and each
# AAR's package, the resource APK, the merged assets, and Robolectric's test_config.properties.
# Usage: aapt.sh <module dir> <framework-res.apk>
set -euo pipefail
mod=$(cd "$1" && pwd); fw=$2; t=$mod/target
rm -rf "$t/aar-res" "$t/generated-sources/r" "$t/assets"
mkdir -p "$t/aar-res" "$t/generated-sources/r" "$t/assets" "$t/test-classes/com/android/tools"
res=(-S "$mod/src/main/res"); pkgs=com.pelrevex.comic.lib
for aar in "$t"/aars/*.aar; do
  d=$t/aar-res/$(basename "$aar" .aar)
  unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs=$pkgs:$pkg
done
[ -d "$mod/src/main/assets" ] && cp -r "$mod/src/main/assets/." "$t/assets/"
aapt package -f -m --auto-add-overlay -M "$mod/src/main/AndroidManifest.xml" "${res[@]}" -A "$t/assets" \
  -I "$fw" -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$mod/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.pelrevex.novel
PROPS
