#!/bin/bash
# Unpacks the classes of the AAR dependencies and builds R and the resource APK with aapt.
set -e
cd "$(dirname "$0")"
out=target; rm -rf $out/assets; mkdir -p $out/classes $out/aar-classes $out/generated-sources/r $out/assets
S=(); P=()
for aar in $out/aar-files/*.aar; do
  d=$out/aar/$(basename "$aar" .aar); rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -q -o "$OLDPWD/$aar")
  [ -f "$d/classes.jar" ] && (cd $out/aar-classes && unzip -q -o "../../$d/classes.jar" -x "META-INF/MANIFEST.MF")
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." $out/assets/
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# kotlinc reads the libraries from aar-classes; javac and the tests find them in classes.
cp -r $out/aar-classes/. $out/classes/
mkdir -p $out/classes/com/android/tools
cat > $out/classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.synotia.lemon
EOT
# The app's assets and the libraries' (threetenabp's time-zone rules) go into one folder for aapt.
cp -r src/main/assets/. $out/assets/
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A $out/assets "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  -F $out/resources.ap_ --extra-packages "$extra:com.synotia.wustenrot"
