#!/usr/bin/env bash
# Puts the AAR libraries' classes on the class path (target/classes; androidx.test's on the test class path) and runs
# Debian's aapt: R for the app and every library package, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=()
pkgs=()
for f in $t/aars/*.aar; do
    n=$(basename "$f" .aar)
    d=$t/aar/$n
    unzip -qo "$f" -d "$d"
    out=$t/classes
    case $n in monitor-*) out=$t/test-classes ;; esac
    for j in $d/classes.jar $d/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $out -x 'META-INF/*' 2>/dev/null; fi
    done
    if [ -d $d/res ]; then
        # aapt v1 wants <item type="id"> where newer AARs write <id>
        { grep -rl '<id name=' $d/res --include='*.xml' || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
        res+=(-S $d/res)
    fi
    if [ -s $d/R.txt ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenvatec.ccchat
END
