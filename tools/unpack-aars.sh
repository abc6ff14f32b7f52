#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies put in target/aar, and its classes.jar into target/classes.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes
for aar in target/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*' 2> /dev/null
  fi
done
