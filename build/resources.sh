#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources), run from the project root.
# Debian's aapt (version 1) compiles the manifest, src/main/res, src/main/assets and the res/ of
# every AAR that maven-dependency-plugin copied into target/aar-files (unpacked here into
# target/aar) into target/gemvpn.apk, the resource apk Robolectric loads, and writes the R classes
# of the AAR packages. The app's own R is the given src/main/java/com/dalravio/gemvpn/R.java, so
# aapt's copy is left out. The AARs' classes.jar (and libs/*.jar) are unpacked into
# target/aar-classes for the class path, SmartRefreshLayout's moved to androidx names.
set -euo pipefail

framework=/usr/share/android-framework-res/framework-res.apk
gen=target/generated-sources/r
res_args=(-S src/main/res)
packages=()

for file in target/aar-files/*.aar; do
    aar=target/aar/$(basename "$file" .aar)
    if [ ! -d "$aar" ]; then
        mkdir -p "$aar"
        unzip -qo "$file" -d "$aar"
    fi
    if [ -d "$aar/res" ]; then
        # aapt 1 reads ids only as <item type="id"/>, and the Android 10 framework has no lStar.
        find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
            -e '/android:lStar/d' {} +
        res_args+=(-S "$aar/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

rm -rf "$gen"
mkdir -p "$gen"
aapt package -f -m -M src/main/AndroidManifest.xml "${res_args[@]}" --auto-add-overlay \
    -I "$framework" -A src/main/assets -F target/gemvpn.apk -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm -f "$gen/com/dalravio/gemvpn/R.java"

rm -rf target/aar-classes
mkdir -p target/aar-classes
for jar in target/aar/*/classes.jar target/aar/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/aar-classes
done
java build/Jetify.java target/aar-classes/com/scwang
exit 0
