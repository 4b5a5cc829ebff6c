#!/usr/bin/env bash
# Stand-in for the GIF server: serves stubs/movieeffect/gif_5.gif ... gif_26.gif on 127.0.0.1.
# Point the app at it with the system property movieeffects.gif.server=http://127.0.0.1:PORT
set -eu
exec python3 -m http.server "${1:-8000}" --bind 127.0.0.1 --directory "$(dirname "$0")"
