#!/usr/bin/env bash
# Prepares the Maven build: stages the sources that are in the build, unpacks the AARs and
# runs aapt to make R and the resource package. Called by pom.xml at generate-sources.
# Usage: build/prepare.sh <project root> <build directory>
set -euo pipefail
root=$1
out=$2
cd "$root"

# 1. Sources: src/main/java without the files listed in build/excluded.txt, plus each library
#    stand-in of stubs/.
staged=$out/src-build
rm -rf "$staged"
mkdir -p "$staged"
list=$out/excluded.list
{ grep -hv '^\s*\(#\|$\)' build/excluded.txt || true; } | sed 's/\r$//' | sort -u > "$list"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | comm -23 - "$list" > "$out/included.list"
(cd src/main/java && tar cf - -T "$out/included.list") | (cd "$staged" && tar xf -)
# Tests: src/test/java without the tests named in the lists as "test/<path>".
tstaged=$out/test-src-build
rm -rf "$tstaged"
mkdir -p "$tstaged"
if [ -d src/test/java ]; then
  sed -n 's|^test/||p' "$list" > "$out/excluded-tests.list"
  (cd src/test/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
    | comm -23 - "$out/excluded-tests.list" > "$out/included-tests.list"
  (cd src/test/java && tar cf - -T "$out/included-tests.list") | (cd "$tstaged" && tar xf -)
fi
for d in stubs/*/; do
  [ -d "$d" ] || continue
  case "$d" in stubs/server/|stubs/host/|stubs/devices/) continue;; esac
  cp -r "$d". "$staged/"
done

# 2. AARs: classes and libs into the classes folder (test-only AARs into test-aar-classes),
#    resources listed for aapt with the short <id name=".."/> form rewritten.
aars=$out/aars
mkdir -p "$out/aar-classes" "$out/test-aar-classes" "$out/aar"
res_args=()
packages=()
for a in "$out"/aars-all/*.aar; do
  [ -f "$a" ] || continue
  name=$(basename "$a" .aar)
  dir=$out/aar/$name
  dest=$out/aar-classes
  [ -f "$aars/$name.aar" ] || dest=$out/test-aar-classes
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$a" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d "$dest" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 \
        | xargs -0 -r sed -i -E 's|<id name="([^"]+)" */>|<item type="id" name="\1"/>|g'
    fi
    touch "$dir/.done"
  fi
  [ "$dest" = "$out/aar-classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

# The classes folder starts each build with the AARs' classes alone, so that no class of a file
# left out of the build stays visible from an earlier one.
rm -rf "$out/classes" "$out/kotlin-classes"
cp -r "$out/aar-classes" "$out/classes"

# 3. aapt: R for the app's three package names and for each AAR package.
gen=$out/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=com.qnniu.masaru:com.yolanda.health.qnbaselibrary
for p in "${packages[@]}"; do extra=$extra:$p; done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}" \
  -S src/main/res "${res_args[@]}" \
  "${assets[@]}" \
  -J "$gen" --extra-packages "$extra" \
  -F "$out/resources.ap_"
