#!/usr/bin/env bash
# Unpacks the classes of each AAR in $1 (classes.jar and libs/*.jar) into the class folder $2.
set -euo pipefail
aars=$1; out=$2; tmp=$(mktemp -d)
mkdir -p "$out"
for aar in "$aars"/*.aar; do
  rm -rf "$tmp"/*
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
  done
done
rm -rf "$tmp"
