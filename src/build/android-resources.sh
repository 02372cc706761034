#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, res for aapt) and packs the app's
# resources with Debian's aapt into target/resources.ap_, with an R class for each library package.
# The app's own R.java stays as committed: the app's generated R is dropped.
set -euo pipefail
base=$1; target=$2
res=$base/src/main/res; assets=$base/src/main/assets; manifest=$base/src/main/AndroidManifest.xml
framework=/usr/share/android-framework-res/framework-res.apk
stamp=$target/aar-unpacked/.stamp
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-classes"

if [ -f "$stamp" ] && [ -f "$target/resources.ap_" ] && [ -z "$(find "$res" "$assets" "$manifest" "$target/aar-files" "$0" "$base/pom.xml" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  echo "android resources: up to date"; exit 0
fi

packages=(); libres=()
for scope in main test; do
  dest=$target/classes; [ $scope = test ] && dest=$target/test-classes
  for aar in "$target"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$target/aar-unpacked/$name
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$dest" && jar xf "$j")
    done
    rm -rf "$dest/META-INF"
    [ $scope = main ] || continue
    if [ -d "$dir/res" ]; then
      # aapt1 knows no <id name=".."/> shorthand, nor framework attrs newer than its framework (API 29)
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#<attr format="[a-z|]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      # nor an @id/ that the same layout declares further down
      find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      libres+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  done
done

rm -rf "$target/aapt-r-all" "$target/generated-sources/aapt-r"
mkdir -p "$target/aapt-r-all" "$target/generated-sources/aapt-r"
rm -f "$target/resources.ap_"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -M "$manifest" -I "$framework" -S "$res" "${libres[@]}" --auto-add-overlay \
  $([ -d "$assets" ] && echo -A "$assets") --extra-packages "$extra" -m -J "$target/aapt-r-all" -F "$target/resources.ap_"
[ -f "$target/resources.ap_" ] || { echo "aapt wrote no $target/resources.ap_" >&2; exit 1; }
rm -rf "$target/aapt-r-all/com/alvobex/cloudphone"
cp -r "$target/aapt-r-all/." "$target/generated-sources/aapt-r/"
touch "$stamp"
echo "android resources: packed $(unzip -l "$target/resources.ap_" 2>/dev/null | tail -1 || true)"
