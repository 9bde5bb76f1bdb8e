#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml): puts the AARs' classes on the
# class path, compiles the resources with Debian's aapt (ids pinned to the
# committed R.java files), compiles the library R classes and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res unzip
fi
rm -rf "$T/aar-x" "$T/res-gen" "$T/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/res-gen/pins/values" "$T/res-gen/android/res/values" "$T/r"

res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then
    # aapt 10 does not know <id name="x"/> in values.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ "$p" = androidx.fragment ] || pkgs+=("$p")
  fi
done

# A second "android" package that knows android:lStar (API 31).
A=$T/res-gen/android
echo '<manifest package="android"/>' > "$A/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$A/res/values/values.xml"
aapt package -f -x -M "$A/AndroidManifest.xml" -S "$A/res" -F "$A/android.apk" 2>/dev/null

link=(aapt package -f --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml
  -I $FW -I "$A/android.apk")

# First pass lists the resources; the committed ids of those that exist are
# pinned (ids that only layouts create are declared, as aapt wants).
"${link[@]}" -S src/main/res "${res[@]}" -F "$T/res-gen/pass1.ap_" -J "$T/res-gen" --output-text-symbols "$T/res-gen"
{
  echo '<resources>'
  awk 'FNR == NR { have[$2 " " $3] = 1; next }
       match($0, /class [a-z]+ /) { type = substr($0, RSTART + 6, RLENGTH - 7) }
       match($0, /int [A-Za-z0-9_]+ *= *0x7f[0-9a-f]+/) {
         split(substr($0, RSTART + 4, RLENGTH - 4), kv, / *= */)
         if (type == "anim" || type == "attr" || !have[type " " kv[1]]) next
         name = kv[1]; if (type == "style") gsub(/_/, ".", name)
         if (type == "id") printf "<item type=\"id\" name=\"%s\"/>\n", name
         printf "<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, kv[2] }' \
    "$T/res-gen/R.txt" src/main/java/com/example/androidapp/R.java src/main/java/androidx/fragment/R.java | sort -u
  echo '</resources>'
} > "$T/res-gen/pins/values/public.xml"

extra=$(IFS=:; echo "${pkgs[*]:1}")
"${link[@]}" -S src/main/res -S "$T/res-gen/pins" "${res[@]}" -F "$T/resources.ap_" \
  -m -J "$T/r" --custom-package "${pkgs[0]}" --extra-packages "$extra"
javac -nowarn -d "$T/classes" $(find "$T/r" -name R.java)

mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.androidapp\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
