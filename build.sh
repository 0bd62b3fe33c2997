#!/bin/bash
set -e
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
mkdir -p target/ex target/gen
S=() P=
for a in target/aar/*.aar; do
    d=target/ex/$(basename $a .aar)
    unzip -qo $a -d $d
    [ -d $d/res ] && S+=(-S $d/res)
    P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
    unzip -qo $d/classes.jar -d target/classes
done
sed -i 's/<id name=/<item type="id" name=/g' target/ex/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" --extra-packages ${P#:} \
    -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/resources.apk
javac -d target/classes $(find target/gen -name R.java)
mvn test "$@"
