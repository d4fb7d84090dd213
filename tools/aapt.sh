#!/usr/bin/env bash
# Compiles src/main/res (and the AARs' res) with Debian's aapt 1 into target/resources.ap_, which Robolectric loads,
# and the R classes: the manifest package's, a full copy for each extra package, and for each AAR with an R.txt an
# R holding just that library's symbols with the final ids.
# Usage: aapt.sh <target dir> <framework-res.apk> [extra packages, colon-separated]
set -euo pipefail
target=$1; framework=$2; extra=${3:-}
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$target/r-txt"
args=(-S src/main/res)
for res in "$target"/aar/*/res; do [ -d "$res" ] && args+=(-S "$res"); done
for src in "$target"/aar/*/src; do
  [ -d "$src" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$(dirname "$src")/AndroidManifest.xml" | head -1)
  extra=${extra:+$extra:}$pkg
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" "${args[@]}" \
  -J "$gen" -F "$target/resources.ap_" --output-text-symbols "$target/r-txt" ${extra:+--extra-packages "$extra"}
python3 - "$target" "$gen" <<'PY'
import glob, os, re, sys
target, gen = sys.argv[1], sys.argv[2]
final = {}
for line in open(os.path.join(target, "r-txt", "R.txt")):
    parts = line.split(" ", 3)
    final[(parts[1], parts[2])] = line
for rtxt in glob.glob(os.path.join(target, "aar", "*", "R.txt")):
    man = open(os.path.join(os.path.dirname(rtxt), "AndroidManifest.xml")).read()
    pkg = re.search(r'package="([^"]+)"', man).group(1)
    path = os.path.join(gen, *pkg.split("."), "R.java")
    if os.path.exists(path):
        continue
    types = {}
    for line in open(rtxt):
        parts = line.split(" ", 3)
        if len(parts) < 4 or (parts[1], parts[2]) not in final:
            continue
        kind, typ, name, value = final[(parts[1], parts[2])].strip().split(" ", 3)
        types.setdefault(typ, []).append("    public static %s %s = %s;" % (kind, name, value))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as out:
        out.write("package %s;\n\npublic final class R {\n" % pkg)
        for typ, fields in sorted(types.items()):
            out.write("  public static final class %s {\n%s\n  }\n" % (typ, "\n".join(fields)))
        out.write("}\n")
PY
