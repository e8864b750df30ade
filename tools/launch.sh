#!/bin/bash
# Starts the game-server stand-in (stubs/standin/server) on a local port, serving the folder
# $PICTURES (default target/picture-server, an empty picture list), then the app as a launcher would
# (App from the manifest, SplashActivity, then the screens it opens) under Robolectric on this
# machine, pointed at that server, and saves a PNG of each screen as target/launch-N-Name.png.
# usage: tools/launch.sh [seconds-to-wait-per-screen]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test
folder="${PICTURES:-target/picture-server}"
port="${PORT:-8089}"
mkdir -p "$folder"
[ -f "$folder/pictures.json" ] || echo '[]' > "$folder/pictures.json"
java -cp target/classes standin.server.PictureServer "$folder" "$port" &
server=$!
trap 'kill $server' EXIT
java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -Dlaunch.seconds="${1:-3}" -Dpbn.server="http://127.0.0.1:$port/" \
  -cp "target/test-classes:target/classes:$(cat target/test.cp)" \
  org.junit.runner.JUnitCore com.mitalix.pbn.launch.LaunchApp
