#!/usr/bin/env bash
# Unpack the AARs that Maven copied and compile Android resources with Debian's aapt (v1).
#   $1 = app source root with AndroidManifest.xml, res/, assets/      (src/main)
#   $2 = Maven build folder                                            (target)
# Reads  target/aar-files/{main,test}/*.aar   (maven-dependency-plugin copy-dependencies)
# Writes target/aar/<groupId.artifactId-version>/       unpacked main AARs (classes.jar, res/, ...)
#        target/aar-test/<...>/                         unpacked test-only AARs
#        target/generated-sources/r/**/R.java           app package + every AAR package that has resources
#        target/aapt/resources.ap_                      compiled manifest + resources.arsc + res/ + assets/
set -euo pipefail

main=$1 target=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: run scripts/install.sh" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: run scripts/install.sh" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found (apt-get install -y unzip)" >&2; exit 1; }

unpack() { # $1 = folder of .aar files, $2 = destination folder
  rm -rf "$2"; mkdir -p "$2"
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    unzip -q -o "$f" -d "$2/$(basename "$f" .aar)"
  done
}
unpack "$target/aar-files/main" "$target/aar"
unpack "$target/aar-files/test" "$target/aar-test"

out=$target/aapt gen=$target/generated-sources/r
rm -rf "$out" "$gen"; mkdir -p "$out" "$gen"

# app res first: with several -S the leftmost folder wins a conflict
res_args=(-S "$main/res")
extra=()
for d in $(ls -d "$target"/aar/*/ 2>/dev/null | LC_ALL=C sort); do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || { echo "no package in $d/AndroidManifest.xml" >&2; exit 1; }
  res_args+=(-S "$d/res")
  extra+=("$pkg")
done

args=(package -f -m --auto-add-overlay
      -M "$main/AndroidManifest.xml"
      -I "$framework"
      "${res_args[@]}"
      -J "$gen"
      -F "$out/resources.ap_")
[ -d "$main/assets" ] && args+=(-A "$main/assets")
[ ${#extra[@]} -gt 0 ] && args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")")

echo "aapt ${args[*]}"
aapt "${args[@]}"
