#!/usr/bin/env bash
# Builds R (target/generated-sources/r) and target/app.ap_ with Debian's aapt from the app's and the AARs' resources.
# Usage: tools/make-r.sh [out-dir]   (default target)
set -e
cd "$(dirname "$0")/.."
out="${1:-target}"
libs=() pkgs=""
for res in target/aar/*/res; do
  [ -d "$res" ] || continue
  libs+=(-S "$res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$(dirname "$res")/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="${pkgs:+$pkgs:}$pkg"
done
mkdir -p "$out/generated-sources/r" src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/app.ap_" --extra-packages "$pkgs"
# Robolectric lists an asset folder right only when the package holds entries for its folders, which aapt
# leaves out: add them.
python3 - "$out/app.ap_" <<'PY'
import sys, zipfile
with zipfile.ZipFile(sys.argv[1], 'a') as z:
    names = set(z.namelist())
    dirs = {n[:i + 1] for n in names if n.startswith('assets/') for i in range(len(n)) if n[i] == '/'}
    for d in sorted(dirs - names):
        z.writestr(zipfile.ZipInfo(d), b'')
PY
