#!/usr/bin/env python3
"""Stand-in for the Yuyu backend: a small in-memory server for every /api/v1 path that
data/ApiClient.kt calls, so the app can run and be tested without the real server.

Start:  python3 stubs/server.py --port 8080   (port 0 picks a free one; the first line printed
        is "listening on http://127.0.0.1:PORT").
State starts from seed.json beside this file and lives in memory only; weather answers come from
weather.json; /media/ serves the PNGs in media/ and the uploaded images. The SMS code is always
123456. Third-party sign-in is a plain stand-in: the start URL points back at this server, whose
callback hands out a token.
"""
import argparse
import base64
import itertools
import json
import os
import re
import secrets
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
SMS_CODE = "123456"


class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status
        self.message = message


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


class State:
    """Users, quotes, follows, frames, tokens and the rest, guarded by one lock."""

    def __init__(self, seed):
        self.lock = threading.Lock()
        self.ids = itertools.count(1)
        self.users = {u["id"]: dict(u, frames=list(u.get("frames", []))) for u in seed["users"]}
        self.follows = {tuple(f) for f in seed["follows"]}  # (follower, followee)
        self.quotes = {}
        for q in seed["quotes"]:
            self.quotes[q["id"]] = dict(q, likedBy=list(q.get("likedBy", [])), collectedBy=list(q.get("collectedBy", [])))
        self.frames = seed["frames"]
        self.new_user_frames = seed.get("newUserFrames", [])
        self.banners = seed["banners"]
        self.notices = seed["notices"]
        self.tokens = {}
        self.sms = {}
        self.aggregate = {}  # sign-in state -> provider type
        self.history = {}  # user id -> quote ids, newest first
        self.drafts = []
        self.notifications = []  # newest first
        self.media = {}

    def new_id(self, prefix):
        return "%s%d" % (prefix, 1000 + next(self.ids))

    def issue_token(self, user_id):
        token = secrets.token_hex(16)
        self.tokens[token] = user_id
        return token

    def new_user(self, nickname, handle, provider, **extra):
        uid = self.new_id("u")
        self.users[uid] = dict(id=uid, nickname=nickname, handle=handle, signature="", avatarUrl="",
                               backgroundUrl="", level=1, provider=provider, likesPublic=True,
                               collectionsPublic=True, frames=list(self.new_user_frames), frame="", **extra)
        return self.users[uid]

    def auth(self, user):
        return {"accessToken": self.issue_token(user["id"]), "user": self.profile(user["id"])}

    # ---- JSON views -------------------------------------------------------------------------

    def frame_url(self, user):
        return next((f["imageUrl"] for f in self.frames if f["id"] == user.get("frame")), "")

    def profile(self, uid):
        u = self.users[uid]
        likes = sum(len(q["likedBy"]) for q in self.quotes.values() if q["authorId"] == uid)
        return {
            "id": uid, "nickname": u["nickname"], "handle": u["handle"], "signature": u["signature"],
            "avatarUrl": u["avatarUrl"], "backgroundUrl": u["backgroundUrl"], "level": u["level"],
            "following": sum(1 for a, _ in self.follows if a == uid),
            "followers": sum(1 for _, b in self.follows if b == uid),
            "likesReceived": likes, "provider": u["provider"], "likesPublic": u["likesPublic"],
            "collectionsPublic": u["collectionsPublic"], "avatarFrameUrl": self.frame_url(u),
        }

    def quote(self, q, viewer):
        a = self.users[q["authorId"]]
        out = {
            "id": q["id"], "text": q["text"], "createdAt": q["createdAt"],
            "author": {"id": a["id"], "nickname": a["nickname"], "handle": a["handle"],
                       "avatarUrl": a["avatarUrl"], "avatarFrameUrl": self.frame_url(a)},
            "likes": len(q["likedBy"]), "comments": 0, "shares": 0,
            "liked": viewer in q["likedBy"], "collected": viewer in q["collectedBy"],
            "isPublic": q["isPublic"],
        }
        if q.get("city"):
            out.update(weather=q.get("weather", "cloud"), city=q["city"], temperature=q.get("temperature", 0))
        return out

    def quotes_json(self, quotes, viewer):
        return [self.quote(q, viewer) for q in quotes]

    def visible(self, q, viewer):
        return q["isPublic"] or q["authorId"] == viewer

    def newest(self, quotes):
        return sorted(quotes, key=lambda q: q["createdAt"], reverse=True)

    def get_quote(self, qid, viewer):
        q = self.quotes.get(qid)
        if q is None or not self.visible(q, viewer):
            raise ApiError(404, "日记不存在")
        return q


