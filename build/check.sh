#!/bin/bash
# Compiles the whole of src/main/java, build/left-out.txt or not, and prints the compile errors
# counted by folder (Kotlin first: javac runs only once every Kotlin file compiles).
# BUILD_DIR picks the output folder (default target/whole); the full log is left in it as check.log.
d=${BUILD_DIR:-target/whole}; mkdir -p "$d"
LEFT_OUT=none mvn -o -q -B compile -Dbuild.dir="$(realpath "$d")" > "$d/check.log" 2>&1
rc=$?
grep -E '^\[ERROR\] /.*(\.kt|\.java)' "$d/check.log" | sort -u > "$d/errors.txt"
sed -E 's#^\[ERROR\] .*/staged-src/##; s#^\[ERROR\] .*/stubs/#stubs/#; s#^\[ERROR\] .*/generated-sources/r/#generated/#' "$d/errors.txt" \
  | sed -E 's#/[^/]*\.(kt|java).*##' | sed -E 's#^com/calladex/health/##' \
  | awk -F/ '{ k=$1; if (NF>1) k=k"/"$2; print k }' | sort | uniq -c | sort -rn
echo "errors: $(wc -l < "$d/errors.txt")  (log: $d/check.log)"
[ $rc = 0 ] && echo "whole tree compiles"
if [ $rc != 0 ] && grep -q aar-classes-and-r "$d/check.log"; then
  LEFT_OUT=none bash build/res.sh "$d" 2>&1 | grep -i error | head -20
fi
exit $rc
