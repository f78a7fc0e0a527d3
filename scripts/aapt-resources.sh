#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aars
# (their classes into target/classes, or target/test-classes for test-only ones) and runs Debian's
# aapt on the manifest, res and assets with the AARs' res, writing R.java files and target/app.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar && mkdir -p target/aar
res=()
packages=()
unpack() {
    for aar in target/aars/"$1"/*.aar; do
        out=target/aar/$(basename "$aar" .aar)
        [ -d "$out" ] && continue
        unzip -qo "$aar" -d "$out"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        if [ -d "$out/res" ]; then
            # aapt v1 reads no <id name="x"/>; the same id as an item it reads.
            find "$out/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item name="\1" type="id"/>|g' {} +
            res+=(-S "$out/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
        fi
    done
    rm -rf "$2/META-INF"
}
unpack main target/classes
unpack test target/test-classes
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/app.ap_
