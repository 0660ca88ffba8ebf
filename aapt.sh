#!/usr/bin/env bash
# Build step that Maven runs in generate-sources. It unpacks each AAR copied to target/aar, puts
# its classes.jar into target/classes, and has Debian's aapt make R (final ids) for the app and
# for each AAR package that has resources, together with target/resources.ap_, the resource
# package that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -e
cd "$(dirname "$0")/target"
res=() pkgs=()
for aar in aar/*.aar; do
	dir=${aar%.aar}
	rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
	unzip -qo "$dir/classes.jar" -d classes
	[ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
	[ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
rm -rf generated-sources/r && mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -J generated-sources/r -F resources.ap_ \
	-M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The project keeps its own copy of the Manifest.java that aapt writes.
rm -f generated-sources/r/com/telmetra/palladium/Manifest.java
