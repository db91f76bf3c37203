#!/usr/bin/env bash
# Starts the app: builds it, runs the backend stand-in (stubs/server) as a process, launches the app
# under Robolectric from its manifest's launcher (AppStartTest) and prints the screen it shows, then
# stops the stand-in. Build and test output go to target/start.log.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
log=target/start.log
step() {
  if ! "$@" >>"$log" 2>&1; then
    tail -n 60 "$log"
    exit 1
  fi
}
: >"$log"
echo "Building (log: $log) ..."
step mvn -B test-compile dependency:build-classpath -DincludeGroupIds=com.alibaba,com.google.zxing \
  -DincludeArtifactIds=fastjson,core -Dmdep.outputFile=target/server.classpath
java -Djdk.net.hosts.file=stubs/server/hosts -cp "target/classes:$(cat target/server.classpath)" server.BackendServer >>"$log" 2>&1 &
server=$!
trap 'kill "$server"' EXIT
for _ in $(seq 100); do
  (: >/dev/tcp/127.0.0.1/8000) 2>/dev/null && break
  sleep 0.1
done
echo "Backend stand-in running (pid $server); launching the app ..."
rm -f target/screen.txt
step mvn -B surefire:test -Dtest='AppStartTest#nobodyLoggedInOpensTheLoginForm' -Dapp.start.screen=target/screen.txt
cat target/screen.txt
