#!/bin/bash
# Stages src/main/java less build/left-out.txt (all of it when LEFT_OUT=none), unpacks the AARs
# that Maven copied (their classes, kept in aar-classes, are linked into a fresh classes folder;
# their res/ and packages go to aapt), compiles the AIDL files and runs aapt to make R for the app
# and every library package.
set -e
t=${1:-target}
aar=$t/aar; gen=$t/generated-sources/r; staged=$t/staged-src
rm -rf $t/classes $t/kotlin-classes $gen; mkdir -p $t/classes $t/aar-classes $gen
rm -rf $staged; mkdir -p $staged; cp -r src/main/java/. $staged/
if [ "${LEFT_OUT:-build/left-out.txt}" != none ]; then
  grep -v '^\s*\(#\|$\)' "${LEFT_OUT:-build/left-out.txt}" | awk '{print $1}' | while read -r f; do
    rm -f "$staged/${f#src/main/java/}"
  done
fi
res=""; pkgs=""
for f in $aar/*.aar; do
  d=${f%.aar}
  if [ ! -f $d/.unpacked ] || [ $f -nt $d/.unpacked ]; then
    rm -rf $d; mkdir -p $d; unzip -qo $f -d $d
    [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar -d $t/aar-classes -x "META-INF/*" 2>/dev/null || true; }
    for j in $d/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d $t/aar-classes -x "META-INF/*" 2>/dev/null || true; }; done
    touch $d/.unpacked
  fi
  [ -d $d/res ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  pkgs="$pkgs:$p"
done
cp -al $t/aar-classes/. $t/classes/
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' | while read -r a; do aidl -Isrc/main/aidl -o$gen "$a"; done
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  $( [ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk -J $gen -F $t/resources.ap_ \
  --extra-packages ${pkgs#:}
