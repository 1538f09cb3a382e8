#!/bin/bash
# Builds the engine stand-in (stubs/engine/engine.c) into the four native libraries that the game
# loads, under target/native; the tests' java.library.path points there.
set -e
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
for lib in fmod fmodstudio openal shihun; do
  gcc -shared -fPIC -O1 -I"$jdk/include" -I"$jdk/include/linux" -o target/native/lib$lib.so stubs/engine/engine.c
done
