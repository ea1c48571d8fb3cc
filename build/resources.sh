#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class path, res/ beside),
# then makes R for every package and the resource table with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-classes $T/aar-test-classes $T/aar-res $T/generated-sources/r

# packages whose R the code imports; the first commit's own R.java files are left alone
packages="com.meizu.flyme.gamecenter:com.meizu.flyme.quickcardsdk:com.meizu.common:com.meizu.compaign.hybrid"
packages="$packages:com.meizu.open.pay:com.meizu.pay_hybrid:com.meizu.ptrpullrefreshlayout:com.meizu.sharewidget"
packages="$packages:com.meizu.flyme.appstore.appmanager:com.flyme.perf"
res_args=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in
      monitor-*|espresso-*) out=$T/aar-test-classes ;;
      *) out=$T/aar-classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
    done
    touch "$dir/.done"
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
  packages="$packages:$pkg"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done

# every build starts from the AARs' classes alone, so that no class of an excluded file stays behind
rm -rf $T/classes $T/test-classes
cp -r $T/aar-classes $T/classes
cp -r $T/aar-test-classes $T/test-classes

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  --extra-packages "$packages" \
  -I $FRAMEWORK \
  -F $T/resources.ap_

# sources: every file of src/main/java but those in the pom's exclusion list
rm -rf $T/sources; mkdir -p $T/sources
excluded=$(sed -n '/this list only shrinks/,/<\/excludes>/p' pom.xml | grep -oE '<exclude>[^<]+</exclude>' | sed -E 's#</?exclude>##g' || true)
(cd src/main/java && find . -name '*.java' -o -name '*.kt' | sed 's#^\./##') | grep -vxF -f <(echo "$excluded") |
while read -r f; do
  mkdir -p "$T/sources/$(dirname "$f")"
  ln -s "$PWD/src/main/java/$f" "$T/sources/$f"
done
