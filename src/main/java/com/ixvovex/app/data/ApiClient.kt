/*
 * Wraps the server's JSON API and two public weather services in blocking calls that return model
 * objects. Most public methods build a path and an optional JSONObject body, then pass them to
 * request. request opens an HttpURLConnection against root, adds a Bearer token when one is given,
 * and returns the parsed response or throws ApiException. Converters such as profileFrom,
 * quoteFrom and usersFrom then map that JSON into models, sending every media field through
 * mediaUrl. All calls do network I/O on the calling thread, so Android callers must keep them off
 * the main thread.
 */
package com.ixvovex.app.data

import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/** 轻量 HTTP 客户端，零第三方依赖，直连 /api/v1。媒体相对路径补上服务器根地址。 */
class ApiClient(val serverUrl: String) {
    /**
     * Every path starts with "/", so trailing slashes are stripped once here; otherwise a
     * serverUrl ending in "/" joined with "/api/v1/feed" would contain "//".
     */
    private val root = serverUrl.trimEnd('/')

    /** 相对路径需补根地址；外链原样返回。 */
    fun mediaUrl(path: String?): String {
        // Null, empty or whitespace-only input gives "" rather than the bare root address.
        if (path.isNullOrBlank()) return ""
        return if (path.startsWith("http://") || path.startsWith("https://")) path else "$root$path"
    }

    /**
     * No token is sent. authFrom needs accessToken and user in the reply, and a missing one throws
     * JSONException after request has returned, so it is not turned into ApiException.
     */
    fun loginDemo(provider: String): AuthResult {
        return authFrom(request("POST", "/api/v1/auth/demo", JSONObject().put("provider", provider), null))
    }

    /** 账号注册 */
    fun register(account: String, password: String): AuthResult = authFrom(request("POST", "/api/v1/auth/register",
        JSONObject().put("account", account).put("password", password), null))

    /** 账号登录 */
    fun loginAccount(account: String, password: String): AuthResult = authFrom(request("POST", "/api/v1/auth/login",
        JSONObject().put("account", account).put("password", password), null))

    fun search(token: String?, query: String): SearchResult {
        // The query is form-encoded as UTF-8, so a space becomes "+". A null or blank token simply
        // omits the Authorization header.
        val res = request("GET", "/api/v1/search?q=" + URLEncoder.encode(query, "UTF-8"), null, token)
        // A missing array becomes an empty one, so a reply without users or quotes yields empty
        // lists instead of failing.
        val usersArr = res.optJSONArray("users") ?: JSONArray()
        val quotesArr = res.optJSONArray("quotes") ?: JSONArray()
        val users = (0 until usersArr.length()).map { profileFrom(usersArr.getJSONObject(it)) }
        return SearchResult(users, quotesFrom(quotesArr))
    }

    /** 验证码登录 */
    fun loginPhone(phone: String, code: String): AuthResult =
        authFrom(request("POST", "/api/v1/auth/sms/verify", JSONObject().put("phone", phone).put("code", code), null))

    /**
     * request still parses the reply, but it is discarded; only an ApiException signals failure.
     */
    fun sendCode(phone: String): Unit =
        request("POST", "/api/v1/auth/sms/send", JSONObject().put("phone", phone), null).let { }

    /**
     * The same path with POST is used by updateProfile.
     */
    fun me(token: String): Profile = profileFrom(request("GET", "/api/v1/users/me", null, token))

    /**
     * Null arguments are left out of the body, while an empty string is sent as a field; a call
     * with all nulls posts {}.
     */
    fun updateProfile(token: String, nickname: String?, handle: String?, signature: String?, avatarUrl: String?, backgroundUrl: String?): Profile {
        val body = JSONObject()
        if (nickname != null) body.put("nickname", nickname)
        if (handle != null) body.put("handle", handle)
        if (signature != null) body.put("signature", signature)
        if (avatarUrl != null) body.put("avatarUrl", avatarUrl)
        if (backgroundUrl != null) body.put("backgroundUrl", backgroundUrl)
        return profileFrom(request("POST", "/api/v1/users/me", body, token))
    }

