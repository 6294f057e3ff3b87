#!/usr/bin/env bash
# Runs in Maven's generate-sources phase with the paths of the app's AAR libraries:
# unpacks each AAR, puts its jars' classes in target/classes, builds the bundled SQLite
# databases from src/main/sql into the assets, then one aapt call makes R for the app and
# every library, and target/resources.ap_ that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
classes=$target/classes
assets=$target/assets
mkdir -p "$classes" "$target/generated-sources/r" "$assets"

res_dirs=()
packages=()
for aar in "$@"; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

cp -r src/main/assets/. "$assets"/
for sql in src/main/sql/*.sql; do
    db=$assets/$(basename "$sql" .sql).db
    rm -f "$db"
    sqlite3 "$db" < "$sql"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" \
    -A "$assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"
