#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, compiles the
# resources with Debian's aapt, writes the R classes and stages the sources to compile.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
AAPT=${AAPT:-aapt}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# 1. Unpack each AAR once; its classes go into target/classes (test AARs into target/test-classes).
unpack() { # dir-of-aars classes-dir
    local aar name dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$T/aar/$name
        if [ ! -e "$dir/.done" ]; then
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            [ -d "$dir/res" ] && bash build/fix-aar-res.sh "$dir/res"
            touch "$dir/.done"
        fi
        mkdir -p "$2"
        if [ ! -e "$2/.aar-$name" ]; then
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || true
            done
            touch "$2/.aar-$name"
        fi
    done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes

# 2. Resources: the app's own first so they win, then each library's.
GEN=$T/generated-r
rm -rf "$GEN"; mkdir -p "$GEN"
args=(-S src/main/res)
libs=()
for aar in $T/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
    [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] && libs+=("$dir")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${args[@]}" "${assets[@]}" \
    -J "$GEN" -F $T/resources.ap_

# The app's R classes stay open so that each library's R (and reader's R) can extend them.
APP_R=$GEN/com/mibevan/truyencv/R.java
sed -i 's/public static final class /public static class /' "$APP_R"
write_r() { # package types...
    local pkg=$1; shift
    local file=$GEN/${pkg//.//}/R.java
    mkdir -p "$(dirname "$file")"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for t in "$@"; do
            grep -q "public static class $t " "$APP_R" && echo "    public static final class $t extends com.mibevan.truyencv.R.$t {}"
        done
        echo "}"
    } > "$file"
}
write_r com.mibevan.truyencv.reader $(sed -n 's/.*public static class \([a-z]*\) .*/\1/p' "$APP_R")
for dir in "${libs[@]}"; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != com.mibevan.truyencv ] || continue
    write_r "$pkg" $(cut -d' ' -f2 "$dir/R.txt" | sort -u)
done

# 3. Stage the sources: src/main/java minus build/excludes.txt, plus stubs/ and the R classes.
S=$T/staging
rm -rf "$S"; mkdir -p "$S"
cp -a src/main/java/. "$S"/
grep -v -e '^#' -e '^[[:space:]]*$' build/excludes.txt |
    (cd "$S" && while read -r path; do rm -rf $path; done)
[ -d stubs ] && cp -a stubs/. "$S"/ && find "$S" -maxdepth 1 -name '*.md' -delete
cp -a "$GEN"/. "$S"/
