#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): unpacks the AARs onto the class path,
# makes R.java and the resource apk with Debian's aapt, writes Robolectric's test_config.properties,
# and makes the stand-in servers' certificate, trust store and hosts file.
set -eu
target=$1
base=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/stubs"

res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  # Robolectric's own androidx.test AAR goes on the test class path only (surefire's extra element).
  case "$name" in androidx.test.*) out="$target/test-libs" ;; *) out="$target/classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  case "$name" in androidx.test.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.almeza.live
PROPS

# The HTTPS stand-in (stubs/) answers for the sign-in services' host names on this machine.
printf '127.0.0.1 localhost graph.qq.com auth.example\n::1 localhost\n' > "$target/stubs/hosts"
if [ ! -f "$target/stubs/keystore.jks" ]; then
  keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=localhost -ext SAN=dns:graph.qq.com,dns:auth.example,dns:localhost,ip:127.0.0.1 \
    -keystore "$target/stubs/keystore.jks" -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$target/stubs/keystore.jks" -storepass changeit \
    -file "$target/stubs/stub.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$target/stubs/stub.cer" \
    -keystore "$target/stubs/truststore.jks" -storepass changeit >/dev/null 2>&1
fi
