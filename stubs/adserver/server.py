#!/usr/bin/env python3
"""Stand-in for the Tormera ad service, for tests and the example app.

The real ad service can't be reached from here, so this plain local server plays
its part: it hands out a fixed manifest (manifest.json), accepts analytics and
tracker posts and pixel hits, serves placeholder videos and icons from files/,
and shows everything it received at GET /received.

Usage: python3 stubs/adserver/server.py --port PORT --api-key KEY
Binds 127.0.0.1 only; --port 0 picks a free port. Prints one line
"listening on http://127.0.0.1:PORT" to stdout once ready; request logs go to stderr.
"""
import argparse
import json
import os
import signal
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, "files")
TYPES = {".mp4": "video/mp4", ".png": "image/png"}
# 1x1 transparent GIF answered to pixel trackers
GIF = bytes.fromhex("47494638396101000100800000000000ffffff21f90401000000002c00000000010001000002024401003b")
PRIVACY = b"<!doctype html><html><body><h1>Privacy policy</h1><p>Placeholder page of the local ad server stand-in.</p></body></html>"

received = {"manifest": [], "analytics": [], "tracker": [], "pixels": []}
lock = threading.Lock()


def record(kind, item):
    with lock:
        received[kind].append(item)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):  # keep stdout clean: log to stderr
        sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))

    def send(self, code, body, ctype="application/json"):
        if isinstance(body, (dict, list)):
            body = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def body_json(self):
        # JSON body if it parses, else the raw text (so nothing is lost)
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
        try:
            return json.loads(raw) if raw else None
        except ValueError:
            return raw

    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path
        if path in ("/api/v1/manifest/", "/api/v1/manifest"):
            key = self.headers.get("apiKey")
            record("manifest", {"path": path, "query": {k: v[0] if len(v) == 1 else v
                                for k, v in parse_qs(url.query, keep_blank_values=True).items()},
                                "apiKey": key})
            if key != self.server.api_key:
                return self.send(401, {"error": "unauthorized", "message": "missing or wrong apiKey"})
            with open(os.path.join(HERE, "manifest.json"), encoding="utf-8") as f:
                text = f.read()
            # only these two tokens are ours; SDK macros like {gaid} stay as they are
            text = text.replace("{base}", self.server.base).replace("{pixel_base}", self.server.pixel_base)
            return self.send(200, text.encode())
        if path.startswith("/pixel"):
            record("pixels", {"path": path, "query": url.query})
            return self.send(200, GIF, "image/gif")
        if path.startswith("/files/"):
            name = os.path.basename(path[len("/files/"):])
            full = os.path.join(FILES, name)
            if not name or not os.path.isfile(full):
                return self.send(404, {"error": "not found"})
            with open(full, "rb") as f:
                data = f.read()
            return self.send(200, data, TYPES.get(os.path.splitext(name)[1], "application/octet-stream"))
        if path == "/privacy-policy/":
            return self.send(200, PRIVACY, "text/html; charset=utf-8")
        if path == "/received":
            with lock:
                return self.send(200, received)
        self.send(404, {"error": "not found"})

    do_HEAD = do_GET

    def do_POST(self):
        path = urlsplit(self.path).path
        if path == "/api/v1/analytics/":
            record("analytics", self.body_json())
            return self.send(200, {})
        if path.startswith("/tracker/"):
            record("tracker", {"path": path, "body": self.body_json()})
            return self.send(200, {})
        self.send(404, {"error": "not found"})

    def do_DELETE(self):
        if urlsplit(self.path).path == "/received":
            with lock:
                for v in received.values():
                    v.clear()
            return self.send(200, {})
        self.send(404, {"error": "not found"})


def main():
    ap = argparse.ArgumentParser(description="Local stand-in for the ad service.")
    ap.add_argument("--port", type=int, default=0, help="0 picks a free port")
    ap.add_argument("--api-key", required=True, help="value the apiKey header must carry")
    args = ap.parse_args()

    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    port = server.server_address[1]
    server.api_key = args.api_key
    server.base = "http://127.0.0.1:%d" % port
    server.pixel_base = "http://localhost:%d" % port  # another host name for third-party pixels

    # SIGTERM and SIGINT (even if SIGINT was ignored, as in background jobs) end it
    # cleanly: leave serve_forever and close the socket
    for sig in (signal.SIGTERM, signal.SIGINT):
        signal.signal(sig, lambda *_: sys.exit(0))
    print("listening on " + server.base, flush=True)
    try:
        server.serve_forever()
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
