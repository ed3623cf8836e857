/*
 * Drives SplashActivity under Robolectric against a TestBackend that answers the update check and
 * the settings call, and checks what the splash does with each answer. Each test assigns backend
 * before start(), because the TestBackend constructor points ApiClient at its server and clears
 * the ad switches in Constant; the After hook shuts that server down. The plain path expects the
 * update call, then the settings call, the settings copied into Constant, and HomeActivity
 * started. Update records with info, force or version code "2" stop the flow at a dialog, and a
 * settings answer built with no arguments ends it at an error dialog.
 */
package com.pc.hikariapp

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.pc.hikariapp.activities.SplashActivity
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.model.appModel.AppModel
import com.pc.hikariapp.model.appModel.ResponseAppModel
import com.pc.hikariapp.selfupdate.model.UpdateModel
import com.pc.hikariapp.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.view.View

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * Each id and count differs, so the first test can tell which Constant field each value lands
     * in; all three ad switches are "false".
     */
    private val settings = ResponseAppModel(arrayListOf(AppModel(publisherId = "pub-1", bannerAdId = "banner-1",
        bannerAd = "false", interstitalAd = "false", interstitalAdId = "full-1", interstitalAdClick = "3",
        nativeAd = "false", nativeAdId = "native-1", nativeAdCount = "4")))
    private lateinit var backend: TestBackend

    /**
     * The defaults give version code "1" with every flag off, so each test sets only the field
     * that picks its branch. The title and message appear as "Hikari" and "News" in the blocked
     * dialog.
     */
    private fun update(versioncode: String = "1", info: Boolean = false, blocked: Boolean = false, force: Boolean = false) =
        UpdateModel(true, "Hikari", "News", versioncode, "https://example.invalid/app", info, blocked, force)

    /**
     * Drains the application's queue of started intents until nextStarted gives null. It answers
     * true at the first intent that names HomeActivity. Intents it takes are gone, so a later call
     * no longer sees them.
     */
    private fun reachedHome() = generateSequence(::nextStarted).any { it.component?.className == HomeActivity::class.java.name }

    @After fun stop() = backend.stop()

    @Test
    fun updateCheckThenSettingsIntoConstantThenHome() {
        backend = TestBackend("update" to update(), "settings" to settings)
        start(SplashActivity::class.java)
        assertTrue(idleUntil { reachedHome() })
        // routeOf gives "update" for a path containing update and "settings" for a URL with no
        // query, so this proves the order of the two calls.
        assertEquals(listOf("update", "settings"), backend.requests.map { TestBackend.routeOf(it) })
        assertEquals(listOf("pub-1", "banner-1", "false", "false", "full-1", "3", "false", "native-1", "4"), listOf(
            Constant.SAVE_ADS_PUB_ID, Constant.SAVE_ADS_BANNER_ID, Constant.SAVE_ADS_BANNER_ON_OFF, Constant.SAVE_ADS_FULL_ON_OFF,
            Constant.SAVE_ADS_FULL_ID, Constant.SAVE_ADS_CLICK, Constant.SAVE_NATIVE_ADS_ON_OFF, Constant.SAVE_NATIVE_ADS__ID,
            Constant.SAVE_NATIVE_ADS__COUNT))
    }

    @Test
    fun blockedMaintenanceShowsItsDialogAndAsksForNoSettings() {
        backend = TestBackend("update" to update(info = true, blocked = true), "settings" to settings)
        val splash = start(SplashActivity::class.java)
        assertTrue(idleUntil { shownDialogs().isNotEmpty() })
        assertEquals(listOf("Hikari", "News", "OK"), visibleTexts(shownDialogs().last().window!!.decorView))
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Gives the click's follow-up work time on the main looper before isFinishing is read.
        runFor(500)
        assertTrue(splash.isFinishing)
        assertTrue(backend.calls("settings").isEmpty())
    }

    @Test
    fun forcedUpdateHasNoCancel() {
        backend = TestBackend("update" to update(versioncode = "2", force = true), "settings" to settings)
        start(SplashActivity::class.java)
        assertTrue(idleUntil { shownDialogs().isNotEmpty() })
        // The positive button is hidden, so only the neutral Play Store button is left.
        assertEquals(View.GONE, dialogButton(DialogInterface.BUTTON_POSITIVE).visibility)
        assertEquals("Play Store", dialogButton(DialogInterface.BUTTON_NEUTRAL).text)
        // Shows that the settings call is still not made while the forced dialog stays up.
        runFor(500)
        assertTrue(backend.calls("settings").isEmpty())
    }

    @Test
    fun optionalUpdateCancelGoesOnToTheSettings() {
        backend = TestBackend("update" to update(versioncode = "2"), "settings" to settings)
        start(SplashActivity::class.java)
        assertTrue(idleUntil { shownDialogs().isNotEmpty() })
        // The settings call waits until the update dialog is answered.
        assertTrue(backend.calls("settings").isEmpty())
        dialogButton(DialogInterface.BUTTON_POSITIVE).apply { assertEquals("Cancel", text) }.performClick()
        assertTrue(idleUntil { reachedHome() })
        assertEquals(1, backend.calls("settings").size)
    }

    @Test
    fun optionalUpdateClosedWithBackGoesOnToTheSettings() {
        backend = TestBackend("update" to update(versioncode = "2"), "settings" to settings)
        start(SplashActivity::class.java)
        assertTrue(idleUntil { shownDialogs().isNotEmpty() })
        shownDialogs().last().onBackPressed()
        assertTrue(idleUntil { reachedHome() })
    }

    @Test
    fun noUpdateRecordGoesOnToTheSettingsAndAFailedCheckSaysSo() {
        backend = TestBackend("update" to UpdateModel(status = false), "settings" to settings)
        start(SplashActivity::class.java)
        assertTrue(idleUntil { reachedHome() })
        // With no body for the route, dispatch answers 404, so this second launch, on the same
        // backend, fails its update check.
        backend.bodies.remove("update")
        start(SplashActivity::class.java)
        assertTrue(idleUntil { shownDialogs().isNotEmpty() })
        assertEquals(listOf("Error", "HTTP 404 Client Error", "ok"), visibleTexts(shownDialogs().last().window!!.decorView))
    }

    @Test
    fun emptySettingsShowTheErrorDialogThatClosesTheSplash() {
        backend = TestBackend("update" to update(), "settings" to ResponseAppModel())
        val splash = start(SplashActivity::class.java)
        assertTrue(idleUntil { shownDialogs().isNotEmpty() })
        // startsWith, because the message goes on after this prefix.
        assertTrue(visibleTexts(shownDialogs().last().window!!.decorView).any { it.startsWith("There no data found!") })
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // False here means that no HomeActivity start was seen within 3000 ms of real time.
        assertFalse(idleUntil(3000) { reachedHome() })
        assertTrue(splash.isFinishing)
    }
}
