package com.pc.hikariapp

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.retrofit.retrofitclient.ApiClient
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The host's part at a process start that Robolectric leaves out: it creates the content providers
 * that the manifest names (Picasso takes its context from its provider).
 */
fun installProviders() {
    val app = RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
    }
}

/** Runs the main looper (and its clock) until done() holds or timeoutMs of real time pass. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

/** Runs the main looper for ms of real time. */
fun runFor(ms: Long) {
    idleUntil(ms) { false }
}

/** A button of the alert dialog shown last. */
fun dialogButton(which: Int): Button = (shownDialogs().last() as AlertDialog).getButton(which)

/** The texts of the shown TextViews under view, in layout order. */
fun visibleTexts(view: View?): List<String> = when {
    view == null || !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The dialogs now showing. */
fun shownDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

/** An activity and its showing dialogs as text: one line per dialog after the screen's line. */
fun describe(activity: Activity): String =
    (listOf("${activity.javaClass.simpleName}: " + visibleTexts(activity.window.decorView).joinToString(" | ")) +
        shownDialogs().map { "  dialog: " + visibleTexts(it.window?.decorView).joinToString(" | ") }).joinToString("\n")

/**
 * A local backend for one test: answers each call with the JSON of its route (the first query key:
 * "home", "latest", "video_id"..., or "update", "mediafire", "settings"), 404 when it has none, and
 * records every URL. The setting that ApiClient reads points the app at it.
 */
class TestBackend(vararg routes: Pair<String, Any>) : Dispatcher() {
    val bodies = routes.associate { (route, body) -> route to (body as? String ?: Gson().toJson(body)) }.toMutableMap()
    val requests = CopyOnWriteArrayList<HttpUrl>()
    /** How long each answer waits before it is sent. */
    var delayMs = 0L
    private val server = MockWebServer()

    init {
        server.dispatcher = this
        server.start()
        System.setProperty(ApiClient.BACKEND_PROPERTY, server.url("/").toString())
        Constant.SAVE_ADS_BANNER_ON_OFF = null
        Constant.SAVE_ADS_FULL_ON_OFF = null
        Constant.SAVE_NATIVE_ADS_ON_OFF = null
        installProviders()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        requests += url
        val body = bodies[routeOf(url)] ?: return MockResponse().setResponseCode(404)
        return MockResponse().setBody(body).setHeadersDelay(delayMs, TimeUnit.MILLISECONDS)
    }

    fun calls(route: String) = requests.filter { routeOf(it) == route }

    fun url(path: String) = server.url(path).toString()

    fun stop() = server.shutdown()

    companion object {
        fun routeOf(url: HttpUrl): String = when {
            url.encodedPath().contains("update") -> "update"
            url.encodedPath().contains("mediafire") -> "mediafire"
            url.querySize() == 0 -> "settings"
            else -> url.queryParameterName(0)
        }
    }
}

/** The last value of a query key, as the backend reads it. */
fun HttpUrl.last(key: String): String? = queryParameterValues(key).lastOrNull()

/** Starts activity as the app starts it, with intent. */
fun <T : Activity> start(activity: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(activity, intent ?: Intent(RuntimeEnvironment.getApplication(), activity)).setup().get()

/** Starts the activity that intent names, as the host does when the app starts it. */
fun start(intent: Intent): Activity =
    start(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)

/** Takes the activity that the app started last. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Takes every activity that the app has started, in the order it started them. */
fun started(): List<Intent> = generateSequence(::nextStarted).toList().reversed()
