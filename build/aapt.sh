#!/usr/bin/env bash
# Links the resources with Debian's aapt (API 29 framework-res): R for the app package and, through
# --extra-packages, the same R for every R package the code imports (build/r-packages.txt) and for
# every AAR's package, R2 copies for the ButterKnife packages, and the resource apk for Robolectric.
# Usage: aapt.sh <root> <target> <framework-res.apk>
set -euo pipefail
root=$1; target=$2; fw=$3
work=$target/aar-res; gen=$target/generated-sources/r
rm -rf "$work" "$gen"; mkdir -p "$work" "$gen"
res_args=(-S "$root/src/main/res")
pkgs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$work/$name" 2>/dev/null || true
  pkg=$(grep -o 'package="[^"]*"' "$work/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$work/$name/res" ] && res_args+=(-S "$work/$name/res")
done
# aapt v1 reads older resource syntax: ids as items, no format on android: attrs, forward @id refs.
find "$work" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id (name="[^"]*")[[:space:]]*/>#<item type="id" \1/>#g' \
  -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
  -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
# Support-library view tags in the AAR layouts name the androidx classes (as the classes are, see androidx-libs).
find "$work" -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' \
  -e 's#android\.support\.v7\.widget\.RecyclerView#androidx.recyclerview.widget.RecyclerView#g' \
  -e 's#android\.support\.v7\.widget\.AppCompat#androidx.appcompat.widget.AppCompat#g' {} +
while read -r p; do
  case "$p" in ''|'#'*) ;; *) pkgs+=("${p%% *}") ;; esac
done < "$root/build/r-packages.txt"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
# The fonts the code loads from assets (copies of a font this machine has, under the names it asks for).
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$root/src/main/assets" -I "$fw" \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
# ButterKnife's R2: the same ids under another class name, for the packages marked R2.
grep -E '^[^#].* R2$' "$root/build/r-packages.txt" | while read -r p _; do
  d=$gen/${p//.//}
  sed -e 's/public final class R /public final class R2 /' -e 's/private R()/private R2()/' "$d/R.java" > "$d/R2.java"
done
