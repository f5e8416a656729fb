#!/bin/bash
# usage: prepare.sh <target dir> <framework-res.apk>
# Makes R.java for the app and for every aar package that has resources, and the resource apk for Robolectric.
set -e
T=$1; FW=$2; cd "$(dirname "$0")"
# unpack each aar (res/, R.txt, AndroidManifest.xml) into target/aars/<group.artifact>/
for f in "$T"/aars/*.aar; do
  d=${f%.aar}; [ -d "$d" ] && continue
  mkdir -p "$d"; (cd "$d" && jar xf "$f")
  # aapt(1) predates <id name=".."/> in values files
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"\/>/d' {} +
done
GEN=$T/generated-sources/aapt; rm -rf "$GEN"; mkdir -p "$GEN"
RES=(-S src/main/res); PKGS=()
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m -J "$GEN" --auto-add-overlay "${RES[@]}" ${EXTRA:+--extra-packages $EXTRA} \
  -A src/main/assets -M src/main/AndroidManifest.xml -I "$FW" -F "$T/resources.ap_" --non-constant-id
echo "aapt: ${#RES[@]} res args, ${#PKGS[@]} extra packages"
# framework-res.apk (API<31) lacks android:lStar: alias the styleable index to core's own lStar attr
find "$GEN" -name R.java -exec sed -i 's/^\( *public static \(final \)\?int ColorStateListItem\)_lStar\(.*\)$/&\n\1_android_lStar\3/' {} +
CFG=$T/test-classes/com/android/tools; mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.example.configuradorcameras
P
