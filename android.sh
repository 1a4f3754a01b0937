#!/usr/bin/env bash
# Called by the build (generate-sources): unpacks the AARs that Maven lists in
# target/aars-*.txt, then has Debian's aapt make R and target/resources.ap_ from the app's
# manifest, res and assets, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
split() { tr ':' '\n' < "$1" | grep -v '^$' || true; }

# Classes unpacked before are removed, so none stay after a version change.
if [ -f $T/unpacked.txt ]; then
  (cd $T && xargs -r rm -f < unpacked.txt)
fi
: > $T/unpacked.txt
rm -rf $T/aars && mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r

unpack() { # aar, directory whose class path gets its classes
  local dir=$T/aars/$(basename "$1" .aar) jar
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'META-INF/*' -d "$2" > /dev/null 2>&1
    unzip -Z1 "$jar" | grep -v '^META-INF/' | grep -v '/$' | sed "s#^#$(basename "$2")/#" >> $T/unpacked.txt
  done
}

app=$(split $T/aars-runtime.txt)
res_args=() packages=()
for aar in $app; do
  unpack "$aar" $T/classes
  dir=$T/aars/$(basename "$aar" .aar)
  [ -d "$dir/res" ] || continue
  # aapt 1 does not read <id name=".."/> in a values file.
  find "$dir/res" -name 'values*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
  res_args+=(-S "$dir/res")
  package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ "$package" = androidx.cardview ] || packages+=("$package")
done
for aar in $(split $T/aars-test.txt); do
  grep -qxF "$aar" <(printf '%s\n' $app) || unpack "$aar" $T/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.brimenia.coinflation
EOF
