#!/usr/bin/env bash
# Unpacks the aars' classes onto the classpath and makes R.java and the resource apk with Debian's aapt.
set -euo pipefail
target=$1; frameworkres=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar-x"
resargs=(); pkgs=()
unpack() { # aar dir, classes dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); x="$target/aar-x/$name"
    if [ ! -d "$x" ]; then
      mkdir -p "$x"; unzip -qo "$aar" -d "$x"
      # aapt v1 refuses the <id name=".."/> shorthand and android:lStar (API 31)
      if [ -d "$x/res" ]; then
        find "$x/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; /android:lStar/d' {} +
      fi
    fi
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
    for j in "$x"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2" -x "META-INF/*" 2>/dev/null || true; done
    if [ "$2" = "$target/classes" ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      resargs+=(-S "$x/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack "$target/aars/main" "$target/classes"
for aar in "$target"/aars/test/*.aar; do # test-only aars
  [ -e "$target/aars/main/$(basename "$aar")" ] || { mkdir -p "$target/aars/testonly"; cp -u "$aar" "$target/aars/testonly/"; }
done
unpack "$target/aars/testonly" "$target/test-classes"
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p "$base/src/main/assets"
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" \
  -A "$base/src/main/assets" -I "$frameworkres" -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --auto-add-overlay ${extra:+--extra-packages "$extra"}
