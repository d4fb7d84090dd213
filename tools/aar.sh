#!/usr/bin/env bash
# Unpacks the AARs and apklibs that Maven copied to target/aar-files:
#   AAR classes (classes.jar, libs/*.jar) into target/classes, so kotlinc, javac and surefire all see them;
#   apklib sources into target/generated-sources/apklib; res/ and R.txt kept in target/aar/<name>/ for aapt.sh.
# Usage: aar.sh <target dir> [regex of AARs whose res are skipped]
set -euo pipefail
target=$1; skip=${2:-}
in=$target/aar-files; out=$target/aar; classes=$target/classes; apklib=$target/generated-sources/apklib
mkdir -p "$out" "$classes" "$apklib"
[ -d "$in" ] || exit 0
# androidx last: its classes overwrite the few old support classes they overlap with
for f in $(ls "$in" | grep -v '^androidx'; ls "$in" | grep '^androidx'); do
  name=${f%.*}; dir=$out/$name
  if [ -f "$dir/.done" ] && [ "$dir/.done" -nt "$in/$f" ]; then continue; fi
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$in/$f" -d "$dir"
  case $f in
    *.apklib) cp -r "$dir/src/." "$apklib/" ;;
    *)
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        # all but the manifest and signatures; service files are merged below, as several jars may give one
        x=$(unzip -Z1 "$jar" | grep -E '^META-INF/(MANIFEST\.MF|[^/]*\.(SF|RSA|DSA|EC)|services/.*)$' || true)
        unzip -qo "$jar" -d "$classes" ${x:+-x $x} || [ $? -eq 11 ]
        for s in $(grep '^META-INF/services/.' <<< "$x"); do
          mkdir -p "$classes/META-INF/services"; touch "$classes/$s"
          unzip -p "$jar" "$s" | cat "$classes/$s" - | awk '!seen[$0]++' > "$classes/$s.new"
          mv "$classes/$s.new" "$classes/$s"
        done
      done ;;
  esac
  if [ -n "$skip" ] && [[ $name =~ $skip ]]; then rm -rf "$dir/res"; fi
  if [ -d "$dir/res" ]; then
    # aapt 1 fix-ups for resources written for aapt2
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  touch "$dir/.done"
done
