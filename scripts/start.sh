#!/usr/bin/env bash
# Starts the router and cloud stand-ins and runs the app on the host phone (stubs/.../HostLauncher).
#   bash scripts/start.sh [Activity] [KEY=VALUE ...]
# Activity: a simple or full class name from the manifest (default: the launcher).
# KEY=VALUE: intent extras. Options go through the environment:
#   STEPS="id=text;id;back" (type into / tap views by id name / press back, in turn)  RUN_SECONDS=8  PERMISSION=deny  WIFI=off  FRESH=true
#   ROUTER=stubs/router.properties  ROUTER_SET="key=value;..." (over its settings)
#   CLOUD=stubs/cloud.properties  PREFS="dir/key=value;..." (the app's settings before the start)
set -euo pipefail
cd "$(dirname "$0")/.."
activity=${1:-}; [ $# -gt 0 ] && shift
extras=$(IFS=,; echo "$*")
exec mvn -B -q test -Dtest=HostLauncher -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=true \
  -Dactivity="$activity" -Dextras="$extras" -Dsteps="${STEPS:-}" -Dseconds="${RUN_SECONDS:-8}" \
  -Dpermission="${PERMISSION:-}" -Dwifi="${WIFI:-}" -Dfresh="${FRESH:-false}" \
  -Drouter.settings="${ROUTER:-stubs/router.properties}" -Drouter.set="${ROUTER_SET:-}" -Dcloud.settings="${CLOUD:-stubs/cloud.properties}" \
  -Dprefs="${PREFS:-}"
