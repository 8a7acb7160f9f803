#!/usr/bin/env bash
# Unpacks every AAR in $1: each into $2/<name>/ (res and manifest, for aapt), its classes (classes.jar and
# libs/*.jar) into $3. Writes $2/packages.txt: the packages of the AARs that carry resources, for aapt's
# --extra-packages. aapt v1 does not know the <id name="x"/> tag, so it is rewritten to <item type="id" .../>.
set -euo pipefail
aars=$1 out=$2 classes=$3
mkdir -p "$out" "$classes"
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' >/dev/null 2>&1
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
(IFS=:; echo "${packages[*]}") > "$out/packages.txt"
