#!/usr/bin/env bash
# Android build steps Maven has no plugin for.
#   unpack:    unzips each AAR in target/aar into target/aar/<name>/ (its classes.jar goes on the class path)
#   resources: links src/main/res (and the AARs' res) with Debian's aapt into target/resources.ap_ and writes
#              the R classes of the app and of each library into target/generated-sources/r
set -euo pipefail
cd "$(dirname "$0")/.."
aars=target/aar
case "$1" in
unpack)
  for f in "$aars"/*.aar; do
    d="${f%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  done ;;
resources)
  out=target/generated-sources/r; rm -rf "$out"; mkdir -p "$out" target/test-config/com/android/tools
  args=(); pkgs=()
  for d in "$aars"/*/; do
    case "$d" in */com.android.support.*|*/android.arch.*) continue ;; esac  # androidx holds the same resources
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
  pkgs+=(com.wellatra.library.groups.rn)
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$out" -F target/resources.ap_
  root=$(pwd)
  { echo "android_resource_apk=$root/target/resources.ap_"
    echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
    [ -d src/main/assets ] && echo "android_merged_assets=$root/src/main/assets"
    echo "android_custom_package=com.wellatra.loanking"; } > target/test-config/com/android/tools/test_config.properties ;;
esac