    fun feed(token: String?): List<Quote> {
        val arr = request("GET", "/api/v1/feed", null, token).optJSONArray("items") ?: JSONArray()
        return (0 until arr.length()).map { quoteFrom(arr.getJSONObject(it)) }
    }

    /**
     * These five listings share listFrom, which reads the reply's "items" array and treats its
     * absence as an empty list.
     */
    fun myQuotes(token: String): List<Quote> = listFrom("/api/v1/users/me/quotes", token)
    fun followingFeed(token: String): List<Quote> = listFrom("/api/v1/feed/following", token)
    fun myLikes(token: String): List<Quote> = listFrom("/api/v1/users/me/likes", token)
    fun myCollections(token: String): List<Quote> = listFrom("/api/v1/users/me/collections", token)
    fun history(token: String): List<Quote> = listFrom("/api/v1/users/me/history", token)
    /**
     * The reply is ignored; errors surface only as ApiException.
     */
    fun recordHistory(token: String, quoteId: String) {
        request("POST", "/api/v1/users/me/history", JSONObject().put("quoteId", quoteId), token)
    }
    /**
     * Same partial-body rule as updateProfile: null flags are omitted and both null posts {}.
     */
    fun updatePrivacy(token: String, likesPublic: Boolean?, collectionsPublic: Boolean?): Profile {
        val body = JSONObject()
        if (likesPublic != null) body.put("likesPublic", likesPublic)
        if (collectionsPublic != null) body.put("collectionsPublic", collectionsPublic)
        return profileFrom(request("POST", "/api/v1/users/me/privacy", body, token))
    }
    /** 用户主页聚合：主页信息 + 发布 + 点赞/收藏 */
    fun userPage(token: String, userId: String): UserPage {
        // userId is placed into the path exactly as given.
        val res = request("GET", "/api/v1/users/$userId", null, token)
        // "user" is mandatory; getJSONObject throws JSONException when it is missing.
        val user = profileFrom(res.getJSONObject("user"))
        // All four flags default to false when absent, and each absent list becomes empty through
        // quotesFrom's null check.
        val isSelf = res.optBoolean("isSelf", false)
        val following = res.optBoolean("isFollowing", false)
        val likesVisible = res.optBoolean("likesVisible", false)
        val collectionsVisible = res.optBoolean("collectionsVisible", false)
        val quotes = quotesFrom(res.optJSONArray("quotes"))
        val likes = quotesFrom(res.optJSONArray("likes"))
        val colls = quotesFrom(res.optJSONArray("collections"))
        return UserPage(user, isSelf, following, likesVisible, collectionsVisible, quotes, likes, colls)
    }
    /** 头像框资产 */
    fun frames(token: String): List<AvatarFrame> {
        val arr = request("GET", "/api/v1/frames", null, token).optJSONArray("items") ?: JSONArray()
        // Only "id" is required per item; text fields default to "", and owned or equipped default
        // to false.
        return (0 until arr.length()).map { val o = arr.getJSONObject(it)
            AvatarFrame(o.getString("id"), o.optString("name", ""), o.optString("description", ""),
                o.optString("obtain", ""), mediaUrl(o.optString("imageUrl")),
                o.optBoolean("owned", false), o.optBoolean("equipped", false)) }
    }
    /** 装备头像框（返回最新资料） */
    fun equipFrame(token: String, id: String): Profile =
        profileFrom(request("POST", "/api/v1/frames/$id/equip", JSONObject(), token))
    /**
     * An empty JSONObject, not null, is passed, so request sets doOutput and writes "{}" as the
     * body.
     */
    fun unequipFrame(token: String): Profile =
        profileFrom(request("POST", "/api/v1/frames/unequip", JSONObject(), token))

    /** 关注/取关，返回最新关注状态 */
    fun follow(token: String, userId: String): Boolean =
        request("POST", "/api/v1/users/$userId/follow", JSONObject(), token).optBoolean("following")
    /** 关注/粉丝列表 */
    fun followingUsers(token: String, userId: String): List<Profile> =
        usersFrom(request("GET", "/api/v1/users/$userId/following", null, token).optJSONArray("items"))
    /**
     * A reply without "items" yields an empty list via usersFrom.
     */
    fun followersUsers(token: String, userId: String): List<Profile> =
        usersFrom(request("GET", "/api/v1/users/$userId/followers", null, token).optJSONArray("items"))

