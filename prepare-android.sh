#!/usr/bin/env bash
# Called by exec-maven-plugin (phase generate-sources) after maven-dependency-plugin copied every
# AAR to target/aar/main/*.aar and target/aar/test/*.aar.
#  1. each AAR is unzipped next to itself; its classes.jar (+ libs/*.jar) goes into target/classes
#     (main AARs) or target/test-classes (test-only AARs brought by Robolectric).
#  2. aapt merges src/main/res with every AAR's res/, writes R.java for the app and for every
#     library package, and the binary resource apk that Robolectric loads.
#  3. test_config.properties, read by Robolectric from the test class path.
set -euo pipefail

T=${1:?usage: prepare-android.sh <absolute build dir>}   # run from the project dir
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
BASE=$(pwd)
manifest_package() { grep -o 'package="[^"]*"' "$1" | head -n1 | cut -d'"' -f2; }

unpack_classes() { # <dir holding *.aar> <destination dir>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
    for jar in "${aar%.aar}"/classes.jar "${aar%.aar}"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack_classes "$T/aar/main" "$T/classes"
unpack_classes "$T/aar/test" "$T/test-classes"

res_args=(-S src/main/res)      # first -S wins, so the app overrides libraries
packages=()
while read -r manifest; do
  dir=$(dirname "$manifest")
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(manifest_package "$manifest")")
done < <(ls "$T"/aar/main/*/AndroidManifest.xml)
packages=($(printf '%s\n' "${packages[@]}" | sort -u))   # 2 AARs may share a package

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(manifest_package src/main/AndroidManifest.xml)
PROPS
