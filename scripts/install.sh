#!/usr/bin/env bash
# Installs what the build needs from Debian: a JDK 17 and Maven, aapt (v1) with the
# framework-res.apk it compiles against, and unzip.
set -euo pipefail
if command -v mvn >/dev/null && command -v javac >/dev/null && command -v aapt >/dev/null \
   && command -v unzip >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
export DEBIAN_FRONTEND=noninteractive
SUDO=; [ "$(id -u)" -eq 0 ] || SUDO=sudo
$SUDO apt-get update -qq || true
$SUDO apt-get install -y -qq openjdk-17-jdk-headless maven aapt android-framework-res unzip
