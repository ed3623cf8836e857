/*
 * Checks the movie details screen and the player against a TestBackend that each test builds with
 * the bodies it should answer. On details, the test expects the video's fields in their rows, a
 * hidden download button when the download URL is empty, related rows that open the next video,
 * and a mediafire link resolved before playing. On the player, it expects a media source type
 * chosen from the URL, ten-second seeks, a full-screen toggle, a retry dialog on failure, and a
 * stopped playback thread after leaving. Each test assigns backend first, because the @After reads
 * it.
 */
package com.pc.hikariapp

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource
import com.pc.hikariapp.activities.MovieDetailsActivity
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.model.mediafire.ResponseMediafireModel
import com.pc.hikariapp.ui.players.PlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DetailsPlayerTest {
    private lateinit var backend: TestBackend

    @After fun stop() = backend.stop()

    /**
     * One-video detail body with two related rows. download defaults to "", the case the first
     * test expects to hide the download button, and totalViews "1200" is expected to appear as
     * "1200 views", not shortened.
     */
    private fun video(url: String, download: String = "") = ResponseDetailModel(arrayListOf(ResponseVIDEO(
        categoryName = "Drama", id = "5", videoTitle = "Quiet River", videoUrl = url, downloadUrl = download,
        videoDuration = "95 min", videoDescription = "<p>A river.</p>", totalViews = "1200",
        related = arrayListOf(Related(relVid = "6", videoTitle = "Letters Home", totalViews = "3"), Related(relVid = "7", totalViews = "4")))))

    /**
     * Opens details for id "5" and waits until the related list has an adapter. The extra 200 ms
     * lets rows lay out, so findViewHolderForAdapterPosition finds them.
     */
    private fun details(): MovieDetailsActivity {
        val activity = start(MovieDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity::class.java).putExtra("id", "5"))
        assertTrue(idleUntil { activity.recyclerRelatedVideos.adapter != null })
        runFor(200)
        return activity
    }

    /**
     * The URL goes in the "videoUrl" extra, the same extra the details play button is expected to
     * send.
     */
    private fun player(url: String) = start(PlayerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java).putExtra("videoUrl", url))

    @Test
    fun detailsShowTheVideoAndItsRelatedRowsAndAnEmptyDownloadIsHidden() {
        backend = TestBackend("video_id" to video("https://cdn.example.invalid/5.mp4"))
        val screen = details()
        // single() also asserts exactly one request reached the video_id endpoint; its last
        // video_id parameter must be the intent's id.
        assertEquals("5", backend.calls("video_id").single().last("video_id"))
        assertEquals(listOf("Quiet River", "Drama", "95 min", "1200 views"), listOf(R.id.detail_title_tv, R.id.detail_category_tv,
            R.id.detail_duration_tv, R.id.detail_total_views).map { screen.findViewById<TextView>(it).text.toString() })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.detail_btn_download).visibility)
        val related = screen.findViewById<RecyclerView>(R.id.related_recycler)
        assertEquals(2, related.adapter!!.itemCount)
        // Tapping the first related row must open details for its relVid "6" and finish this
        // screen, so details screens don't pile up.
        related.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("6", nextStarted()!!.getStringExtra("id"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aVideoTheServerLacksOrAnEmptyDetailShowsTheDialogThatClosesTheScreen() {
        backend = TestBackend()
        // Two passes share one backend: first with no video_id body set, then with an empty
        // HD_VIDEO list. Both must end in the dialog whose positive button closes the screen.
        for (body in listOf(null, """{"HD_VIDEO":[]}""")) {
            body?.let { backend.bodies["video_id"] = it }
            val screen = start(MovieDetailsActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity::class.java).putExtra("id", "404"))
            assertTrue(idleUntil { shownDialogs().any { it is AlertDialog } })
            dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
            runFor(300)
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun playOnAPlainUrlOpensThePlayerWithIt() {
        backend = TestBackend("video_id" to video("https://cdn.example.invalid/5.mp4", download = "https://cdn.example.invalid/5.zip"))
        val screen = details()
        screen.findViewById<View>(R.id.detail_btn_play).performClick()
        val play = nextStarted()!!
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        assertEquals("https://cdn.example.invalid/5.mp4", play.getStringExtra("videoUrl"))
        screen.findViewById<View>(R.id.detail_btn_download).performClick()
        // The download button is expected to open an intent whose data is the download URL itself.
        assertEquals(Uri.parse("https://cdn.example.invalid/5.zip"), nextStarted()!!.data)
    }

    @Test
    fun aMediafireLinkIsResolvedAfterTheInterstitialStepThenPlayedAfterPlayNow() {
        val link = "https://www.mediafire.com/file/abc/river.mp4/file"
        backend = TestBackend("video_id" to video(link), "mediafire" to ResponseMediafireModel("https://dl.example.invalid/river.mp4"))
        // With interstitials on, play is expected to resolve the mediafire link first and show a
        // dialog; only its positive button starts the player with the resolved URL.
        Constant.SAVE_ADS_FULL_ON_OFF = "true"
        details().findViewById<View>(R.id.detail_btn_play).performClick()
        assertTrue(idleUntil { shownDialogs().any { it is AlertDialog } })
        assertEquals(link, backend.calls("mediafire").single().last("link"))
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runFor(300)
        assertEquals("https://dl.example.invalid/river.mp4", nextStarted()!!.getStringExtra("videoUrl"))
    }

    @Test
    fun thePlayerBuildsTheSourceForTheUrlsType() {
        backend = TestBackend()
        val screen = player(backend.url("/v.mp4"))
        // buildMediaSource is private, so it is reached by reflection with a null second argument.
        // In order: an .m3u8 path gives HLS, .mpd gives DASH, the rtsp scheme gives RTSP and
        // anything else gives a progressive source.
        val build = PlayerActivity::class.java.getDeclaredMethod("buildMediaSource", Uri::class.java, String::class.java).apply { isAccessible = true }
        val types = listOf("https://h.invalid/a.m3u8", "https://h.invalid/a.mpd", "rtsp://h.invalid/a", "https://h.invalid/a.mp4")
            .map { build.invoke(screen, Uri.parse(it), null)!!.javaClass }
        assertEquals(listOf(HlsMediaSource::class.java, DashMediaSource::class.java, RtspMediaSource::class.java, ProgressiveMediaSource::class.java), types)
    }

    @Test
    fun tenSecondButtonsMoveThePositionAndFullScreenSwitchesOrientationAndBack() {
        backend = TestBackend()
        val screen = player(backend.url("/v.mp4"))
        screen.icFFwD10S.performClick()
        screen.icFFwD10S.performClick()
        screen.icRewind10S.performClick()
        // From position 0: +10 s, +10 s, -10 s leaves 10 000 ms.
        assertEquals(10_000, screen.exoPlayer.currentPosition)
        screen.fullscreenButton.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.requestedOrientation)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.playerView.layoutParams.height)
        screen.fullscreenButton.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.requestedOrientation)
        // Leaving full screen restores 200 dp in pixels, truncated. At density 1.0 that is 200 px;
        // at 2.75 it is 550 px.
        assertEquals((200 * screen.resources.displayMetrics.density).toInt(), screen.playerView.layoutParams.height)
    }

    @Test
    fun aUrlThatFailsShowsTheRetryOrNoDialog() {
        backend = TestBackend()
        val screen = player(backend.url("/missing.mp4"))
        assertTrue(idleUntil { shownDialogs().any { it is AlertDialog } })
        // Texts in view order: title, message, then the No and Retry buttons.
        assertEquals(listOf("Playback failed", "This video could not be played. Do you want to try again?", "No", "Retry"),
            visibleTexts(shownDialogs().last().window!!.decorView))
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Retry must fetch the URL again, so the backend sees a second request, and the failure
        // brings the dialog back, where No then finishes the screen.
        assertTrue(idleUntil { backend.requests.size >= 2 && shownDialogs().any { it is AlertDialog } })
        dialogButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        runFor(300)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun leavingThePlayerReleasesIt() {
        backend = TestBackend()
        val player = Robolectric.buildActivity(PlayerActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java).putExtra("videoUrl", backend.url("/v.mp4"))).setup()
        // The playback thread is captured while the player is live. After pause, stop and destroy,
        // the test waits until that thread has ended.
        val playback = player.get().exoPlayer.playbackLooper.thread
        player.pause().stop().destroy()
        assertTrue(idleUntil { !playback.isAlive })
    }
}
