#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR to target/aar/.
#  1. unzips each AAR and its classes.jar (+ libs/*.jar) into target/classes => compile AND test class path
#  2. aapt-compiles src/main/res + every AAR's res/ (+ assets/) into target/resources.apk, with R.java for
#     the app package and com.easyder.wrapper; each AAR package gets an R.java holding only its R.txt symbols
#  3. points Robolectric at the manifest and the APK: target/test-classes/com/android/tools/test_config.properties
set -e
T=${1:-target}; FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/r
rm -rf "$GEN" "$T/rtxt"; mkdir -p "$T/classes" "$GEN" "$T/rtxt" "$T/test-classes/com/android/tools"
RES="-S src/main/res"; ASSETS="-A src/main/assets"
for a in "$T"/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    # aapt2 accepts these, aapt (v1) does not: <id name=".."/>, format= on android: attrs, forward @id/ refs
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi; done
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  if [ -d "$d/assets" ]; then ASSETS="$ASSETS -A $d/assets"; fi
  if [ -s "$d/R.txt" ]; then
    cat "$d/R.txt" >> "$T/rtxt/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml $RES $ASSETS -I "$FW" \
  -J "$GEN" --extra-packages com.easyder.wrapper --output-text-symbols "$T" -F "$T/resources.apk"
for f in "$T"/rtxt/*; do
  p=${f##*/}; dir=$GEN/$(echo "$p" | tr . /); mkdir -p "$dir"
  # values come from the merged R.txt; library symbols missing from the merged table are left out
  awk -v pkg="$p" 'NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); V[$2 " " $3] = v; next }
    !(($2 " " $3) in V) || S[$2 " " $3]++ { next }
    { B[$2] = B[$2] "    public static " $1 " " $3 " = " V[$2 " " $3] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (t in B) printf "  public static final class %s {\n%s  }\n", t, B[t]; print "}" }' \
    "$T/R.txt" "$f" > "$dir/R.java"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.apk
android_custom_package=com.renvato.project
P
