#!/usr/bin/env python3
"""Stand-in for the app's backend (app-backend.example and update.app-backend.example), which
can't be reached here. It answers every ApiService call from the data file it reads at start, in
the JSON shapes the app's model classes read. Point the app at it with the system property
hikari.backend=http://127.0.0.1:<port> (see README.md).

    python3 stubs/backend/server.py [data.json] [port]

As in PHP, a query key given twice counts by its last value (Retrofit appends each @Query after
the fixed "?key=" of the app's URLs).
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qsl, urlsplit

DATA = json.loads(Path(sys.argv[1] if len(sys.argv) > 1 else Path(__file__).with_name("data.json")).read_text())
CATEGORIES = {c["cid"]: c for c in DATA["categories"]}
RELATED_KEYS = ("video_type", "video_title", "video_url", "download_url", "video_id", "video_duration",
                "total_views", "video_thumbnail_b", "video_thumbnail_s", "category_name")


def with_category(video):
    """A video record with its category's fields carried alongside, as the list models read it."""
    return {**video, **CATEGORIES.get(video["cat_id"], {})}


def newest_first():
    return sorted(map(with_category, DATA["videos"]), key=lambda v: int(v["id"]), reverse=True)


def most_viewed():
    return sorted(map(with_category, DATA["videos"]), key=lambda v: int(v["total_views"]), reverse=True)


def page_of(videos, page):
    size = DATA["page_size"]
    start = (int(page or 1) - 1) * size
    return videos[start:start + size]


def video_detail(video_id):
    video = next((v for v in DATA["videos"] if v["id"] == video_id), None)
    if video is None:
        return None
    related = [{"rel_vid": v["id"], **{k: v.get(k) for k in RELATED_KEYS}}
               for v in map(with_category, DATA["videos"]) if v["cat_id"] == video["cat_id"] and v["id"] != video_id]
    return {"HD_VIDEO": [{**with_category(video), "related": related}]}


def answer(path, query):
    """The JSON body for one request, or None for 404."""
    if path.endswith("/hikari_app_update/api.php"):
        return DATA["update"]
    if path.endswith("/fuck_mediafire.php"):
        link = DATA["mediafire"].get(query.get("link"))
        return {"mediafire": link} if link else None
    if not path.endswith("/hikari_app/api.php"):
        return None
    if "home" in query:
        return {"HD_VIDEO": {"featured_videos": [v for v in newest_first() if v.get("featured")],
                             "most_viewed": most_viewed()[:DATA["home_row_size"]],
                             "latest_video": newest_first()[:DATA["home_row_size"]],
                             "all_video_cat": DATA["categories"]}}
    if "latest" in query:
        return {"HD_VIDEO": newest_first()}
    if "most_viewed" in query:
        return {"HD_VIDEO": most_viewed()}
    if "search_text" in query:
        text = query["search_text"].lower()
        return {"HD_VIDEO": [v for v in newest_first() if text in v["video_title"].lower()]}
    if "cat_list" in query:
        return {"HD_VIDEO": DATA["categories"]}
    if "cat_id" in query:
        return {"HD_VIDEO": page_of([v for v in newest_first() if v["cat_id"] == query["cat_id"]], query.get("page"))}
    if "all_videos" in query:
        return {"HD_VIDEO": page_of(newest_first(), query.get("page"))}
    if "video_id" in query:
        return video_detail(query["video_id"])
    return {"HD_VIDEO": [DATA["settings"]]}


class Handler(BaseHTTPRequestHandler):
    def handle_request(self):
        url = urlsplit(self.path)
        body = answer(url.path, dict(parse_qsl(url.query, keep_blank_values=True)))
        data = json.dumps(body).encode() if body is not None else b'{"error":"not found"}'
        self.send_response(200 if body is not None else 404)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = handle_request


if __name__ == "__main__":
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8080
    print(f"backend stand-in on http://127.0.0.1:{port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
