#!/usr/bin/env bash
# Runs gh.battle in Robocode from the folders the build lays out (mvn -B verify first).
# Add -nodisplay -nosound to run it headless and print the results table.
cd "$(dirname "$0")"
exec java -DROBOTPATH=target/robots --add-opens java.base/sun.net.www.protocol.jar=ALL-UNNAMED -cp 'target/lib/*' robocode.Robocode -battle "$PWD/gh.battle" "$@"
