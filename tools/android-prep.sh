#!/usr/bin/env bash
# Android preparation for a plain Maven build (run by maven-antrun-plugin in generate-sources).
#   1. unpack every AAR that maven-dependency-plugin copied to target/aar/{main,test};
#      their classes.jar (and libs/*.jar) go into target/classes (main) or target/test-classes (test)
#   2. aapt (v1, Debian) -> R.java for the app package, every library package that has
#      resources, com.selnetor.gosdk and the stand-ins' packages (stubs/r-packages), plus the binary resources file target/resources.ap_
#   3. write com/android/tools/test_config.properties for Robolectric (binary resources mode)
# Usage: android-prep.sh <basedir> <builddir> <app-package> <framework-res.apk>
set -euo pipefail
BASE=$1 BUILD=$2 PKG=$3 FRAMEWORK=$4
MANIFEST=$BASE/src/main/AndroidManifest.xml
UNPACKED=$BUILD/aar/unpacked GEN=$BUILD/generated-sources/r APK=$BUILD/resources.ap_

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$UNPACKED" "$GEN"
mkdir -p "$UNPACKED" "$GEN" "$BUILD/classes" "$BUILD/test-classes/com/android/tools"

unpack() { # <dir-with-aars> <class-output-dir>
  local aar name
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    mkdir -p "$UNPACKED/$name"
    unzip -q -o "$aar" -d "$UNPACKED/$name"
    for jar in "$UNPACKED/$name/classes.jar" "$UNPACKED/$name"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # exit 11 = "excluded filename not matched" (a jar without META-INF)
      unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
  done
}
unpack "$BUILD/aar/main" "$BUILD/classes"
unpack "$BUILD/aar/test" "$BUILD/test-classes"

# Library packages with resource symbols (non-empty R.txt) get their own R class; res dirs are
# passed dependents-first (a library's R.txt lists its dependencies' symbols too, so the larger
# one comes first) because aapt gives the leftmost -S priority.
extra="" res_args=()
for dir in $(for d in "$UNPACKED"/*; do [ -s "$d/R.txt" ] && echo "$(wc -l < "$d/R.txt") $d"; done | sort -rn | cut -d' ' -f2); do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case ":$extra:" in *":$pkg:"*) ;; *) extra="${extra:+$extra:}$pkg" ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done

# com.selnetor.gosdk has no resources of its own; the code reads com.selnetor.gosdk.R.id.video_view.
extra="$extra:com.selnetor.gosdk"
# the library stand-ins' resources (stubs/res) and the packages whose R they read
[ -d "$BASE/stubs/res" ] && res_args=(-S "$BASE/stubs/res" "${res_args[@]}")
[ -f "$BASE/stubs/r-packages" ] && extra="$extra:$(tr -s ' \n' '::' < "$BASE/stubs/r-packages" | sed 's/:$//')"

assets=()
if [ -d "$BASE/src/main/assets" ]; then assets=(-A "$BASE/src/main/assets"); fi
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$APK"
set +x

mkdir -p "$BUILD/assets"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$([ -d "$BASE/src/main/assets" ] && echo "$BASE/src/main/assets" || echo "$BUILD/assets")
android_resource_apk=$APK
android_custom_package=$PKG
PROPS
