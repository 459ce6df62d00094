#!/bin/bash
# Unzips each library AAR into target/aars/<name>, patches its res for aapt1, and puts its classes
# (classes.jar and libs/*.jar) into this module's target/classes.
set -e
t=$(cd "$(dirname "$0")" && pwd)/target
rm -rf "$t/aars"; mkdir -p "$t/aars" "$t/classes"
for aar in "$t"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aars/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF'; done
  if [ -d "$dir/res" ]; then
    # Values written for aapt2: <id name=".."/> tags and <attr format=".." name="android:.."/> in styleables;
    # android:lStar (core 1.6) is newer than the framework-res aapt1 links against.
    find "$dir/res" -path '*values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" name="(android:[^"]*)"\s*\/>/<attr name="$1"\/>/g; s/<attr name="(android:[^"]*)" format="[^"]*"\s*\/>/<attr name="$1"\/>/g; s/\s*<attr name="android:lStar"\s*\/>//g' {} +
    find "$dir/res" -path '*color*' -name '*.xml' -exec sed -i 's/ android:lStar="[^"]*"//' {} +
  fi
done
