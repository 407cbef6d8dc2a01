#!/bin/sh
# Builds the stand-ins and the plug-in jar, then starts the stand-in server with that jar in
# plugins/. Arguments name the stand-in anti-cheats to enable: AAC, Matrix, Spartan (all when none).
set -e
cd "$(dirname "$0")"
mvn -q -B -f stubs/pom.xml install
mvn -q -B package -DskipTests
mkdir -p plugins
cp target/AdvancedAntiCheatDiscordLogger.jar plugins/
exec mvn -q -B -f stubs/pom.xml exec:java -Dexec.args="$*"
