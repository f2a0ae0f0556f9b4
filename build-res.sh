#!/bin/sh
# Unpacks the AARs, links all resources with aapt into R and resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/target"
rm -rf aar r && mkdir -p aar r classes/com/android/tools
res="-S ../src/main/res" pkgs=
for a in dependency/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  [ ! -d "$d/res" ] || { res="$res -S $d/res"; pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"; }
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_ --extra-packages "${pkgs#:}"
javac -nowarn -d classes $(find r -name '*.java')
echo "android_resource_apk=$PWD/resources.ap_" > classes/com/android/tools/test_config.properties
