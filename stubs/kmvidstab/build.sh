#!/bin/sh
# Builds the kmvidstab_shared stand-in: build.sh <java.home> <output dir>
set -e
mkdir -p "$2"
exec gcc -shared -fPIC -O2 -Wall -I"$1/include" -I"$1/include/linux" \
    -o "$2/libkmvidstab_shared.so" "$(dirname "$0")/kmvidstab.c" -lm
