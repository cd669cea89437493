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
# Skin packs: resources-only APKs as assets skins/<name>, built with aapt2, whose ids (in name
# order) are the skin modules' R.java ids. Every other skin AppTheme names gets its three colours:
# its colour as primary and accent, three quarters of it as primary dark.
sk=$t/skins; rm -rf "$sk"; mkdir -p "$sk" "$t/assets/skins"
skin() { # <module dir> <asset name>
  aapt2 compile --dir "$1/src/main/res" -o "$sk/$2.zip"
  aapt2 link -I "$fw" --manifest "$1/src/main/AndroidManifest.xml" -o "$t/assets/skins/$2" "$sk/$2.zip"
}
skin "$mod/../002_black" black.skin; skin "$mod/../003_night" night.skin; skin "$mod/../004_zhuishublue" zhuishu-blue.skin
grep -o 'parseColor("#[0-9A-F]*"), "[a-z-]*\.skin"' "$mod/src/main/java/com/pelrevex/novel/config/AppTheme.java" |
  cut -d'"' -f2,4 --output-delimiter=' ' | while read -r c name; do
  [ -f "$t/assets/skins/$name" ] && continue
  d=$sk/${name%.skin}; mkdir -p "$d/src/main/res/values"
  dark=$(printf '#%02X%02X%02X' $((0x${c:1:2}*3/4)) $((0x${c:3:2}*3/4)) $((0x${c:5:2}*3/4)))
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.pelrevex.novel.skin.%s"/>\n' \
    "${name%.skin}" > "$d/src/main/AndroidManifest.xml"
  printf '<resources><color name="colorAccent">%s</color><color name="colorPrimary">%s</color><color name="colorPrimaryDark">%s</color></resources>\n' \
    "$c" "$c" "$dark" > "$d/src/main/res/values/colors.xml"
  skin "$d" "$name"
done
aapt package -f -m --auto-add-overlay -M "$mod/src/main/AndroidManifest.xml" "${res[@]}" -A "$t/assets" \
  -I "$fw" -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$mod/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.pelrevex.novel
PROPS
