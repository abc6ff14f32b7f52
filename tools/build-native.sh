#!/usr/bin/env bash
# Builds the Firstbeat engine stand-ins (stubs/native) into target/native/libcoach.so and libete.so.
set -e
cd "$(dirname "$0")/.."
jdk="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p target/native
for lib in coach ete; do
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "stubs/native/$lib.c" -o "target/native/lib$lib.so" -lm
done
