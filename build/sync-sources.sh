#!/usr/bin/env bash
# Copies the first commit's sources ($1) into the compiled source folder ($3), less the paths and
# patterns of the one list of files not compiled yet ($2: one a line, relative to src/main/java, # comments),
# and empties the class folder ($4), so that no class of an earlier build stands in for a file left out.
set -euo pipefail
src=$1; list=$2; out=$3; classes=$4
rm -rf "$out" "$classes"; mkdir -p "$out"
patterns=$(mktemp)
grep -v -e '^\s*#' -e '^\s*$' "$list" > "$patterns" || true
(cd "$src" && tar --anchored -X "$patterns" -cf - *) | tar -C "$out" -xf -
rm -f "$patterns"
