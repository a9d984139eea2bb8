#!/bin/sh
# Puts the classes of each AAR that Maven resolved into target/classes and has aapt make R and the
# resource apk (app and AAR resources) that Robolectric reads.
set -e
t=$PWD/target
mkdir -p $t/aar $t/gen $t/classes/com/android/tools
res=; pkgs=
for aar in $(sed -n 's/^[^=]*=//p' $t/aars.properties); do
  d=$t/aar/$(basename $aar .aar)
  unzip -qo $aar -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'
  if [ -d $d/res ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/gen -F $t/app.apk -S src/main/res $res --extra-packages ${pkgs#:}
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
echo android_resource_apk=$t/app.apk > $t/classes/com/android/tools/test_config.properties
