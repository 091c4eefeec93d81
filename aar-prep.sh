#!/usr/bin/env bash
# Android glue for a Maven-only build; run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin:list wrote every AAR of the resolved tree to target/aars.txt.
#  1. unpack each AAR; its classes.jar (+ libs/*.jar) goes into target/classes (test-scope AARs:
#     target/test-classes), which kotlinc, javac and surefire already have on their class paths;
#  2. aapt (Debian's, Android 10) links app + library res against API 29's framework-res.apk:
#     R.java (non-final ids) for the app package and every library package that has resources, and the binary
#     resource apk target/resources.ap_;
#  3. writes com/android/tools/test_config.properties: Robolectric then loads that apk.
set -euo pipefail
BASE=$(cd "$(dirname "$0")" && pwd)
T=$BASE/target
APP_PACKAGE=tech.torbevik.tth
MANIFEST=$BASE/src/main/AndroidManifest.xml
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "aar-prep: needs Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && res+=(-A "$BASE/src/main/assets")
pkgs=()
n=0
# lines look like "   androidx.core:core:aar:1.6.0:compile:~/.m2/.../core-1.6.0.aar"
while read -r scope aar; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out"
  done
  if [ -d "$d/res" ]; then
    # aapt v1 can't read: <id name=".."/> (newer AGP output), a format= on an android: attr in a styleable
    find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e \
      's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g; s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g' {} +
    # ... nor a forward reference @id/x to an id that the same layout declares further down
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then   # the library has resources, so its code uses its own R class
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  n=$((n + 1))
done < <(sed 's/ -- .*//' "$T/aars.txt" | awk -F: '$NF ~ /\.aar$/ {print $(NF-1), $NF}')
rm -f "$T"/classes/META-INF/MANIFEST.MF "$T"/test-classes/META-INF/MANIFEST.MF
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$MANIFEST" "${res[@]}" -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "aar-prep: $n AARs unpacked; R.java for $APP_PACKAGE + $(echo "$extra" | tr : '\n' | wc -l) library packages"
