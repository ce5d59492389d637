#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): Maven puts no AAR on a class path,
# so this unpacks the AARs that maven-dependency-plugin copied into target/aars, links the app's and
# the libraries' resources with Debian's aapt, compiles the libraries' R classes, and tells
# Robolectric where the manifest and the resource table are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-res $T/gen

unpack() { # $1 folder of AARs, $2 class output folder
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$T/aar-res/$name
        [ -f "$dir/.done" ] && continue
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        if [ -d "$dir/res" ]; then
            # aapt 1 refuses the short <id name=".."/> form and android:lStar of newer frameworks.
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]+)"( )?/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr name="android:lStar"( )?/>#<attr name="android_lStar" format="float"/>#g' \
                -e 's#<item name="android:lStar">#<item name="android_lStar">#g' {} +
        fi
        touch "$dir/.done"
    done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

res_args=(-S src/main/res)
packages=()
for dir in $T/aar-res/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

rm -rf $T/gen && mkdir -p $T/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I $FRAMEWORK -F $T/yuyu.ap_ -J $T/gen --extra-packages "$extra"
# The app keeps its committed R.java, with its fixed ids; aapt's copy of it is dropped.
rm -f $T/gen/com/ixvovex/app/R.java
find $T/gen -name R.java > $T/gen/sources.txt
javac -nowarn -d $T/classes @$T/gen/sources.txt

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/yuyu.ap_
android_custom_package=com.ixvovex.app
EOF
