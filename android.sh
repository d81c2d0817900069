#!/bin/sh
# Run by Maven in generate-sources, after dependency:copy-dependencies put every AAR in target/aar/.
# 1. unpack each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
#    (target/classes is on the Kotlin, javac and Surefire class paths);
# 2. aapt v1: src/main/res + every AAR's res -> target/resources.ap_ and R.java (app + each library package).
set -e
cd "$(dirname "$0")"
C=target/classes; S=""; PKGS=""
mkdir -p $C target/generated-sources/r
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $C; done
  if [ -d "$d/res" ]; then   # aapt v1 lacks aapt2's <id name="x"/>: rewrite as <item type="id" .../>
    grep -rl '<id ' "$d/res" | xargs -r sed -i 's|<id \(name="[^"]*"\) */>|<item type="id" \1/>|g'
    S="$S -S $d/res"
  fi
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
exec aapt package -f --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $S $A \
  --extra-packages "com.oplus.lordenor.common:com.oplus.lordenor.personal$PKGS" \
  -m -J target/generated-sources/r \
  -F target/resources.ap_
