#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (main ones into target/classes, test-only ones into target/test-classes) and makes R and
# target/resources.ap_ from the app's resources and theirs in one aapt call.
set -euo pipefail
cd target
rm -rf aar && mkdir -p aar classes test-classes generated-sources/r
res=() packages=()
for kind in main test; do
    out=classes; [ "$kind" = test ] && out=test-classes
    for f in aars/$kind/*.aar; do
        [ -f "$f" ] || continue
        dir=aar/$(basename "$f" .aar)
        unzip -qo "$f" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
        done
        [ "$kind" = main ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res "${res[@]}" \
    --extra-packages "$extra" \
    -J generated-sources/r -F resources.ap_
