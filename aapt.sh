#!/bin/bash
# generate-sources step, run by exec-maven-plugin after dependency:copy-dependencies put every AAR in target/aar/:
# AAR classes -> target/classes; aapt -> R classes (app + library packages) and target/resources.apk;
# Robolectric's com/android/tools/test_config.properties -> target/test-classes;
# target/tls.p12: self-signed key for the broker stand-in (stubs/server), also the tests' trust store (pom argLine).
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD; T=$B/target; PKG=tvs.android.excelnet.ethix
FW=/usr/share/android-framework-res/framework-res.apk
CFG=$T/test-classes/com/android/tools/test_config.properties
[ -f "$T/tls.p12" ] || { mkdir -p "$T"; keytool -genkeypair -noprompt -keystore "$T/tls.p12" -storetype PKCS12 \
  -storepass changeit -alias localhost -keyalg EC -dname CN=localhost -ext SAN=ip:127.0.0.1,dns:localhost -validity 3650; }
# up to date: nothing changed since the last run
[ -f "$CFG" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml pom.xml aapt.sh -newer "$CFG")" ] && exit 0
rm -rf "$T/generated-sources/r"; mkdir -p "$T/classes" "$T/generated-sources/r" "${CFG%/*}"
RES=(); PKGS=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}/; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d"res ] && [ -s "$d"R.txt ]; then
    # aapt (v1) rejects three forms that newer AARs use: <id name=../>, a format on an android: attr,
    # and @id/x before the @+id/x that declares it
    find "$d"res -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d"res)
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${RES[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$T/generated-sources/r" -F "$T/resources.apk"
# R classes compiled here (17 x 2.3 MB of source: 4 s), so kotlinc and javac see them as classes
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)
cat > "$CFG" <<P
android_resource_apk=$T/resources.apk
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=$PKG
P
