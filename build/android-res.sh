#!/bin/bash
# Unpacks the Android archives that Maven copied into target/aars, puts their classes on the
# class path (target/classes), and runs aapt over the app's and the archives' resources: R classes
# go to target/generated-sources/r, the resource table to target/resources.ap_, where Robolectric
# finds it through test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=()
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Archives only the tests use (Robolectric's androidx.test ones) go on the test class path.
for aar in $T/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  d=$T/aar-test/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-aar-classes -x 'META-INF/*' 2>/dev/null || true
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.homeworkout.loseweight.butt.absworkout.fitness.workout
P
# The stand-in server's certificate (stubs/java/stubs/server): self-signed, for the service host
# names that stubs/hosts points at this machine; the test runs trust this same file.
if [ ! -f $T/stub-server.jks ]; then
  keytool -genkeypair -keystore $T/stub-server.jks -storetype PKCS12 -storepass changeit -keypass changeit \
    -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=conf.config-service.example" \
    -ext "SAN=dns:conf.config-service.example,dns:fb.feedback-service.example" >/dev/null 2>&1
fi
