#!/usr/bin/env bash
# For work in progress: compiles the given files (or every file under the given folders) of
# src/main/java with javac, finding what they use on the whole source path, excluded files too,
# and prints the errors. Run `mvn -o -q generate-sources` first after changing resources.
# Usage: bash build/check.sh src/main/java/com/meizu/gslb2 [more files or folders]
set -uo pipefail
cd "$(dirname "$0")/.."
[ -f target/classpath.txt ] || mvn -B -q -o dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
out=$(mktemp -d)
find "$@" -name '*.java' > "$out/files"
javac -proc:none -nowarn -Xmaxerrs 100000 -implicit:none -encoding UTF-8 -d "$out" \
  -cp "target/classes:$(cat target/classpath.txt)" \
  -sourcepath src/main/java:stubs/java:target/generated-sources/r @"$out/files" 2>&1
rc=$?
rm -rf "$out"
exit $rc
