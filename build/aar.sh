#!/usr/bin/env bash
# Unpack AARs copied by maven-dependency-plugin, put their classes on the class path,
# run aapt over app + library resources, write Robolectric's test_config.properties.
# Usage: aar.sh <basedir> <build directory>
set -euo pipefail
base=$1; target=$2
aar=$target/aar
gen=$target/generated-sources/r
cfg=$target/generated-test-resources/robolectric/com/android/tools
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$gen" "$target/classes" "$target/test-classes" "$cfg" "$aar/x"

res=(); pkgs=()
# unpack <aar> and extract its jars into <classes dir>; collect its res/ and package
take() {
  local f=$1 out=$2 d
  d=$aar/x/$(basename "$f" .aar)
  if [ ! -f "$d/AndroidManifest.xml" ] || [ "$f" -nt "$d/AndroidManifest.xml" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    # aapt v1 fixups: <id name=x/> -> <item type="id" name=x/>; no format= on android: attrs
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' {} +
      # forward references to ids declared later in the same file: @id/x -> @+id/x
      find "$d/res" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' -o -path '*/xml*/*.xml' \) \
        -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for f in "$aar"/main/*.aar; do take "$f" "$target/classes"; done
for f in "$aar"/test/*.aar; do
  [ -e "$aar/main/$(basename "$f")" ] || take "$f" "$target/test-classes"
done

app_res=(); [ -d "$base/src/main/res" ] && app_res=(-S "$base/src/main/res")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
# first -S wins on overlays: app first, then libraries
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${app_res[@]}" "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ea.image.text
PROPS
