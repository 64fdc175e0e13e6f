#!/bin/bash
# Build step (run by Maven in generate-sources): puts the AARs' classes on the class path,
# and makes R.java and the resource apk that Robolectric loads from the app's and the AARs' res.
set -euo pipefail
B="$1"; FRAMEWORK="$2"; cd "$(dirname "$0")/.."
rm -rf "$B/aar" "$B/generated-sources/r"
mkdir -p "$B/aar" "$B/generated-sources/r" "$B/classes" "$B/test-classes/com/android/tools" "$B/tmp"
sres=(); extra=()
for scope in main test; do
  dest="$B/classes"; [ "$scope" = test ] && dest="$B/test-classes"
  for f in "$B"/aars/$scope/*.aar; do
    [ -e "$f" ] || continue
    d="$B/aar/$scope-$(basename "$f" .aar)"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
    if [ "$scope" = main ] && [ -d "$d/res" ]; then
      # Debian's aapt takes no <id name=".."/> tags: they become <item type="id" .../>.
      find "$d/res" -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
      sres+=(-S "$d/res")
      extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
packages=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay ${packages:+--extra-packages "$packages"} \
  -J "$B/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${sres[@]}" \
  -I "$FRAMEWORK" -F "$B/app-resources.apk"
echo "android_resource_apk=$B/app-resources.apk" > "$B/test-classes/com/android/tools/test_config.properties"
