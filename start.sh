#!/usr/bin/env bash
# Starts the game stand-in with the mod loaded; it reads console commands from standard input (see README.md).
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -cp "target/classes:$(cat target/classpath.txt)" net.fabricmc.loader.impl.launch.knot.Knot
