#!/usr/bin/env bash
# Sets up, as root, the local CUPS host with the queue Zebra, whose printer is the stand-in
# stubs/zebra-backend writing each job to /var/spool/zebra. Safe to run twice.
set -e
here=$(cd "$(dirname "$0")" && pwd)
if ! command -v cupsd >/dev/null || ! command -v lpadmin >/dev/null; then
    apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y cups-daemon cups-client
fi
install -m 755 "$here/zebra-backend" /usr/lib/cups/backend/zebra
install -d -o lp -m 755 /var/spool/zebra
pgrep -x cupsd >/dev/null || cupsd
for i in $(seq 20); do lpstat -r | grep -q 'is running' && break; sleep 0.5; done
lpadmin -p Zebra -E -v zebra:/var/spool/zebra -m raw
