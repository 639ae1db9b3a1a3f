#!/usr/bin/env bash
# For helpers: compile the given files (and what they reference) into a private temp dir.
m=/work/main; out=$(mktemp -d)
javac -nowarn -encoding UTF-8 -d "$out" -cp "$(cat $m/target/cp.txt):$m/target/classes:$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar" \
  -sourcepath "$m/src/main/java:$m/stubs:$m/target/generated-sources/r" -implicit:class "$@" 2>&1 | grep -v '^Note:' | head -150
rm -rf "$out"