    /** 首页 Banner 列表 */
    fun banners(token: String?): List<BannerItem> {
        val arr = request("GET", "/api/v1/banners", null, token).optJSONArray("items") ?: JSONArray()
        return (0 until arr.length()).map { val o = arr.getJSONObject(it)
            // org.json's optString without a default returns "" for a missing key, so absent
            // titles and links become empty strings.
            BannerItem(o.getString("id"), o.optString("title"), o.optString("subtitle"),
                mediaUrl(o.optString("imageUrl")), o.optString("link")) }
    }

    /** 公告 */
    fun notices(token: String?): List<NoticeItem> {
        val arr = request("GET", "/api/v1/notices", null, token).optJSONArray("items") ?: JSONArray()
        return (0 until arr.length()).map { val o = arr.getJSONObject(it)
            // pinned defaults to false.
            NoticeItem(o.getString("id"), o.optString("text"), o.optBoolean("pinned")) }
    }

    /** 保存草稿到服务器 */
    fun saveDraft(token: String, text: String, isPublic: Boolean, showWeather: Boolean): Draft {
        // Text and both flags are sent every time; the reply is read back rather than echoing the
        // arguments.
        val res = request("POST", "/api/v1/users/me/drafts",
            JSONObject().put("text", text).put("isPublic", isPublic).put("showWeather", showWeather), token)
        // If the reply omits the flags, isPublic falls back to true and showWeather to false,
        // whatever was sent.
        return Draft(res.optString("id"), res.optString("text"), res.optBoolean("isPublic", true), res.optBoolean("showWeather", false), res.optString("updatedAt"))
    }

    /**
     * A null array gives an empty list; each element must be an object or getJSONObject throws.
     */
    private fun usersFrom(arr: JSONArray?) = if (arr == null) emptyList() else (0 until arr.length()).map { profileFrom(arr.getJSONObject(it)) }

    /** 通知消息列表 */
    fun notifications(token: String): List<MessageItem> {
        val arr = request("GET", "/api/v1/notifications", null, token).optJSONArray("items") ?: JSONArray()
        return (0 until arr.length()).map { val o = arr.getJSONObject(it)
            // A missing type defaults to "like", and actorAvatar is resolved through mediaUrl.
            MessageItem(o.getString("id"), o.optString("type", "like"), o.optString("actorName", ""),
                o.optString("actorHandle", ""), mediaUrl(o.optString("actorAvatar")),
                o.optString("quoteId", ""), o.optString("quoteText", "")) }
    }
    private fun listFrom(path: String, token: String?): List<Quote> =
        quotesFrom(request("GET", path, null, token).optJSONArray("items"))
    private fun quotesFrom(arr: JSONArray?): List<Quote> =
        if (arr == null) emptyList() else (0 until arr.length()).map { quoteFrom(arr.getJSONObject(it)) }

    /** 获取第三方聚合登录授权地址 */
    fun aggregateStart(type: String): String = request("GET", "/api/v1/auth/aggregate/start?type=$type", null, null).getString("url")

    /** 由服务器查询实时天气 */
    fun weather(token: String?): WeatherInfo {
        // When fields are missing, the result is ok=false, "cloud", empty city and 0 degrees.
        val r = request("GET", "/api/v1/weather", null, token)
        return WeatherInfo(r.optBoolean("ok", false), r.optString("weather", "cloud"), r.optString("city", ""),
            r.optInt("temperature", 0), r.optString("message", ""))
    }

