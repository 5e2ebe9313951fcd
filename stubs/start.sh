#!/usr/bin/env bash
# Start command: starts the server stand-in (stubserver.PromoServer) and runs the app in Robolectric
# end to end (stubserver.AppRunner), printing screens, services, broadcasts and analytics events and
# saving a PNG of each screen under target/screens. Extra arguments go to Maven, e.g. -Dapp.seconds=60,
# -Dapp.log=true (the app's log lines) or -DbuildDir=/tmp/build.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false "$@"
