#!/usr/bin/env bash
# Unzips classes.jar and libs/*.jar of every AAR in $1 into the class folder $2 (of META-INF, only the
# Kotlin module files, which Kotlin needs to see a library's top-level functions).
set -euo pipefail
aars=$1; out=$2
mkdir -p "$out"
tmp=$(mktemp -d)
for aar in "$aars"/*.aar; do
  rm -rf "$tmp"/*
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
    [ -f "$jar" ] && { unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true; }
  done
done
rm -rf "$tmp"