    /**
     * 按用户手机 IP 自动获取天气。先通过 ip-api.com 获取手机公网 IP 对应的城市和经纬度，
     * 随后再通过 Open-Meteo 获取天气。
     */
    fun localWeather(): WeatherInfo {
        // 1. ip-api.com 获取用户公网 IP 对应的城市与经纬度
        val locRaw = httpGetText("http://ip-api.com/json/?fields=status,city,lat,lon,query&lang=zh-CN")
        // This path bypasses request, so an I/O error or non-JSON text escapes as IOException or
        // JSONException, not ApiException.
        val locJson = JSONObject(locRaw)
        // Any status other than "success" returns ok=false with an empty city, and no second
        // request is made.
        if (locJson.optString("status") != "success") {
            return WeatherInfo(false, "cloud", "", 0, "IP 定位失败")
        }
        val city = locJson.optString("city", "")
        // Missing coordinates default to 0.0 and are still used for the forecast query.
        val lat = locJson.optDouble("lat", 0.0)
        val lon = locJson.optDouble("lon", 0.0)

        // 2. Open-Meteo 获取当前天气（温度、天气代码）
        val wUrl = String.format(Locale.US,
            "https://api.open-meteo.com/v1/forecast?latitude=%.4f&longitude=%.4f&current=temperature_2m,weather_code", lat, lon)
        // The URL above is formatted with Locale.US so decimals use a dot: 31.23 becomes
        // "31.2300", never "31,2300".
        val wRaw = httpGetText(wUrl)
        val wJson = JSONObject(wRaw)
        // A reply without "current" returns ok=false but keeps the city already found.
        val current = wJson.optJSONObject("current") ?: return WeatherInfo(false, "cloud", city, 0, "天气查询失败")

        // toInt truncates toward zero, so 18.7 gives 18 and -2.6 gives -2; a missing value gives
        // 18.
        val tempC = current.optDouble("temperature_2m", 18.0).toInt()
        // A missing code defaults to 2, which the mapping below turns into "cloud".
        val code = current.optInt("weather_code", 2)
        // Only 0 maps to "sun". The ranges 51..67, 80..82 and 95..99 map to "rain", and every
        // other code, such as 45, falls to "cloud".
        val weatherType = when (code) {
            0 -> "sun"
            in 1..3 -> "cloud"
            in 51..67 -> "rain"
            in 80..82 -> "rain"
            in 95..99 -> "rain"
            else -> "cloud"
        }

        return WeatherInfo(true, weatherType, city, tempC, "")
    }

    // 供 localWeather() 使用的简单 GET 请求，不经过 request() 的根地址拼接与错误处理
    private fun httpGetText(urlStr: String): String {
        // Timeouts are in milliseconds. The status code is not checked, and HttpURLConnection
        // throws IOException from inputStream on an error status.
        val conn = URL(urlStr).openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.connectTimeout = 5000
        conn.readTimeout = 7000
        conn.setRequestProperty("User-Agent", "YuyuAndroid/2.0")
        try {
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // The connection is released whether or not reading succeeded.
            conn.disconnect()
        }
    }

    fun quote(token: String?, id: String): Quote = quoteFrom(request("GET", "/api/v1/quotes/$id", null, token))

    fun publish(token: String, text: String, showWeather: Boolean, weather: WeatherInfo?, isPublic: Boolean): Quote {
        val body = JSONObject().put("text", text).put("showWeather", showWeather).put("isPublic", isPublic)
        // Weather fields are attached only when all three conditions hold. With showWeather true
        // but a failed lookup, showWeather=true is sent without weather, city or temperature.
        if (showWeather && weather != null && weather.ok) {
            body.put("weather", weather.weather).put("city", weather.city).put("temperature", weather.temperature)
        }
        return quoteFrom(request("POST", "/api/v1/quotes", body, token))
    }

    /** 点赞，返回 (最新liked, 最新likes) */
    fun like(token: String, id: String): Pair<Boolean, Int> {
        val r = request("POST", "/api/v1/quotes/$id/like", JSONObject(), token)
        // Missing fields read as false and 0.
        return r.optBoolean("liked") to r.optInt("likes")
    }

    /**
     * A missing "collected" reads as false.
     */
    fun collect(token: String, id: String): Boolean =
        request("POST", "/api/v1/quotes/$id/collect", JSONObject(), token).optBoolean("collected")

    /** 上传图片（base64），返回可访问 URL */
    fun upload(token: String, bytes: ByteArray, mime: String): String {
        // NO_WRAP keeps the Base64 text on one line, so no newline characters end up inside the
        // JSON string.
        val body = JSONObject().put("data", Base64.encodeToString(bytes, Base64.NO_WRAP)).put("mime", mime)
        return request("POST", "/api/v1/uploads", body, token).getString("url")
    }

