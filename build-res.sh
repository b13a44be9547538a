#!/bin/bash
# Run by Maven at generate-sources, after maven-dependency-plugin has copied every AAR to
# target/aar-files: unpacks the AARs' classes into target/classes and builds R and target/app.ap_
# from the app's resources and theirs with aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=(-S src/main/res); pkgs=()
for f in "$T"/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && jar xf "$j"); done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/classes/META-INF"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/app.ap_"
