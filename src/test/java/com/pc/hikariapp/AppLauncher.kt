package com.pc.hikariapp

import android.os.Looper
import com.pc.hikariapp.retrofit.retrofitclient.ApiClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start under its host, Robolectric (README), doing the host's part and no more: it starts
 * the launcher activity that the manifest names, runs the main looper, follows each activity the app
 * starts, and prints each screen reached with its visible texts (as it stands when the app leaves
 * it, or after launcher.seconds on the last one). Not a test: Surefire runs it only when named.
 *
 *     mvn test -Dtest=AppLauncher -Dhikari.backend=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun run() {
        println("backend: " + (System.getProperty(ApiClient.BACKEND_PROPERTY) ?: "the code's own hosts"))
        val app = RuntimeEnvironment.getApplication()
        installProviders()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = start(launch)
        val lastScreenMs = System.getProperty("launcher.seconds", "10").toLong() * 1000
        var reached = System.currentTimeMillis()
        while (System.currentTimeMillis() - reached < lastScreenMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            val next = shadowOf(app).nextStartedActivity ?: continue
            if (next.component == null) {
                println("-> outside the app: $next")
                continue
            }
            println(describe(activity))
            activity = start(next)
            reached = System.currentTimeMillis()
        }
        println(describe(activity))
    }
}
