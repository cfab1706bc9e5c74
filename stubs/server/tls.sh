#!/usr/bin/env bash
# Makes the stub server's TLS key and self-signed certificate for the app's host names in stubs/hosts
# (target/stub-tls/server.p12) and a trust store with that certificate (trust.p12), which the tests' JVM
# trusts (-Djavax.net.ssl.trustStore). Run by `mvn test`; password "stubserver".
set -euo pipefail
cd "$(dirname "$0")/../.."
d=target/stub-tls
[ -f "$d/trust.p12" ] && exit 0
rm -rf "$d"; mkdir -p "$d"
san=$(sed -n 's/^127\.0\.0\.1 //p' stubs/hosts | tr ' ' '\n' | grep -v '^localhost$' | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext "SAN=$san" \
  -keystore "$d/server.p12" -storetype PKCS12 -storepass stubserver
keytool -exportcert -alias stub -keystore "$d/server.p12" -storepass stubserver -file "$d/server.cer"
keytool -importcert -noprompt -alias stub -file "$d/server.cer" -keystore "$d/trust.p12" -storetype PKCS12 -storepass stubserver
