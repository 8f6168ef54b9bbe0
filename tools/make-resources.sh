#!/usr/bin/env bash
# Puts the classes of the AndroidX AARs on the class path (Maven resolves an AAR but never uses it),
# and builds, with Debian's aapt, the resource APK (target/resources.ap_) that Robolectric loads and
# the R classes of those libraries (Compose, activity, lifecycle... look them up at run time).
# The pom runs it after copying the AARs to target/aar (main) and target/aar-all (main and test).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
work=$target/aar-res
gen=$target/generated-sources/aapt
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes"
# classes.jar of each AAR: main ones into target/classes, test-only ones into target/test-classes
for aar in "$target"/aar-all/*.aar; do
  out=$target/test-classes
  [ -f "$target/aar/$(basename "$aar")" ] && out=$target/classes
  if unzip -l "$aar" classes.jar >/dev/null 2>&1; then
    unzip -p "$aar" classes.jar > "$work.jar"
    unzip -q -n "$work.jar" -d "$out"
  fi
done
rm -f "$work.jar"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" 'res/*' AndroidManifest.xml R.txt -d "$dir" 2>/dev/null || true
  if [ -d "$dir/res" ]; then
    # Debian's aapt 1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
[ -d src/main/res ] && res_args+=(-S src/main/res)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$framework" -F "$target/resources.ap_" -J "$gen" --extra-packages "$extra"
# The app's own R class is the checked-in src/main/java/almevio/shaking/game/R.java.
rm -rf "$gen/almevio"
