#!/bin/bash
# Links src/main/res with the libraries' res through Debian's aapt1 and writes the R classes.
# aapt1 knows no res/navigation and refuses forward @id/ references: the graphs are linked as xml/ and
# R.navigation is a subclass of R.xml; every other package's R reuses the app R's ids through subclasses.
set -e
app=$(cd "$(dirname "$0")" && pwd); root=$app/..; t=$app/target; package=com.talsalio.storiesedit
rm -rf "$t/res" "$t/gen"; mkdir -p "$t/res" "$t/gen"
cp -r "$root/src/main/res/." "$t/res/"
if [ -d "$t/res/navigation" ]; then mkdir -p "$t/res/xml"; find "$t/res/navigation" -name "*.xml" -exec cp {} "$t/res/xml/" \;; rm -rf "$t/res/navigation"; fi
find "$t/res" -name '*.xml' -exec sed -i -e 's/@navigation\//@xml\//g' -e 's/"@id\//"@+id\//g' {} +
libraries=(); packages="$package.editor $package.drafts $package.favorites $package.billing $package.analytics $package.baseui"
for aar in "$root"/android-libs/target/aars/*/; do
  [ -d "$aar/res" ] && libraries+=(-S "$aar/res")
  packages="$packages $(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
for aar in "$root"/android-libs/target/aars/*/; do [ -d "$aar/assets" ] && assets+=(-A "$aar/assets"); done
${AAPT:-aapt} package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$t/res" "${libraries[@]}" "${assets[@]}" \
  -J "$t/gen" -F "$t/resources.ap_"
r=$t/gen/${package//.//}/R.java
sed -i 's/public static final class/public static class/' "$r"
grep -q 'class xml ' "$r" || sed -i 's/^public final class R {/public final class R {\n    public static class xml {}/' "$r"
sed -i 's/^public final class R {/public final class R {\n    public static class navigation extends xml {}/' "$r"
classes=$(grep -o 'public static class [a-z_]*' "$r" | awk '{print $4}')
for p in $(echo $packages | tr ' ' '\n' | sort -u); do
  [ "$p" = "$package" ] && continue
  mkdir -p "$t/gen/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for c in $classes; do echo "    public static class $c extends $package.R.$c {}"; done
    echo "}"; } > "$t/gen/${p//.//}/R.java"
done
