#!/bin/bash
# Unpacks the classes and resources of the AAR dependencies, and makes R and the resource table with aapt.
set -e
rm -rf target/aarx; mkdir -p target/aarx target/classes target/generated-sources/r target/classes/com/android/tools
res=(-S src/main/res); pk=()
for a in target/aar/*.aar; do
  n=target/aarx/$(basename $a .aar); mkdir -p $n; unzip -q -o $a -d $n
  [ -f $n/classes.jar ] && unzip -q -o $n/classes.jar -d target/classes -x 'META-INF/*'
  [ -d $n/res ] && find $n/res -name "*.xml" -exec sed -i -E "s#<id name=(\"[^\"]*\")( */>|></id>)#<item type=\"id\" name=\1/>#g" {} +
  # support-compat's attributes stand in androidx core too, with other formats: core's are given
  if [ -d $n/res ] && [ -f $n/R.txt ] && [ -s $n/R.txt ] && [[ $n != *support-compat* ]]; then res+=(-S $n/res); fi
  pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml))
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ ${extra:+--extra-packages $extra}
printf 'android_resource_apk=%s/target/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_merged_assets=%s/src/main/assets\nandroid_custom_package=com.dorrolin.shihun.game\n' "$PWD" "$PWD" "$PWD" > target/classes/com/android/tools/test_config.properties
