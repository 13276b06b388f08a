#!/bin/sh
# Build step: generates R.java for the app and every AAR package, and the resource apk Robolectric reads.
set -e
T=$1; B=$2; FW=${3:-/usr/share/android-framework-res/framework-res.apk}
S=""; PK=""; A=""
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -d "$d/assets" ] && A="$A -A $d/assets"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PK="$PK:$p"
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id -I "$FW" -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" $S $A -J "$T/generated-sources/r" --extra-packages "${PK#:}" \
  --output-text-symbols "$T" -F "$T/resources.ap_"
