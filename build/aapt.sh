#!/usr/bin/env bash
# Runs Debian's aapt over the app's resources and every unpacked AAR's, as a device build's resource step does:
# writes R.java for the app (com.valrobex.lupingds), its installed package and base library (com.youhua.luping,
# com.elmemex.base: the code uses all three) and each AAR package, and the resources package Robolectric reads.
# Usage: aapt.sh <manifest> <app res> <unpacked aars dir> <R output dir> <resources.ap_>
set -euo pipefail
manifest=$1 res=$2 aars=$3 gen=$4 apk=$5
framework=/usr/share/android-framework-res/framework-res.apk
args=(-S "$res")
for dir in "$aars"/*/res; do
    [ -n "$(ls -A "$dir")" ] && args+=(-S "$dir")
done
extra=com.youhua.luping:com.elmemex.base
aar_packages=$(cat "$aars/packages.txt")
[ -n "$aar_packages" ] && extra=$extra:$aar_packages
mkdir -p "$gen" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" "${args[@]}" -I "$framework" \
    -J "$gen" -F "$apk" --custom-package com.valrobex.lupingds --extra-packages "$extra"
