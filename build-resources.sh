#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources) after maven-dependency-plugin has copied the AARs to
# target/aars. Unpacks each AAR and puts its classes on the class path (target/classes, or
# target/test-classes for the test-only androidx.test ones); compiles src/main with every other
# AAR's res/ through Debian's aapt into target/resources.ap_, generating R for the app and for
# each AAR's package in target/generated-sources/r.
set -eu
cd "$(dirname "$0")/target"
rm -rf aar-unpacked && mkdir -p aar-unpacked classes test-classes generated-sources/r
res=() packages=()
for aar in aars/*.aar; do
    dir=aar-unpacked/$(basename "$aar" .aar)
    unzip -q "$aar" -d "$dir"
    case "$aar" in
        aars/androidx.test.*) unzip -q -o "$dir/classes.jar" -d test-classes; continue ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J generated-sources/r -F resources.ap_
