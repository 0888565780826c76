#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (their classes onto target/classes) and runs
# Debian's aapt on the app's res and assets and the AARs' res: it makes R for the app and for each
# library package, and target/resources.ap_, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/generated-sources/r $t/classes
res=(-S src/main/res)
packages=()
for f in $t/aar-files/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes
    if [ -d "$d/res" ]; then
        # aapt 1 does not read the aapt 2 tag <id name="x"/>
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
