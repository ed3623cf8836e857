/*
 * Covers push handling and ads. A push is fed to the notification extension that the manifest
 * names, and the test checks the posted notification's title and tap target. On the ad side, it
 * flips the Constant switches before a screen starts and checks banner, interstitial and native ad
 * slots. It also checks that ad consent is gathered with no error.
 */
package com.pc.hikariapp

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.onesignal.OneSignal
import com.onesignal.notifications.INotification
import com.onesignal.notifications.INotificationReceivedEvent
import com.onesignal.notifications.INotificationServiceExtension
import com.pc.hikariapp.activities.MovieDetailsActivity
import com.pc.hikariapp.activities.SplashActivity
import com.pc.hikariapp.activities.TrendingAllActivity
import com.pc.hikariapp.ads.GoogleMobileAdsConsentManager
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.model.trendingModel.ResponseTrendingModel
import com.pc.hikariapp.model.trendingModel.TrendingModel
import com.google.android.ump.FormError
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushAdsTest {
    /**
     * Nullable because the push test starts no backend; stop() uses a safe call.
     */
    private var backend: TestBackend? = null
    /**
     * Counts preventDefault calls. Each of the three received pushes is expected to add one.
     */
    private var prevented = 0

    @After fun stop() { backend?.stop() }

    /** The host's part: the extension that the manifest names receives a push. */
    private fun receive(title: String?, data: String?) {
        val app = RuntimeEnvironment.getApplication()
        val name = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData.getString("com.onesignal.NotificationServiceExtension")!!
        val extension = Class.forName(name).getDeclaredConstructor().newInstance() as INotificationServiceExtension
        extension.onNotificationReceived(object : INotificationReceivedEvent {
            override val context: Context = app
            override fun preventDefault() { prevented++ }
            override val notification = object : INotification {
                override val title = title
                override val body = "Tonight only"
                override val bigPicture: String? = null
                override val additionalData = data?.let(::JSONObject)
            }
        })
    }

    private fun posted() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun theApplicationInitialisesPushAndAReceivedPushOpensDetailsOrTheSplash() {
        // The app id the application is expected to have initialised OneSignal with before any
        // push arrives.
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId)
        // A video_id with external_link "false" must make the tap open details for id "7".
        receive("New movie", """{"video_id":"7","external_link":"false"}""")
        val notification = posted().single()
        assertEquals("New movie", notification.extras.getString("android.title"))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MovieDetailsActivity::class.java.name, tap.component!!.className)
        assertEquals("7", tap.getStringExtra("id"))

        // Cancelling between pushes keeps single() limited to the next notification.
        RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java).cancelAll()
        // With no title and no data, the title falls back to "Hikari" and the tap opens the splash
        // screen.
        receive(null, null)
        val plain = posted().single()
        assertEquals("Hikari", plain.extras.getString("android.title"))
        assertEquals(SplashActivity::class.java.name, shadowOf(plain.contentIntent).savedIntent.component!!.className)

        RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java).cancelAll()
        // A blank title also falls back to "Hikari", and a URL in external_link becomes the tap
        // intent's data.
        receive(" ", """{"external_link":"https://example.invalid/news"}""")
        val link = posted().single()
        assertEquals("Hikari", link.extras.getString("android.title"))
        assertEquals("https://example.invalid/news", shadowOf(link.contentIntent).savedIntent.dataString)
        assertEquals(3, prevented)
    }

    private fun trending(bannerOnOff: String): TrendingAllActivity {
        backend = TestBackend("most_viewed" to ResponseTrendingModel((1..3).mapTo(ArrayList()) { TrendingModel(id = "$it", totalViews = "1") }))
        Constant.SAVE_ADS_BANNER_ON_OFF = bannerOnOff
        Constant.SAVE_ADS_BANNER_ID = "banner-1"
        val screen = start(TrendingAllActivity::class.java)
        assertTrue(idleUntil { screen.trendingRecyclerView.adapter != null })
        return screen
    }

    @Test
    fun bannersAreAddedWhenOnAndTheirSlotIsHiddenWhenOff() {
        val banner = trending("true").findViewById<LinearLayout>(R.id.lyt_banner_ad)
        assertEquals("banner-1", (banner.getChildAt(0) as AdView).adUnitId)
        backend?.stop()
        assertEquals(View.GONE, trending("false").findViewById<View>(R.id.lyt_banner_ad).visibility)
    }

    @Test
    fun everyNthTapLoadsAnInterstitialWhoseNoFillStillOpensDetails() {
        val list = trending("false").trendingRecyclerView
        Constant.SAVE_ADS_FULL_ON_OFF = "true"
        Constant.SAVE_ADS_CLICK = "2"
        val tap = { list.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        tap()
        assertEquals("1", nextStarted()!!.getStringExtra("id"))
        tap()
        assertNull(nextStarted())
        assertTrue(shownDialogs().isNotEmpty())
        assertTrue(idleUntil { shownDialogs().isEmpty() })
        assertEquals("1", nextStarted()!!.getStringExtra("id"))
        tap()
        assertEquals("1", nextStarted()!!.getStringExtra("id"))
    }

    @Test
    fun nativeAdStyleAddsItsLayoutOnTheDetailsScreen() {
        backend = TestBackend()
        // Set before start so the details screen adds its native ad layout, expected as the slot's
        // single child.
        Constant.SAVE_NATIVE_ADS_ON_OFF = "true"
        val screen = start(MovieDetailsActivity::class.java)
        assertEquals(1, screen.findViewById<LinearLayout>(R.id.lyt_native_ad).childCount)
    }

    @Test
    fun consentIsGatheredWithNoError() {
        backend = TestBackend()
        val activity = start(SplashActivity::class.java)
        val manager = GoogleMobileAdsConsentManager.getInstance(activity)
        // Starts non-null, so seeing null proves the callback ran and reported no form error.
        var result: FormError? = FormError()
        manager.gatherConsent(activity) { result = it }
        assertTrue(idleUntil { result == null })
        assertTrue(manager.canRequestAds)
    }
}
