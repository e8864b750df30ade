#!/bin/bash
# Starts the app as a launcher would (App from the manifest, SplashActivity, then the screens it
# opens) under Robolectric on this machine, and saves a PNG of each screen as target/launch-N-Name.png.
# usage: tools/launch.sh [seconds-to-wait-per-screen]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false -Dlaunch.seconds="${1:-3}" ${PBN_SERVER:+-Dpbn.server=$PBN_SERVER} \
  -cp "target/test-classes:target/classes:$(cat target/test.cp)" \
  org.junit.runner.JUnitCore com.mitalix.pbn.launch.LaunchApp
