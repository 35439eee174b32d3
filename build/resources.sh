#!/usr/bin/env bash
# Android resources for the Maven build (run by exec-maven-plugin in generate-sources).
# - each AAR (target/aars/*.aar, unpacked beside it): its classes.jar goes into target/classes (androidx test AARs into
#   target/test-classes), its res/ goes to aapt;
# - aapt makes R for the app, for cn.com.chinatelecom.account and for every AAR package, and the resource apk;
# - Robolectric finds the apk and the manifest through com/android/tools/test_config.properties.
set -euo pipefail
base=$1
target=$2
aars=$target/aars
gen=$target/generated-sources/r
apk=$target/resources.ap_
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=cn.com.chinatelecom.account
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  classes=$target/classes
  case "$package" in androidx.*) classes=$target/test-classes ;; esac
  if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.unpacked" ]; then
    (cd "$classes" && unzip -qo "$dir/classes.jar") && touch "$dir/.unpacked"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$classes" = "$target/classes" ]; then
    res_args+=(-S "$dir/res")
    packages=$packages:$package
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -F "$apk" --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.evlevio.myctu.tca
EOF
