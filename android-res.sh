#!/bin/bash
# Called by exec-maven-plugin (generate-sources), after maven-dependency-plugin has
# copied the AARs to target/aar/main/*.aar (compile scope) and target/aar/test/*.aar (test scope).
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
# 1. unpack each AAR next to itself; its classes.jar contents -> the class output dirs
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for a in $T/aar/$scope/*.aar; do
    rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"
    unzip -qo "${a%.aar}/classes.jar" -d $out
  done
done
# 2. one aapt run: app res + every AAR's res/, R.java for the app and each library package
res=(-S src/main/res); pkgs=()
for d in $T/aar/main/*/; do
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -J $T/generated-sources/r -F $T/resources.ap_
# 3. tell Robolectric where the manifest and the binary resources are
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.work.instagram.follow.unfollow
EOF
