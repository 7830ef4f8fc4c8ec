#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR that copy-dependencies put in target/aar, puts its
# classes on the class path (target/classes), links the app's and the AARs' resources with Debian's
# aapt into R (target/generated-sources/r) and target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/aar-res $T/test-classes/com/android/tools
packages=()
res_dirs=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" "$T/aar-res/$name"
        mkdir -p "$dir"
        # exit 11 (nothing matched) is harmless: not every AAR has classes or resources.
        unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" || true
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d $T/classes
        # aapt 1 rejects three things newer AARs write: <id name=.../>, a format on an android: attr, "@id/ refs.
        if [ -d "$dir/res" ]; then
            (cd "$dir/res" && find . -type f) | while read -r f; do
                mkdir -p "$(dirname "$T/aar-res/$name/$f")"
                case "$f" in
                    *.xml) sed -E -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
                                  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
                                  -e 's/"@id\//"@+id\//g' "$dir/res/$f" > "$T/aar-res/$name/$f" ;;
                    *) cp "$dir/res/$f" "$T/aar-res/$name/$f" ;;
                esac
            done
        fi
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
    [ -d "$T/aar-res/$name" ] && res_dirs+=(-S "$T/aar-res/$name")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dramerix.btbox
EOF
# ObjectBox 2.9.1 serves its native store for x86-64 alone: elsewhere the host's stand-in takes its place.
if [ "$(uname -m)" != x86_64 ]; then
    S='host.ObjectBoxHost$Shadow'
    for pkg in com host; do
        mkdir -p $T/test-classes/$pkg
        cat > $T/test-classes/$pkg/robolectric.properties <<EOF
instrumentedPackages=io.objectbox
shadows=${S}NativeLibraryLoader,${S}BoxStore,${S}Transaction,${S}Cursor,${S}QueryBuilder,${S}Query
EOF
    done
fi
