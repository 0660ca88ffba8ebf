#!/usr/bin/env python3
"""Stand-in for the mall's server and for Parse's, which this project can't have: a small working
replacement that serves this machine. It reads one mall from mall.json beside it and computes each
answer from the request; images (plain placeholder PNGs) are served from img/.

Start: python3 stubs/server.py [port]   (default 8808, the port of the app's server_url setting)

Every app call is a POST of a JSON body:
  json/mobile_avm {id, version}         the mall record: avmid, avm_version, floors, socials, cinemas
  json/sliders {id, version}            {version, items} when the posted version is older, else {version}
  json/promotions, json/events, json/mobile_stores {id, value}   likewise; stores also carry locations
  json/sp {id, source, type, destination}   {path: [{x, y, z}, ...]}, the shortest walk between the
                                        two stores' locations, or {} where there is none
  parse/classes/_Installation           Parse's installation save: a new objectId and createdAt
An unknown mall id answers 404. Addresses in mall.json that start with / are sent under this server.
"""
import heapq
import json
import math
import os
import sys
import uuid
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "mall.json"), encoding="utf-8") as f:
    MALL = json.load(f)
NODES = MALL["walkways"]["nodes"]
LOCATIONS = [dict(storeid=loc["storeid"], x=NODES[loc["node"]][0], y=NODES[loc["node"]][1], z=NODES[loc["node"]][2])
             for loc in MALL["stores"]["locations"]]
LISTS = {"json/sliders": ("sliders", "version"), "json/promotions": ("promotions", "value"),
         "json/events": ("events", "value"), "json/mobile_stores": ("stores", "value")}


def walkway_graph():
    graph = {name: [] for name in NODES}
    for a, b in MALL["walkways"]["edges"]:
        (ax, ay, az), (bx, by, bz) = NODES[a], NODES[b]
        length = MALL["walkways"]["stairs_length"] if az != bz else math.hypot(ax - bx, ay - by)
        graph[a].append((b, length))
        graph[b].append((a, length))
    return graph


GRAPH = walkway_graph()


def store_nodes(storeid):
    return {loc["node"] for loc in MALL["stores"]["locations"] if loc["storeid"] == storeid}


def shortest_path(sources, targets):
    """Dijkstra from all source nodes at once; the node names of the shortest walk to a target."""
    queue = [(0, name, None) for name in sources]
    previous = {}
    while queue:
        length, name, before = heapq.heappop(queue)
        if name in previous:
            continue
        previous[name] = before
        if name in targets:
            path = []
            while name is not None:
                path.append(name)
                name = previous[name]
            return path[::-1]
        for after, step in GRAPH[name]:
            if after not in previous:
                heapq.heappush(queue, (length + step, after, name))
    return []


def under(base, value):
    """value with each address that starts with / put under base."""
    if isinstance(value, dict):
        return {key: under(base, item) for key, item in value.items()}
    if isinstance(value, list):
        return [under(base, item) for item in value]
    if isinstance(value, str) and value.startswith("/"):
        return base + value
    return value


def answer(path, request):
    """(status, body) of the app's call path with the JSON request."""
    if path.startswith("parse/classes/_Installation"):
        now = datetime.now(timezone.utc).isoformat(timespec="milliseconds").replace("+00:00", "Z")
        if path == "parse/classes/_Installation":
            object_id = uuid.uuid4().hex[:10]
            print("installation %s saved as %s" % (request.get("installationId"), object_id), flush=True)
            return 201, {"objectId": object_id, "createdAt": now}
        return 200, {"updatedAt": now}
    if request.get("id") != MALL["avmid"]:
        return 404, {"error": "unknown mall"}
    if path == "json/mobile_avm":
        return 200, {key: MALL[key] for key in ("avmid", "avm_version", "floors", "socials", "cinemas")}
    if path in LISTS:
        name, posted = LISTS[path]
        stored = MALL[name]
        if request.get(posted, 0) >= stored["version"]:
            return 200, {"version": stored["version"]}
        if name == "stores":
            return 200, {"version": stored["version"], "items": stored["items"], "locations": LOCATIONS}
        return 200, stored
    if path == "json/sp":
        targets = store_nodes(request.get("destination")) if request.get("type") == "store" else set()
        route = shortest_path(store_nodes(request.get("source")), targets)
        if not route:
            return 200, {}
        return 200, {"path": [dict(x=NODES[n][0], y=NODES[n][1], z=NODES[n][2]) for n in route]}
    return 404, {"error": "unknown call"}


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, content_type="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        name = os.path.basename(self.path)
        file = os.path.join(HERE, "img", name)
        if self.path.startswith("/img/") and os.path.isfile(file):
            with open(file, "rb") as f:
                self.send(200, f.read(), "image/png")
        else:
            self.send(404, b"not found", "text/plain")

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            request = json.loads(body or b"{}")
        except ValueError:
            request = {}
        status, reply = answer(self.path.lstrip("/"), request)
        base = "http://" + self.headers.get("Host", "localhost")
        self.send(status, json.dumps(under(base, reply), ensure_ascii=False).encode("utf-8"))

    do_PUT = do_POST


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8808
    print("mall server on port %d" % port, flush=True)
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
