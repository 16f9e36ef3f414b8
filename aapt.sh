#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each AAR into a folder of its own, puts its
# classes on the classpath (target/classes) and makes R and the resource package with aapt.
set -euo pipefail
target="$1"
base="$(dirname "$0")"
res=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
