#!/bin/sh
# Starts the app's chat server (Debian's prosody, config next to this file) once: later calls find it
# answering on 127.0.0.1:5222 and leave it. Then registers the JSON stand-in's accounts
# (stubs/data/api.json) with the password MessageService logs in with.
set -e
dir=$(cd "$(dirname "$0")" && pwd)
cfg="$dir/prosody.cfg.lua"
up() { bash -c 'exec 3<>/dev/tcp/127.0.0.1/5222' 2>/dev/null; }
mkdir -p /tmp/sns-prosody/data
up || prosodyctl --config "$cfg" start >/dev/null 2>&1 || true
i=0
until up; do
	i=$((i + 1))
	[ $i -le 100 ] || { echo "prosody did not start; see /tmp/sns-prosody/prosody.log" >&2; exit 1; }
	sleep 0.1
done
for u in $(grep -o '"uid": *"[0-9]*"' "$dir/../stubs/data/api.json" | grep -o '[0-9][0-9]*' | sort -u); do
	prosodyctl --config "$cfg" register "$u" localhost XMPP_PASSWORD_PLACEHOLDER
done
