#!/usr/bin/env bash
# Puts the AARs' classes on the class path (Maven does not) and links the app's resources with
# Debian's aapt into R and target/resources.ap_, which Robolectric reads through
# com/android/tools/test_config.properties.
# Usage: tools/aars.sh <project dir> <target dir>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
merged=$target/aar/res
packages=com.zalvatra.common

# unpack <folder of AARs> <classes folder>
unpack() {
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local dir=$target/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir" "$2"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' > /dev/null
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # One resource folder for all the AARs: aapt v1 fails on this many overlays. Values files are
      # renamed after their AAR; aapt v1 does not read the <id name="x"/> shorthand.
      for folder in "$dir"/res/*; do
        mkdir -p "$merged/$(basename "$folder")"
        for file in "$folder"/*; do
          case $(basename "$folder") in
            values*) sed -E 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' "$file" \
                       > "$merged/$(basename "$folder")/$(basename "$aar" .aar)-$(basename "$file")" ;;
            *) cp "$file" "$merged/$(basename "$folder")/" ;;
          esac
        done
      done
      packages+=":$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
  done
}

rm -rf "$merged"
mkdir -p "$merged"
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -0 '' \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" -S "$merged" -A "$base/src/main/assets" \
  -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.zalvatra.numbers
PROPS
