/*
 * Holds the app's screen state as Compose state and keeps it in step with the server through
 * ApiClient, persisting the server address, session and theme through Store. Every network call
 * runs on Dispatchers.IO inside viewModelScope, and the results are assigned back on the main
 * dispatcher, so screens recompose from these properties. Sign-in paths (token, account, phone,
 * demo) all end in applyAuth, which sets token and profile; reload or refresh then fills the feeds
 * in parallel. Mutations such as likes, collects, follows and frames patch each cached list in
 * place, so the same quote id shows one state everywhere. Logging out and switching servers both
 * wipe every list and the stored session.
 */
package com.ixvovex.app

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixvovex.app.data.ApiClient
import com.ixvovex.app.data.ApiException
import com.ixvovex.app.data.AuthResult
import com.ixvovex.app.data.AvatarFrame
import com.ixvovex.app.data.BannerItem
import com.ixvovex.app.data.MessageItem
import com.ixvovex.app.data.NoticeItem
import com.ixvovex.app.data.Profile
import com.ixvovex.app.data.Quote
import com.ixvovex.app.data.SearchResult
import com.ixvovex.app.data.Store
import com.ixvovex.app.data.UserPage
import com.ixvovex.app.data.WeatherInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class YuyuViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Persistent storage read once here for the initial server address, token and theme, and
     * written whenever those change.
     */
    internal val store = Store(application)
    var serverUrl by mutableStateOf(store.serverUrl)
        private set
    /**
     * Replaced with a new client whenever updateServerUrl accepts an address, so coroutines
     * started afterwards talk to the new server.
     */
    internal var api = ApiClient(serverUrl)
    /**
     * Starts from the stored token, so a session survives restarts; null means signed out, and
     * most actions return early in that case.
     */
    var token by mutableStateOf(store.token)
        private set
    var profile by mutableStateOf<Profile?>(null)
        internal set
    var feed by mutableStateOf<List<Quote>>(emptyList())
        internal set
    var myFeed by mutableStateOf<List<Quote>>(emptyList())
        internal set
    var followingFeed by mutableStateOf<List<Quote>>(emptyList())
        internal set
    var history by mutableStateOf<List<Quote>>(emptyList())
        internal set
    var likedQuotes by mutableStateOf<List<Quote>>(emptyList())
        internal set
    var collectedList by mutableStateOf<List<Quote>>(emptyList())
        internal set
    var messages by mutableStateOf<List<MessageItem>>(emptyList())
        internal set
    var viewedUser by mutableStateOf<UserPage?>(null)
        internal set
    var frames by mutableStateOf<List<AvatarFrame>>(emptyList())
        internal set
    var followUsers by mutableStateOf<List<Profile>>(emptyList())
        private set
    var banners by mutableStateOf<List<BannerItem>>(emptyList())
        internal set
    var notices by mutableStateOf<List<NoticeItem>>(emptyList())
        internal set
    var searchResult by mutableStateOf<SearchResult?>(null)
        private set
    /**
     * Set only by reload, for the first full load; refresh uses refreshing instead, so a
     * pull-to-refresh indicator and a full loading screen stay separate.
     */
    var loading by mutableStateOf(false)
        private set
    var refreshing by mutableStateOf(false)
        private set
    /**
     * Shared guard for login, aggregate login, publish, profile save and upload: while one of them
     * runs, the others return immediately, so a double tap cannot send two requests.
     */
    var busy by mutableStateOf(false)
        private set
    /**
     * error carries failures of sign-in and full loads, while message carries short notices that
     * stay until consumeMessage clears them.
     */
    var error by mutableStateOf<String?>(null)
        private set
    var message by mutableStateOf<String?>(null)
        private set
    var themeMode by mutableIntStateOf(store.themeMode)
        private set
    var weather by mutableStateOf<WeatherInfo?>(null)
        private set
    var weatherLoading by mutableStateOf(false)
        private set

    val signedIn: Boolean get() = token != null

    /**
     * With a saved token the data loads at once; without one, nothing is requested until a sign-in
     * succeeds.
     */
    init {
        if (token != null) reload()
    }

    /**
     * Loads all nine datasets in parallel through reloadAll. Inside coroutineScope, one failing
     * request cancels the others and rethrows at its await.
     * Assignments made before that await stay applied: if the feed request fails, profile has
     * already been set.
     */
    fun reload() {
        val tok = token ?: return
        viewModelScope.launch {
            loading = true
            error = null
            try {
                coroutineScope { reloadAll(this@YuyuViewModel, tok) }
            } catch (e: Exception) {
                // An expired session signs the user out instead of showing an error
                if ((e as? ApiException)?.status == 401) {
                    logout()
                    return@launch
                }
                error = e.readable()
            } finally {
                loading = false
            }
        }
    }

    /**
     * Same parallel load as reload (refreshAll also reloads messages, loaded frames and the viewed
     * user page), but failures go to message and the old data stays on screen. A 401 here does not
     * sign out, and error is cleared only when every request succeeds.
     */
    fun refresh() {
        val tok = token ?: return
        if (refreshing) return
        viewModelScope.launch {
            refreshing = true
            try {
                refreshAll(this@YuyuViewModel, tok)
                error = null
            } catch (e: Exception) {
                message = e.readable()
            } finally {
                refreshing = false
            }
        }
    }

    /**
     * Asks the server for a third-party login URL and gives it to onUrl on the main dispatcher;
     * the caller opens it, and the resulting token comes back through loginWithToken.
     */
    fun startAggregate(type: String, onUrl: (String) -> Unit) {
        if (busy) return
        busy = true
        error = null
        viewModelScope.launch { runAggregate(this@YuyuViewModel, type) { url -> url?.let(onUrl) } }
    }

    /**
     * The token is stored without checking; if the server rejects it, reload sees a 401 and signs
     * out again.
     */
    fun loginWithToken(value: String) {
        token = value
        store.token = value
        error = null
        reload()
    }

    fun showError(text: String) {
        error = text
    }

    /**
     * register picks the endpoint; both return an AuthResult, which applyAuth stores before the
     * full reload.
     */
    fun loginAccount(account: String, password: String, register: Boolean) {
        if (busy) return
        busy = true
        error = null
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    if (register) api.register(account, password) else api.loginAccount(account, password)
                }
                applyAuth(result)
                reload()
            } catch (e: Exception) {
                error = e.readable()
            } finally {
                busy = false
            }
        }
    }

    fun search(query: String) {
        val tok = token
        viewModelScope.launch {
            try {
                searchResult = withContext(Dispatchers.IO) { api.search(tok, query) }
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    /**
     * Unlike loginAccount, only the public feed is fetched after a demo sign-in; the other lists
     * stay empty until reload or refresh runs.
     */
    fun loginDemo(provider: String) {
        if (busy) return
        busy = true
        error = null
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { api.loginDemo(provider) }
                applyAuth(result)
                feed = withContext(Dispatchers.IO) { api.feed(result.token) }
            } catch (e: Exception) {
                error = e.readable()
            } finally {
                busy = false
            }
        }
    }

    fun sendCode(phone: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.sendCode(phone) }
                message = "验证码已发送（演示 123456）"
            } catch (e: Exception) {
                error = e.readable()
            }
        }
    }

    /**
     * Like loginDemo, a successful code check loads only the feed. Any failure, including a
     * rejected code, lands in error while busy is reset.
     */
    fun loginPhone(phone: String, code: String) {
        if (busy) return
        busy = true
        error = null
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { api.loginPhone(phone, code) }
                applyAuth(result)
                feed = withContext(Dispatchers.IO) { api.feed(result.token) }
            } catch (e: Exception) {
                error = e.readable()
            } finally {
                busy = false
            }
        }
    }

    /**
     * Clears every per-user list and the stored session; serverUrl and themeMode are kept. The
     * cleared set matches updateServerUrl.
     */
    fun logout() {
        token = null
        profile = null
        feed = emptyList()
        myFeed = emptyList()
        followingFeed = emptyList()
        history = emptyList()
        likedQuotes = emptyList()
        collectedList = emptyList()
        messages = emptyList()
        frames = emptyList()
        followUsers = emptyList()
        banners = emptyList()
        notices = emptyList()
        viewedUserId = null
        viewedUser = null
        store.clearSession()
        message = "已退出登录"
    }

    fun updateServerUrl(url: String) {
        var cleaned = url.trim().trimEnd('/')
        if (cleaned.isEmpty()) return
        if (!cleaned.startsWith("http://") && !cleaned.startsWith("https://")) {
            cleaned = "http://$cleaned"
        }
        // The client appends the API prefix itself
        if (cleaned.endsWith("/api/v1")) {
            cleaned = cleaned.removeSuffix("/api/v1")
        }
        serverUrl = cleaned
        store.serverUrl = cleaned
        api = ApiClient(cleaned)
        // A token belongs to the old server, so the session and all cached data are dropped, and
        // the user must sign in again.
        token = null
        profile = null
        feed = emptyList()
        myFeed = emptyList()
        followingFeed = emptyList()
        history = emptyList()
        likedQuotes = emptyList()
        collectedList = emptyList()
        messages = emptyList()
        frames = emptyList()
        followUsers = emptyList()
        banners = emptyList()
        notices = emptyList()
        viewedUserId = null
        viewedUser = null
        store.clearSession()
        message = "服务器已切换，请重新登录"
    }

    /**
     * The server returns the new liked flag and like count as a pair; every cached list is mapped
     * so that only the quote with this id changes. For example, (true, 5) marks it liked with a
     * count of 5.
     */
    fun toggleLike(id: String) {
        val tok = token ?: return
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { api.like(tok, id) }
                feed = feed.map { it.updateLikeState(id, result) }
                myFeed = myFeed.map { it.updateLikeState(id, result) }
                history = history.map { it.updateLikeState(id, result) }
                likedQuotes = likedQuotes.map { it.updateLikeState(id, result) }
                collectedList = collectedList.map { it.updateLikeState(id, result) }
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    /**
     * After the four lists are patched, collectedList is handled separately: a new collect puts
     * the quote first with collected set and drops any older copy of it.
     */
    fun toggleCollect(id: String) {
        val tok = token ?: return
        viewModelScope.launch {
            try {
                val collected = withContext(Dispatchers.IO) { api.collect(tok, id) }
                feed = feed.map { it.updateCollectedState(id, collected) }
                myFeed = myFeed.map { it.updateCollectedState(id, collected) }
                history = history.map { it.updateCollectedState(id, collected) }
                likedQuotes = likedQuotes.map { it.updateCollectedState(id, collected) }
                if (collected) {
                    // The copy is looked up in feed, myFeed and history, after they were patched;
                    // if the quote is in none of them, collectedList stays as it was.
                    val source = (feed + myFeed + history).firstOrNull { it.id == id }
                    if (source != null) collectedList = listOf(source.copy(collected = true)) + collectedList.filter { it.id != id }
                } else {
                    collectedList = collectedList.filter { it.id != id }
                }
                message = if (collected) "已收藏" else "已取消收藏"
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    /**
     * The new quote goes to the top of myFeed, and to the public feed only when the server marks
     * it public; onSuccess runs only after both lists are updated.
     */
    fun publish(text: String, showWeather: Boolean, isPublic: Boolean, onSuccess: () -> Unit) {
        val tok = token ?: return
        if (busy) return
        busy = true
        viewModelScope.launch {
            try {
                val quote = withContext(Dispatchers.IO) { publishQuote(tok, text, showWeather, isPublic) }
                myFeed = listOf(quote) + myFeed
                if (quote.isPublic) {
                    feed = listOf(quote) + feed
                }
                message = "已发布"
                onSuccess()
            } catch (e: Exception) {
                message = e.readable()
            } finally {
                busy = false
            }
        }
    }

    /**
     * The four requests run in sequence (the viewed page is fetched again, so its label and follower
     * count follow the server); if a later one fails, the follow toggle and any earlier updates stay
     * applied, and only the message shows the error.
     */
    fun toggleFollow(userId: String) {
        val tok = token ?: return
        viewModelScope.launch {
            try {
                val following = withContext(Dispatchers.IO) { api.follow(tok, userId) }
                viewedUser = withContext(Dispatchers.IO) { viewedTask(tok, userId) }
                followingFeed = withContext(Dispatchers.IO) { api.followingFeed(tok) }
                profile = withContext(Dispatchers.IO) { api.me(tok) }
                message = if (following) "已关注" else "已取消关注"
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    /**
     * type is passed through to the server as given; the result replaces followUsers in one step,
     * whichever user's list was on screen before.
     */
    fun loadFollowList(userId: String, type: String) {
        val tok = token ?: return
        viewModelScope.launch {
            try {
                followUsers = withContext(Dispatchers.IO) { loadFollowListUsers(type, tok, userId) }
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    fun saveDraft(text: String, isPublic: Boolean, showWeather: Boolean) {
        val tok = token ?: return
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.saveDraft(tok, text, isPublic, showWeather) }
                message = "草稿已保存"
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    /**
     * frames is filled only on request, and equipFrame and unequipFrame patch this cached list
     * rather than reload it.
     */
    fun loadFrames() {
        val tok = token ?: return
        viewModelScope.launch {
            try {
                frames = withContext(Dispatchers.IO) { api.frames(tok) }
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    /**
     * The returned profile is taken as the source of truth. Exactly one frame, the one with this
     * id, ends up equipped, and only myFeed and feed get the new frame URL on the user's own
     * quotes.
     */
    fun equipFrame(id: String) {
        val tok = token ?: return
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { api.equipFrame(tok, id) }
                profile = result
                frames = frames.map { frame -> frame.copy(equipped = frame.id == id) }
                myFeed = myFeed.map { it.withAvatarFrame(result) }
                feed = feed.map { it.withAvatarFrame(result) }
                message = "已佩戴"
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    /**
     * Every cached frame is marked unequipped, and the user's own quotes in myFeed and feed get an
     * empty frame URL.
     */
    fun unequipFrame() {
        val tok = token ?: return
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { api.unequipFrame(tok) }
                profile = result
                frames = frames.map { frame -> frame.copy(equipped = false) }
                myFeed = myFeed.map { it.withoutAvatarFrame(result) }
                feed = feed.map { it.withoutAvatarFrame(result) }
                message = "已取消佩戴"
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    fun loadMessages() {
        val tok = token ?: return
        viewModelScope.launch {
            try {
                messages = withContext(Dispatchers.IO) { api.notifications(tok) }
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    /**
     * viewedUser is cleared first, so the page shows no stale user while the new one loads; on
     * failure it stays null.
     */
    fun loadUserPage(userId: String) {
        val tok = token ?: return
        viewedUserId = userId
        viewedUser = null
        viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) { api.userPage(tok, userId) }
                // A late answer for a page that is no longer open is dropped.
                if (viewedUserId == userId) viewedUser = page
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    /**
     * Only quotes already held in memory are recorded. The local history updates first, moving the
     * quote to the top without duplicates, and the server call then runs with any failure ignored.
     */
    fun recordHistory(quoteId: String) {
        val tok = token ?: return
        val quote = quoteById(quoteId) ?: return
        history = listOf(quote) + history.filter { it.id != quoteId }
        viewModelScope.launch {
            runCatching { withContext(Dispatchers.IO) { api.recordHistory(tok, quoteId) } }
        }
    }

    /**
     * A null argument is passed through to the server as given; the returned profile replaces the
     * local one.
     */
    fun updatePrivacy(likesPublic: Boolean?, collectionsPublic: Boolean?) {
        val tok = token ?: return
        viewModelScope.launch {
            try {
                profile = withContext(Dispatchers.IO) { api.updatePrivacy(tok, likesPublic, collectionsPublic) }
                message = "隐私设置已更新"
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    /**
     * Calls are ignored while one is running. The fallback source is tried once, and if it also
     * fails a placeholder WeatherInfo holding the readable error is stored, so weather is never
     * left null after a finished attempt.
     */
    fun loadWeather() {
        if (weatherLoading) return
        weatherLoading = true
        viewModelScope.launch {
            try {
                // The second source is only tried when the first one fails
                weather = try {
                    withContext(Dispatchers.IO) { api.weather(token) }
                } catch (_: Exception) {
                    try {
                        withContext(Dispatchers.IO) { api.localWeather() }
                    } catch (e: Exception) {
                        WeatherInfo(false, "cloud", "", 0, e.readable())
                    }
                }
            } finally {
                weatherLoading = false
            }
        }
    }

    /**
     * Only feed quotes by this user are rewritten with the new nickname, handle and avatar; the
     * other lists keep the old author fields until the next reload or refresh.
     */
    fun updateProfile(
        nickname: String,
        handle: String,
        signature: String,
        avatarUrl: String?,
        backgroundUrl: String?,
        onSuccess: () -> Unit,
    ) {
        val tok = token ?: return
        if (busy) return
        busy = true
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    api.updateProfile(tok, nickname, handle, signature, avatarUrl, backgroundUrl)
                }
                profile = result
                feed = feed.map { q ->
                    if (q.author.id == result.id) q.copy(author = q.author.copy(
                        nickname = result.nickname,
                        handle = result.handle,
                        avatarUrl = result.avatarUrl,
                    )) else q
                }
                message = "资料已保存"
                onSuccess()
            } catch (e: Exception) {
                message = e.readable()
            } finally {
                busy = false
            }
        }
    }

    /**
     * The uploaded bytes are handed over as they are; onSuccess gets the URL the server returns,
     * typically to feed avatarUrl or backgroundUrl into updateProfile.
     */
    fun uploadImage(bytes: ByteArray, mime: String, onSuccess: (String) -> Unit) {
        val tok = token ?: return
        if (busy) return
        busy = true
        viewModelScope.launch {
            try {
                val url = withContext(Dispatchers.IO) { api.upload(tok, bytes, mime) }
                message = "图片已上传"
                onSuccess(url)
            } catch (e: Exception) {
                message = e.readable()
            } finally {
                busy = false
            }
        }
    }

    /**
     * Needs no token. A quote already cached in any list is not fetched again; a fetched one is
     * put at the top of feed, so later quoteById calls find it.
     */
    fun fetchQuote(id: String) {
        if (quoteById(id) != null) return
        viewModelScope.launch {
            try {
                val quote = withContext(Dispatchers.IO) { api.quote(token, id) }
                feed = listOf(quote) + feed
            } catch (e: Exception) {
                message = e.readable()
            }
        }
    }

    /**
     * Lists are searched in this order, so when an id appears in several, the feed copy wins.
     */
    fun quoteById(id: String): Quote? =
        (feed + myFeed + history + likedQuotes + collectedList).firstOrNull { it.id == id }
    fun myQuotes(): List<Quote> = myFeed
    fun collectedQuotes(): List<Quote> = collectedList
    /**
     * Goes through the current client, so paths resolve against whichever server is selected now.
     */
    fun mediaUrl(path: String): String = api.mediaUrl(path)
    fun updateThemeMode(mode: Int) {
        themeMode = mode
        store.themeMode = mode
    }
    fun notify(text: String) { message = text }
    fun consumeMessage() { message = null }


    /**
     * Shared by every sign-in path: the token and user id are persisted so that init can restore
     * the session after a restart.
     */
    private fun applyAuth(result: AuthResult) {
        token = result.token
        profile = result.user
        store.saveSession(result.token, result.user.id)
        error = null
    }

    /**
     * Leaves quotes with other ids untouched, so it can be mapped over a whole list.
     */
    private fun Quote.updateLikeState(id: String, result: Pair<Boolean, Int>): Quote {
        if (this.id != id) return this
        return copy(liked = result.first, likes = result.second)
    }

    private fun Quote.updateCollectedState(id: String, collected: Boolean): Quote {
        if (this.id != id) return this
        return copy(collected = collected)
    }

    /**
     * Matches on the author rather than the quote id, so every quote by the updated user gets the
     * new frame URL.
     */
    private fun Quote.withAvatarFrame(updated: Profile): Quote {
        if (author.id != updated.id) return this
        return copy(author = author.copy(avatarFrameUrl = updated.avatarFrameUrl))
    }

    private fun Quote.withoutAvatarFrame(updated: Profile): Quote {
        if (author.id != updated.id) return this
        return copy(author = author.copy(avatarFrameUrl = ""))
    }

    internal var viewedUserId: String? = null

    // Used by runAggregate, which works on the view model from outside.
    internal fun setError(text: String?) { error = text }
    internal fun setBusy(value: Boolean) { busy = value }
    internal fun readable(e: Exception): String = e.readable()

    /**
     * Server errors and other failures have different fallback texts for when the exception has no
     * message.
     */
    private fun Exception.readable(): String = when (this) {
        is ApiException -> message ?: "请求失败"
        else -> message ?: "网络异常"
    }

}
