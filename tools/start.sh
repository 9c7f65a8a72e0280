#!/usr/bin/env bash
# The start: brings up the seeded WordPress, then opens the app under Robolectric (AppLauncher),
# which serves the ad config of stubs/data/adconfig.json, prints the list and saves target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash wordpress/wp.sh start
mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