class Handler(BaseHTTPRequestHandler):
    state = None
    weather_file = os.path.join(HERE, "weather.json")

    def log_message(self, fmt, *args):
        pass

    def do_GET(self):
        self.handle_api("GET")

    def do_POST(self):
        self.handle_api("POST")

    def send_json(self, status, obj):
        data = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_api(self, method):
        url = urlparse(self.path)
        try:
            if method == "GET" and url.path.startswith("/media/"):
                return self.send_media(url.path[len("/media/"):])
            length = int(self.headers.get("Content-Length") or 0)
            body = json.loads(self.rfile.read(length) or b"{}") if length else {}
            with self.state.lock:
                result = route(self, method, url.path, parse_qs(url.query), body)
            self.send_json(200, result)
        except ApiError as e:
            self.send_json(e.status, {"message": e.message})
        except (ValueError, KeyError, TypeError) as e:
            self.send_json(400, {"message": "请求格式错误：%s" % e})

    def send_media(self, name):
        data, mime = self.state.media.get(name, (None, None))
        path = os.path.join(HERE, "media", os.path.basename(name))
        if data is None and os.path.isfile(path):
            data, mime = open(path, "rb").read(), "image/png"
        if data is None:
            raise ApiError(404, "文件不存在")
        self.send_response(200)
        self.send_header("Content-Type", mime)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def viewer(self, required=True):
        """The signed-in user id from the Bearer token; a bad token is 401 even where none is needed."""
        header = self.headers.get("Authorization", "")
        token = header[len("Bearer "):] if header.startswith("Bearer ") else ""
        if not token:
            if required:
                raise ApiError(401, "请先登录")
            return None
        uid = self.state.tokens.get(token)
        if uid is None:
            raise ApiError(401, "登录已过期，请重新登录")
        return uid