    private fun authFrom(json: JSONObject) = AuthResult(
        token = json.getString("accessToken"), user = profileFrom(json.getJSONObject("user")),
    )

    /**
     * Only id and nickname are required; the rest fall back to defaults, and the three image
     * fields go through mediaUrl.
     */
    private fun profileFrom(json: JSONObject) = Profile(
        id = json.getString("id"),
        nickname = json.getString("nickname"),
        handle = json.optString("handle", ""),
        signature = json.optString("signature", ""),
        avatarUrl = mediaUrl(json.optString("avatarUrl")),
        backgroundUrl = mediaUrl(json.optString("backgroundUrl")),
        level = json.optInt("level", 1),
        following = json.optInt("following", 0),
        followers = json.optInt("followers", 0),
        likesReceived = json.optInt("likesReceived", 0),
        provider = json.optString("provider", "phone"),
        likesPublic = json.optBoolean("likesPublic", true),
        collectionsPublic = json.optBoolean("collectionsPublic", true),
        avatarFrameUrl = mediaUrl(json.optString("avatarFrameUrl")),
    )

    private fun quoteFrom(json: JSONObject): Quote {
        // Every quote must carry an author object with id and nickname, or JSONException is
        // thrown.
        val author = json.getJSONObject("author")
        return Quote(
            id = json.getString("id"),
            text = json.getString("text"),
            author = UserSummary(
                id = author.getString("id"),
                nickname = author.getString("nickname"),
                handle = author.optString("handle", ""),
                // 相对路径补上服务器根地址
                avatarUrl = mediaUrl(author.optString("avatarUrl")),
                avatarFrameUrl = mediaUrl(author.optString("avatarFrameUrl")),
            ),
            createdAt = json.optString("createdAt", ""),
            likes = json.optInt("likes", 0),
            comments = json.optInt("comments", 0),
            shares = json.optInt("shares", 0),
            liked = json.optBoolean("liked", false),
            collected = json.optBoolean("collected", false),
            weather = json.optString("weather", "cloud"),
            city = json.optString("city", ""),
            temperature = json.optInt("temperature", 0),
            isPublic = json.optBoolean("isPublic", true),
        )
    }

    /** 统一请求：HTTP 非 2xx 抛 ApiException（取响应中的 message），其他异常转为 status=0 的 ApiException */
    private fun request(method: String, path: String, body: JSONObject?, token: String?): JSONObject {
        // root has no trailing slash and every path begins with "/", so the join has exactly one
        // separator.
        val conn = (URL(root + path).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = 6000
            readTimeout = 12000
            setRequestProperty("Accept", "application/json")
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // The Authorization header is set only for a non-blank token.
            if (!token.isNullOrBlank()) setRequestProperty("Authorization", "Bearer $token")
            // Output is enabled only when there is a body; GET calls pass null.
            if (body != null) doOutput = true
        }
        try {
            // The body must be written before responseCode is read, because reading it sends the
            // request.
            if (body != null) conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }

            val status = conn.responseCode
            // errorStream can be null, and the null-safe chain below then gives "".
            val stream = if (status in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            if (status !in 200..299) {
                // A missing message, a blank one or a body that is not JSON all fall back to the
                // status text; a 404 with an HTML body yields "请求失败（404）".
                val msg = runCatching { JSONObject(text).optString("message") }.getOrNull()
                throw ApiException(status, msg?.ifBlank { null } ?: "请求失败（$status）")
            }
            // An empty successful body becomes {}, so callers' opt-getters return their defaults.
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        } catch (e: ApiException) {
            // This is rethrown as is, so the general handler below does not wrap it again with
            // status 0.
            throw e
        } catch (e: Exception) {
            // 网络层及解析异常统一归为 status=0
            throw ApiException(0, "无法连接服务器：${e.message ?: "网络异常"}")
        } finally {
            // Runs after both success and any thrown exception.
            conn.disconnect()
        }
    }
}
