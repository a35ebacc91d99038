#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path (androidx.test ones on the test class path), and has Debian's
# aapt make every package's R.java and the resources apk that Robolectric reads.
set -euo pipefail
t=target
gen=$t/generated-sources/r
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$gen"
res=()
pkgs=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$t/aar/$n
  rm -rf "$d"
  unzip -q -o "$a" -d "$d"
  dest=$t/classes
  [[ $n == androidx.test.* ]] && dest=$t/test-classes
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
  if [ -d "$d/res" ]; then
    # aapt 1 rejects a few newer resource forms: rewrite them in the unpacked copy.
    find "$d/res" -name '*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# Kotlin 2 module files of some AARs crash kotlinc 1.7.
rm -f "$t"/classes/META-INF/*.kotlin_module "$t"/test-classes/META-INF/*.kotlin_module
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$t/app.apk"
