#!/usr/bin/env bash
# Android part of the build, run by Maven (generate-sources) from the project's root.
# Maven resolves the AARs into target/aars but puts none on a class path: this unpacks each AAR's
# classes (classes.jar and libs/*.jar) into target/classes, then runs Debian's aapt over the app's
# resources and the AARs' resources. aapt writes R for the app's package and for every package that
# the code or an AAR imports R from, and the resource package that Robolectric loads
# (com/android/tools/test_config.properties on the test class path).
set -euo pipefail
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGES="com.ralmetia com.ralmetia.loans.client.AppResources com.ralmetia.loans.client com.ralmetia.loans.client.app com.ralmetia.loans.client.appresources com.ralmetia.loans.client.common com.ralmetia.loans.client.flavor com.ralmetia.loans.client.res com.ralmetia.loans.client.resources com.ralmetia.loans.client.ui"
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
# AARs replaced by stand-ins in stubs/: drop the copies earlier builds left and the classes unpacked from them
for old in conceal-1.1.3 opencv-4.10.0 pdfium-android-1.9.0; do
  [ -f $T/aars/$old.aar ] || continue
  for j in $T/aar/$old/classes.jar $T/aar/$old/libs/*.jar; do
    if [ -f "$j" ]; then unzip -Z1 "$j" | grep '\.class$' | sed "s#^#$T/classes/#" | xargs -r rm -f; fi
  done
  rm -rf $T/aars/$old.aar $T/aar/$old
done
stamp=$T/aar/.stamp
if [ ! -f $stamp ] || [ -n "$(find $T/aars -name '*.aar' -newer $stamp)" ]; then
  for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    d=$T/aar/$name
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
    done
    # Debian's aapt is strict: <id name="x"/> in a values file must be written <item type="id" name="x"/>
    if [ -d "$d/res" ]; then
      grep -rlE '<id name=' "$d/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
    fi
  done
  touch $stamp
fi
res_args=(); pkgs=""
for d in $T/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
for p in $APP_PACKAGES; do pkgs="$pkgs:$p"; done
# aapt takes one assets folder: the AARs' assets/ (libphonenumber's metadata, the device-name database) merged
rm -rf $T/assets; mkdir -p $T/assets
for d in $T/aar/*/assets; do if [ -d "$d" ]; then cp -r "$d"/. $T/assets/; fi; done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A $T/assets -I "$FRAMEWORK" \
  -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "${pkgs#:}"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.ralmetia.loans.client.s__54020
PROPS
