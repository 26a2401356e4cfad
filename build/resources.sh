#!/bin/bash
# Resources of the app and of its AARs -> R classes and the resource file Robolectric reads,
# which holds the app's assets too.
# Called by the build (pom.xml) with the build directory; the AARs are copied to its aars/ by then.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
out="$1"
gen="$out/generated-sources/r"
mkdir -p "$gen" "$out/classes"

res_args=()
packages=()
for file in "$out"/aars/*.aar; do
  aar="${file%.aar}"
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/AndroidManifest.xml" ] || continue
  # classes of the AAR on the class path of kotlinc, javac and surefire
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out/classes"
    # kotlinc finds the top-level functions of the ktx AARs (lifecycleScope, viewModels) through these
    [ -f "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$out/classes" 2>/dev/null || true; }
  done
  if [ -d "$aar/res" ]; then
    # Debian's aapt reads no <id name="x"/> in values files, nor a format on a framework attribute
    # inside a declare-styleable (ConstraintLayout has them)
    find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    res_args+=(-S "$aar/res")
  fi
  packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

# Packages of the project whose R the code imports, besides the app's own.
packages+=($(sed "/^#/d" "$base/build/r-packages.txt"))

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
