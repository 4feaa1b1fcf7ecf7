#!/usr/bin/env bash
# Puts the AAR dependencies to use, since Maven puts no AAR on a class path: unpacks each one's
# classes into target/classes, links the app's resources with theirs through Debian's aapt (R.java
# for the app and each library package, and the resource apk), and writes the config that
# Robolectric's binary resource mode reads. Run by the build (generate-sources); needs aapt and
# android-framework-res (see .ci/run).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_dirs=()
packages=()
for aar in $(find "$target/aars-repo" -name '*.aar' | sort); do
    name=$(dirname "${aar#$target/aars-repo/}" | tr / .)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    --extra-packages "$extra" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=tallalor.indicadoresensalud
PROPS
