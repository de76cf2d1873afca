#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, from the project root.
#  1. Gathers the sources into target/src: each part's src/main/java less the files listed in
#     <part>/not-built.txt (paths relative to src/main/java; a '# ...' after a path says why it stays
#     out, e.g. another copy, and keeps grow tools from trying it) and less the A.2.java pieces, then
#     stubs/src/main/java. A class that two places both build stops the build.
#  2. Unpacks the AARs that maven-dependency-plugin copied to target/aars: classes into
#     target/classes, resources under target/aar/<name>/res.
#  3. Runs Debian's aapt on 001_com/src/main (manifest, res, assets) and the AARs' res: R.java for
#     the app's packages and the AARs' packages, and the resource package Robolectric loads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# the packages whose code imports R, all given the one resource table
APP_R_PACKAGES="com.solnerex.loginmodule com.albedor.messagecenter com.brasatro.pay com.mellenex.makefriend com.alvetix.router com.pay.paytypelibrary com.netease.nim.uikit com.uikitguotang.uikit"
MAIN=001_com/src/main

rm -rf "$T/src" "$T/aar"
mkdir -p "$T/src" "$T/aar" "$T/classes" "$T/test-classes/com/android/tools"
: > "$T/src-map.txt"

copy_root() { # <source root> <list of files not built, may be absent>
  local root=$1 list=$2
  [ -d "$root" ] || return 0
  (cd "$root" && find . -name '*.java' ! -name '*.[0-9].java' | sed 's#^\./##' | sort) > "$T/all.txt"
  if [ -f "$list" ]; then
    grep -v '^\s*\(#\|$\)' "$list" | sed 's/\s*#.*$//; s/\s*$//' | sort -u > "$T/skip.txt" || true
    comm -23 "$T/all.txt" "$T/skip.txt" > "$T/take.txt"
  else
    cp "$T/all.txt" "$T/take.txt"
  fi
  while IFS= read -r f; do
    if [ -e "$T/src/$f" ]; then
      echo "prepare-android: $f stands in $root and in $(grep -F " $f" "$T/src-map.txt" | cut -d' ' -f1); list one copy in not-built.txt" >&2
      exit 1
    fi
    mkdir -p "$T/src/$(dirname "$f")"
    cp -p "$root/$f" "$T/src/$f"
    echo "$root $f" >> "$T/src-map.txt"
  done < "$T/take.txt"
}

for part in [0-9][0-9][0-9]_*/; do
  part=${part%/}
  copy_root "$part/src/main/java" "$part/not-built.txt"
done
copy_root stubs/src/main/java ""

# AARs
RES_ARGS=()
EXTRA=$(echo $APP_R_PACKAGES | tr ' ' ':')
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d="$T/aar/$name"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    RES_ARGS+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && EXTRA="$EXTRA:$pkg"
  fi
done
rm -rf "$T/classes/META-INF"

# R and the resource package
ASSET_ARGS=()
[ -d "$MAIN/assets" ] && ASSET_ARGS=(-A "$MAIN/assets")
MAIN_RES=()
[ -d "$MAIN/res" ] && MAIN_RES=(-S "$MAIN/res")
aapt package -f -m --auto-add-overlay -J "$T/src" -M "$MAIN/AndroidManifest.xml" \
  "${MAIN_RES[@]}" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --extra-packages "$EXTRA" -I "$FRAMEWORK" -F "$T/resources.ap_"

MANIFEST_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MAIN/AndroidManifest.xml" | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/$MAIN/AndroidManifest.xml
android_custom_package=$MANIFEST_PKG
EOF
