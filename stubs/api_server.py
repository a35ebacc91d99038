#!/usr/bin/env python3
"""Stand-in for the shop's API server (the real one is not part of this code): answers the app's
requests from api_data.json beside this file.

    python3 stubs/api_server.py [port]      (default 8080, on 127.0.0.1)

Every answer is {"code", "message", "data"}. GET /api/<list>?<field>=<value>... gives the items of
that list in the data file whose fields equal the values (news by type, categories by feature,
products by id_category, ...); GET /api/user gives the user whose token the "token" header sends,
or the user-not-found code. While the data says "maintenance", every request gets the maintenance
code; an app whose "version" header is below "min_version" gets the update code."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "api_data.json")
CODE_OK, CODE_USER_NOT_FOUND, CODE_UPDATE_APP, CODE_MAINTENANCE = 200, 404, 426, 503


def answer(path, headers):
    with open(DATA, encoding="utf-8") as f:
        data = json.load(f)
    if data.get("maintenance"):
        return CODE_MAINTENANCE, "Sedang dalam perbaikan", None
    try:
        version = int(headers.get("version") or 0)
    except ValueError:
        version = 0
    if version < data.get("min_version", 0):
        return CODE_UPDATE_APP, "Silakan perbarui aplikasi", None
    url = urlsplit(path)
    name = url.path.rstrip("/").split("/")[-1]
    if name == "user":
        users = [u for u in data["users"] if u.get("token") == headers.get("token")]
        if not users:
            return CODE_USER_NOT_FOUND, "Pengguna tidak ditemukan", None
        return CODE_OK, "OK", users
    if name not in data or not isinstance(data[name], list):
        return 400, "Tidak dikenal: " + name, None
    items = [i for i in data[name] if all(str(i.get(k)) == v for k, v in parse_qsl(url.query))]
    return CODE_OK, "OK", items


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        code, message, data = answer(self.path, self.headers)
        body = json.dumps({"code": code, "message": message, "data": data}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print(f"API server on http://127.0.0.1:{port}/api/", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
