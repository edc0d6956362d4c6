#!/bin/bash
# Run by the pom before compiling: $1 and $2 are the main and test AARs that it names.
# Copies them, unpacks their classes into target/classes or target/test-classes, and links every
# resource with Debian's aapt into the R classes and target/resources.ap_, which Robolectric reads.
set -euo pipefail
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/r"
res=() pkgs=()
fetch() { # $1 coordinates, $2 folder, $3 class folder
  mkdir -p "$T/aar/$2"
  { echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>$2</artifactId><version>1</version><dependencies>"
    for c in $1; do IFS=: read -r g a v <<<"$c"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done; echo "</dependencies></project>"; } > "$T/aar/$2.xml"
  mvn -q -f "$T/aar/$2.xml" dependency:copy-dependencies -DoutputDirectory="$T/aar/$2"
  for aar in "$T/aar/$2"/*.aar; do
    d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$3"
    if [ -d "$d/res" ]; then
      # aapt1 knows neither the <id> shorthand nor API 31's android:lStar (framework-res is API 29)
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/name="android:lStar"/d' {} +
      res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  done
  return 0
}
fetch "$1" main "$T/classes"
fetch "$2" test "$T/test-classes"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/r" -F "$T/resources.ap_"
# core reads R.styleable.ColorStateListItem_android_lStar, dropped above: it points at core's own lStar
sed -i 's/^\(.*\)int ColorStateListItem_lStar = \([0-9]*\);/&\n\1int ColorStateListItem_android_lStar = \2;/' "$T/r/androidx/core/R.java"
javac -nowarn -d "$T/classes" $(find "$T/r" -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"
