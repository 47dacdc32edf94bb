#!/usr/bin/env bash
# Rewrites the aapt2-only syntax in a library's res folder so that aapt v1 reads it.
set -euo pipefail
res=$1
find "$res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
    -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
    -e 's/<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")/<attr \1/g'
find "$res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -E 's/"@id\//"@+id\//g'
