#!/usr/bin/env bash
# Stand-in for the app's back end (not rebuilt): compiles the stand-in server and makes its TLS keys.
# usage: prepare.sh STUBS_SERVER_DIR OUT_DIR GSON_JAR ADDRESS
#   OUT_DIR/hosts            the hosts file with its names on ADDRESS (a loopback address)
#   OUT_DIR/classes          the server's classes
#   OUT_DIR/keystore.p12     its key, for every name in the hosts file (made again when hosts changes)
#   OUT_DIR/truststore.p12   that certificate, for the test JVM (-Djavax.net.ssl.trustStore)
set -e
quiet() { "$@" > "$out/keytool.log" 2>&1 || { cat "$out/keytool.log"; return 1; }; }
src=$1 out=$2 gson=$3 address=$4 pass=standin
rm -rf "$out/classes"
mkdir -p "$out/classes"
sed "s/^127\.0\.0\.1/$address/" "$src/hosts" > "$out/hosts"
javac -nowarn -encoding UTF-8 -d "$out/classes" -cp "$gson" $(find "$src/java" -name '*.java')
if [ ! "$out/keystore.p12" -nt "$src/hosts" ] || [ "$(cat "$out/address" 2>/dev/null)" != "$address" ] || [ ! -f "$out/truststore.p12" ]; then
  rm -f "$out/keystore.p12" "$out/truststore.p12" "$out/server.crt"
  san=$(grep -v '^#' "$src/hosts" | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
  quiet keytool -genkeypair -noprompt -keystore "$out/keystore.p12" -storetype PKCS12 -storepass $pass -keypass $pass \
    -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" -ext "san=$san,ip:$address"
  quiet keytool -exportcert -rfc -keystore "$out/keystore.p12" -storepass $pass -alias server -file "$out/server.crt"
  quiet keytool -importcert -noprompt -keystore "$out/truststore.p12" -storetype PKCS12 -storepass $pass \
    -alias server -file "$out/server.crt"
  echo "$address" > "$out/address"
fi
