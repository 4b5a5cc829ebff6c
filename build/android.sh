#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by exec-maven-plugin in generate-sources:
# unpacks the AARs that target/aars-main.txt and target/aars-test.txt list (classes into
# target/classes or target/test-classes), then compiles the app's and the AARs' resources with
# Debian's aapt into R.java and target/app.ap_, and tells Robolectric where they are.
set -euo pipefail
FRAMEWORK=$1
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # list-file classes-dir
    { tr ':' '\n' < "$1"; echo; } | while read -r aar; do
        [ -n "$aar" ] || continue
        name=$(basename "$aar" .aar)
        [ -d "$T/aar/$name" ] && continue
        unzip -q -o "$aar" -d "$T/aar/$name"
        for jar in "$T/aar/$name/classes.jar" "$T/aar/$name"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
}
unpack $T/aars-main.txt $T/classes
unpack $T/aars-test.txt $T/test-classes

resdirs=(-S src/main/res)
packages=()
for dir in $T/aar/*/; do
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects the short form <id name="x"/>.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        resdirs+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${resdirs[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$extra"

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.dalladex.movieeffects
EOF