def route(h, method, path, query, body):
    s = h.state
    p = path[len("/api/v1"):] if path.startswith("/api/v1/") else None
    if p is None:
        if method == "GET" and path == "/auth/aggregate/callback":
            return aggregate_callback(s, query)
        raise ApiError(404, "接口不存在")

    # ---- sign-in ------------------------------------------------------------------------------
    if method == "POST" and p == "/auth/register":
        account, password = str(body.get("account", "")), str(body.get("password", ""))
        if not re.fullmatch(r"[A-Za-z0-9_]{3,20}", account):
            raise ApiError(400, "账号需为 3-20 位字母、数字或下划线")
        if len(password) < 6:
            raise ApiError(400, "密码至少 6 位")
        if any(u.get("account") == account for u in s.users.values()):
            raise ApiError(409, "账号已存在")
        return s.auth(s.new_user(account, "@" + account, "account", account=account, password=password))
    if method == "POST" and p == "/auth/login":
        user = next((u for u in s.users.values() if u.get("account") == body.get("account")), None)
        if user is None or user.get("password") != body.get("password"):
            raise ApiError(401, "账号或密码错误")
        return s.auth(user)
    if method == "POST" and p == "/auth/sms/send":
        phone = str(body.get("phone", ""))
        if not re.fullmatch(r"\d{11}", phone):
            raise ApiError(400, "手机号格式不正确")
        s.sms[phone] = SMS_CODE
        return {}
    if method == "POST" and p == "/auth/sms/verify":
        phone, code = str(body.get("phone", "")), str(body.get("code", ""))
        if phone not in s.sms:
            raise ApiError(400, "请先获取验证码")
        if s.sms[phone] != code:
            raise ApiError(400, "验证码错误")
        del s.sms[phone]
        user = next((u for u in s.users.values() if u.get("phone") == phone), None)
        return s.auth(user or s.new_user("用户" + phone[-4:], "@" + phone[-4:], "phone", phone=phone))
    if method == "POST" and p == "/auth/demo":
        return s.auth(provider_user(s, str(body.get("provider", "demo")), "演示用户"))
    if method == "GET" and p == "/auth/aggregate/start":
        kind = (query.get("type") or ["qq"])[0]
        state_id = secrets.token_hex(8)
        s.aggregate[state_id] = kind
        host = h.headers.get("Host", "127.0.0.1")
        return {"url": "http://%s/auth/aggregate/callback?state=%s" % (host, state_id)}

    # ---- public reads (token optional) ------------------------------------------------------
    if method == "GET" and p == "/feed":
        me = h.viewer(required=False)
        return {"items": s.quotes_json(s.newest(q for q in s.quotes.values() if q["isPublic"]), me)}
    if method == "GET" and p == "/banners":
        h.viewer(required=False)
        return {"items": s.banners}
    if method == "GET" and p == "/notices":
        h.viewer(required=False)
        return {"items": s.notices}
    if method == "GET" and p == "/weather":
        h.viewer(required=False)
        with open(h.weather_file, encoding="utf-8") as f:
            return json.load(f)
    if method == "GET" and p == "/search":
        me = h.viewer(required=False)
        text = (query.get("q") or [""])[0].strip().lower()
        if not text:
            return {"users": [], "quotes": []}
        users = [s.profile(u["id"]) for u in s.users.values()
                 if text in u["nickname"].lower() or text in u["handle"].lower() or text in u.get("account", "").lower()]
        quotes = [q for q in s.quotes.values() if s.visible(q, me) and text in q["text"].lower()]
        return {"users": users, "quotes": s.quotes_json(s.newest(quotes), me)}
    m = re.fullmatch(r"/quotes/([\w-]+)", p)
    if method == "GET" and m:
        me = h.viewer(required=False)
        return s.quote(s.get_quote(m.group(1), me), me)

    # ---- everything below needs a signed-in user --------------------------------------------
    me = h.viewer()
    user = s.users[me]
    if p == "/users/me":
        if method == "POST":
            for key in ("nickname", "handle", "signature", "avatarUrl", "backgroundUrl"):
                if key in body:
                    user[key] = str(body[key])
            if not user["nickname"].strip():
                raise ApiError(400, "昵称不能为空")
        return s.profile(me)
    if method == "POST" and p == "/users/me/privacy":
        for key in ("likesPublic", "collectionsPublic"):
            if key in body:
                user[key] = bool(body[key])
        return s.profile(me)
    if method == "GET" and p == "/users/me/quotes":
        return {"items": s.quotes_json(s.newest(q for q in s.quotes.values() if q["authorId"] == me), me)}
    if method == "GET" and p == "/feed/following":
        followed = {b for a, b in s.follows if a == me}
        return {"items": s.quotes_json(s.newest(q for q in s.quotes.values() if q["authorId"] in followed and q["isPublic"]), me)}
    if method == "GET" and p == "/users/me/likes":
        return {"items": s.quotes_json(s.newest(q for q in s.quotes.values() if me in q["likedBy"] and s.visible(q, me)), me)}
    if method == "GET" and p == "/users/me/collections":
        return {"items": s.quotes_json(s.newest(q for q in s.quotes.values() if me in q["collectedBy"] and s.visible(q, me)), me)}
    if p == "/users/me/history":
        seen = s.history.setdefault(me, [])
        if method == "POST":
            qid = str(body.get("quoteId", ""))
            s.get_quote(qid, me)
            seen[:] = [qid] + [x for x in seen if x != qid]
            return {}
        return {"items": s.quotes_json([s.quotes[x] for x in seen if s.visible(s.quotes[x], me)], me)}
    if method == "POST" and p == "/users/me/drafts":
        text = str(body.get("text", ""))
        if not text.strip():
            raise ApiError(400, "草稿内容为空")
        draft = {"id": s.new_id("d"), "userId": me, "text": text, "isPublic": bool(body.get("isPublic", True)),
                 "showWeather": bool(body.get("showWeather", False)), "updatedAt": now()}
        s.drafts.append(draft)
        return {k: v for k, v in draft.items() if k != "userId"}
    if method == "GET" and p == "/notifications":
        return {"items": [{k: v for k, v in n.items() if k != "to"} for n in s.notifications if n["to"] == me]}
    if method == "POST" and p == "/uploads":
        mime = str(body.get("mime", "image/jpeg"))
        data = base64.b64decode(body["data"], validate=True)
        if not data:
            raise ApiError(400, "图片为空")
        name = "%s.%s" % (s.new_id("up"), "png" if mime == "image/png" else "jpg")
        s.media[name] = (data, mime)
        return {"url": "/media/" + name}
    if method == "POST" and p == "/quotes":
        text = str(body.get("text", ""))
        if not text.strip():
            raise ApiError(400, "内容不能为空")
        q = {"id": s.new_id("q"), "authorId": me, "text": text, "createdAt": now(),
             "isPublic": bool(body.get("isPublic", True)), "likedBy": [], "collectedBy": []}
        if body.get("showWeather") and body.get("city"):
            q.update(weather=str(body.get("weather", "cloud")), city=str(body["city"]), temperature=int(body.get("temperature", 0)))
        s.quotes[q["id"]] = q
        return s.quote(q, me)
    m = re.fullmatch(r"/quotes/([\w-]+)/(like|collect)", p)
    if method == "POST" and m:
        q = s.get_quote(m.group(1), me)
        field = "likedBy" if m.group(2) == "like" else "collectedBy"
        on = me not in q[field]
        q[field] = q[field] + [me] if on else [x for x in q[field] if x != me]
        if on and q["authorId"] != me:
            s.notifications.insert(0, {"id": s.new_id("m"), "to": q["authorId"], "type": m.group(2),
                                       "actorName": user["nickname"], "actorHandle": user["handle"],
                                       "actorAvatar": user["avatarUrl"], "quoteId": q["id"], "quoteText": q["text"]})
        if m.group(2) == "like":
            return {"liked": on, "likes": len(q["likedBy"])}
        return {"collected": on}
    if method == "GET" and p == "/frames":
        return {"items": [dict(f, owned=f["id"] in user["frames"], equipped=f["id"] == user.get("frame")) for f in s.frames]}
    if method == "POST" and p == "/frames/unequip":
        user["frame"] = ""
        return s.profile(me)
    m = re.fullmatch(r"/frames/([\w-]+)/equip", p)
    if method == "POST" and m:
        if not any(f["id"] == m.group(1) for f in s.frames):
            raise ApiError(404, "头像框不存在")
        if m.group(1) not in user["frames"]:
            raise ApiError(403, "尚未拥有该头像框")
        user["frame"] = m.group(1)
        return s.profile(me)
    m = re.fullmatch(r"/users/([\w-]+)(/follow|/following|/followers)?", p)
    if m and m.group(1) in s.users:
        uid, tail = m.group(1), m.group(2)
        if method == "POST" and tail == "/follow":
            if uid == me:
                raise ApiError(400, "不能关注自己")
            if (me, uid) in s.follows:
                s.follows.discard((me, uid))
            else:
                s.follows.add((me, uid))
            return {"following": (me, uid) in s.follows}
        if method == "GET" and tail == "/following":
            return {"items": [s.profile(b) for a, b in sorted(s.follows) if a == uid]}
        if method == "GET" and tail == "/followers":
            return {"items": [s.profile(a) for a, b in sorted(s.follows) if b == uid]}
        if method == "GET" and tail is None:
            owner = s.users[uid]
            likes_visible = uid == me or owner["likesPublic"]
            colls_visible = uid == me or owner["collectionsPublic"]
            own = [q for q in s.quotes.values() if q["authorId"] == uid and s.visible(q, me)]
            liked = [q for q in s.quotes.values() if uid in q["likedBy"] and s.visible(q, me)] if likes_visible else []
            colls = [q for q in s.quotes.values() if uid in q["collectedBy"] and s.visible(q, me)] if colls_visible else []
            return {"user": s.profile(uid), "isSelf": uid == me, "isFollowing": (me, uid) in s.follows,
                    "likesVisible": likes_visible, "collectionsVisible": colls_visible,
                    "quotes": s.quotes_json(s.newest(own), me), "likes": s.quotes_json(s.newest(liked), me),
                    "collections": s.quotes_json(s.newest(colls), me)}
    if m:
        raise ApiError(404, "用户不存在")
    raise ApiError(404, "接口不存在")


def provider_user(s, provider, nickname):
    """One account per sign-in provider, made on its first use."""
    user = next((u for u in s.users.values() if u["provider"] == provider and "account" not in u), None)
    return user or s.new_user(nickname, "@" + provider, provider)


def aggregate_callback(s, query):
    state_id = (query.get("state") or [""])[0]
    kind = s.aggregate.pop(state_id, None)
    if kind is None:
        raise ApiError(400, "授权已失效")
    return s.auth(provider_user(s, kind, "第三方用户"))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    parser.add_argument("--weather", default=os.path.join(HERE, "weather.json"))
    args = parser.parse_args()
    with open(args.seed, encoding="utf-8") as f:
        Handler.state = State(json.load(f))
    Handler.weather_file = args.weather
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
