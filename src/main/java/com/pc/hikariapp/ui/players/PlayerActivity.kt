/*
 * Plays one video stream, whose address arrives as the "videoUrl" intent extra, in an ExoPlayer
 * screen. onCreate builds the data source factory and the player, wires the 10-second seek buttons
 * and the fullscreen toggle, and then passes the URL to buildMediaSource, which picks a DASH, HLS,
 * RTSP or progressive source from the URL's inferred content type. A player listener hides the
 * progress bar once playback is ready. On each playback error it stops the player and opens a
 * dialog, whose retry button rebuilds the same source through retryLoad, so the user can keep
 * retrying until they choose to leave. Lifecycle callbacks pause and resume playback through
 * playWhenReady and release the player when the activity is destroyed.
 */
package com.pc.hikariapp.ui.players

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.pc.hikariapp.R

class PlayerActivity : AppCompatActivity() {

    /**
     * Assigned only in onCreate and read again by retryLoad, so every retry reloads the same
     * address.
     */
    lateinit var videoUrl: String
    private var cookie: String? = null
    private val TAG = "ActivityStreamPlayer"

    /**
     * Nullable, but onCreate assigns it before the first buildMediaSource call; the !! uses in
     * buildMediaSource depend on that order.
     */
    private var dataSourceFactory: DefaultDataSource.Factory? = null
    lateinit var exoPlayer: ExoPlayer
    lateinit var playerView: StyledPlayerView
    lateinit var fullscreenButton: ImageView
    lateinit var icFFwD10S: ImageView
    lateinit var icRewind10S: ImageView
    lateinit var progressBar: ProgressBar
    /**
     * Chooses which branch the fullscreen button runs on the next tap; it starts false, so the
     * first tap enters full screen.
     */
    var fullscreen = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        setContentView(R.layout.activity_player)

        // The !! makes a missing extra throw NullPointerException, so the activity cannot start
        // without a URL.
        videoUrl = intent.getStringExtra("videoUrl")!!
        progressBar = findViewById(R.id.progressBar)

        // Cross-protocol redirects let an http URL redirect to https or the other way round; by
        // default such redirects are refused.
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setUserAgent(Util.getUserAgent(this, "HikariExoPlayer"))

        // DefaultDataSource wraps the HTTP factory so that file, asset and content URIs load too,
        // and http(s) URIs go through the HTTP factory above.
        dataSourceFactory = DefaultDataSource.Factory(applicationContext, httpDataSourceFactory)
        val loadControl = DefaultLoadControl()

        // Adaptive selection lets the player switch between bitrate variants of DASH and HLS
        // streams while it plays.
        val trackSelector = DefaultTrackSelector(this, AdaptiveTrackSelection.Factory())

        exoPlayer = ExoPlayer.Builder(this)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build()


        playerView = findViewById(R.id.exoPlayerView)
        playerView.player = exoPlayer
        playerView.useController = true
        playerView.requestFocus()

        // The seek icons live inside the player view's controller layout, so they are looked up on
        // playerView and not on the activity.
        icFFwD10S = playerView.findViewById(R.id.ic_ffwd_10s)
        icFFwD10S.setOnClickListener {
            val position: Long = exoPlayer.currentPosition
            // 10 * 1000 ms is ten seconds; for example, a position of 65,000 ms seeks to 75,000
            // ms.
            exoPlayer.seekTo(position + 10 * 1000.toLong())
        }

        icRewind10S = playerView.findViewById(R.id.ic_rew_10s)
        icRewind10S.setOnClickListener {

            val position: Long = exoPlayer.currentPosition
            exoPlayer.seekTo(position - 10 * 1000.toLong())
        }

        // Set up the full-screen toggle
        playerOrientation()

        // Passing null as the override extension makes the content type come from the URL itself.
        val videoUri: Uri = Uri.parse(videoUrl)
        val mediaSource: MediaSource = buildMediaSource(videoUri, null)
        exoPlayer.setMediaSource(mediaSource)
        exoPlayer.prepare()
        // Playback starts once enough is buffered; until then the progress bar from the layout
        // stays visible.
        exoPlayer.playWhenReady = true

        /** If the exo player fail to play then
         * We will try to reload the player source
         * again and again until the user choice to
         * cancel  */
        exoPlayer.addListener(object : Player.Listener{

            override fun onCues(cues: MutableList<Cue>) {
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
            }

            // The bar is only ever hidden here and never shown again, so later rebuffering or
            // retries show no spinner.
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) {
                    progressBar.visibility = View.GONE
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                // Stopping first puts the player in the idle state; retryLoad then sets a new
                // source and calls prepare again. Each error opens its own dialog.
                exoPlayer.stop()
                errorDialog()
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {

            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            }
        })

    }

    /**
     * Only installs the click listener; the layout and orientation work runs on each tap.
     */
    private fun playerOrientation(){

        fullscreenButton = playerView.findViewById(R.id.exo_fullscreen_icon)
        // Handle full-screen icon click to switch orientation
        fullscreenButton.setOnClickListener {
            if (fullscreen) {
                // Exit full-screen mode
                fullscreenButton.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_fullscreen_open
                    )
                )
                // SYSTEM_UI_FLAG_VISIBLE clears the immersive, fullscreen and hide-navigation
                // flags that the other branch sets.
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_VISIBLE)
                supportActionBar?.show()
                // UNSPECIFIED hands orientation back to the system and does not force portrait.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

                // Set back to the desired height for portrait mode
                val layoutParams = playerView.layoutParams as RelativeLayout.LayoutParams
                // The cast above needs playerView's parent to be a RelativeLayout, or it throws
                // ClassCastException.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                val desiredHeightDp = 200
                // Converts dp to pixels; 200 dp at density 2.75 gives 550 px, and toInt truncates
                // any fraction.
                val desiredHeightPixels = (desiredHeightDp * applicationContext.resources.displayMetrics.density).toInt()
                layoutParams.height = desiredHeightPixels // Set back to the desired height
                playerView.layoutParams = layoutParams

                fullscreen = false
            } else {
                // Enter full-screen mode
                fullscreenButton.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_fullscreen_close
                    )
                )
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                supportActionBar?.hide()
                // Forcing landscape here and clearing it on exit keeps the orientation in step
                // with the fullscreen flag.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                val params = playerView.layoutParams as RelativeLayout.LayoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                playerView.layoutParams = params
                fullscreen = true
            }
        }

    }


    /**
     * overrideExtension makes the type come from a fake file name; for example, "m3u8" becomes
     * ".m3u8", which gives TYPE_HLS even when the URL has no extension.
     */
    private fun buildMediaSource(uri: Uri, overrideExtension: String?): MediaSource {
        val mediaItem = MediaItem.fromUri(uri)
        val type: Int = if (TextUtils.isEmpty(overrideExtension)) {
            Util.inferContentType(uri)
        } else {
            Util.inferContentType(".$overrideExtension")
        }
        // A URL ending in .mpd gives DASH, one ending in .m3u8 gives HLS, an rtsp scheme gives
        // RTSP, and anything unrecognised gives TYPE_OTHER for progressive files such as MP4.
        return when (type) {
            C.TYPE_DASH -> {
                 DashMediaSource.Factory(dataSourceFactory!!).createMediaSource(mediaItem)
            }

            C.TYPE_HLS -> {
               HlsMediaSource.Factory(dataSourceFactory!!).setAllowChunklessPreparation(true).createMediaSource(mediaItem)
            }

            C.TYPE_RTSP -> {
                // RTSP uses its own transport, so it does not use dataSourceFactory.
                RtspMediaSource.Factory().createMediaSource(MediaItem.fromUri(uri))
            }

            C.TYPE_OTHER -> {
                val extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()
                 ProgressiveMediaSource.Factory(dataSourceFactory!!, extractorsFactory)
                    .createMediaSource(mediaItem)
            }

            else -> {
                // SmoothStreaming (TYPE_SS) lands here; the exception reaches the caller, onCreate
                // or retryLoad.
                throw IllegalStateException("Unsupported type: $type")
            }
        }
    }



    /**
     * Builds a Dalvik-style agent string, shaped like "Dalvik/2.1.0 (Linux; U; Android 13; MODEL
     * Build/ID)", from VM and build properties.
     */
    private fun getUserAgent(): String {
        val userAgent = StringBuilder(64)
        userAgent.append("Dalvik/")
        userAgent.append(System.getProperty("java.vm.version")) // such as 1.1.0
        userAgent.append(" (Linux; U; Android ")
        var version = Build.VERSION.RELEASE // "1.0" or "3.4b5"
        // An empty release string falls back to "1.0".
        userAgent.append(if (version.length > 0) version else "1.0")

        // add the model for the release build
        if ("REL" == Build.VERSION.CODENAME) {
            val model = Build.MODEL
            if (model.length > 0) {
                userAgent.append("; ")
                userAgent.append(model)
            }
        }

        val id = Build.ID // "MASTER" or "M4-rc20"
        // The Build/ part is left out when the build ID is empty.
        if (id.length > 0) {
            userAgent.append(" Build/")
            userAgent.append(id)
        }

        userAgent.append(")")
        return userAgent.toString()
    }

    @Deprecated("This method has been deprecated in favor of using the\n      {@link OnBackPressedDispatcher} via {@link #getOnBackPressedDispatcher()}.\n      The OnBackPressedDispatcher controls how back button events are dispatched\n      to one or more {@link OnBackPressedCallback} objects.")
    override fun onBackPressed() {
        // The player is stopped after the superclass handles back; it is still released later in
        // onDestroy.
        super.onBackPressed()
        exoPlayer.stop()
    }

    override fun onPause() {
        super.onPause()
        // Clearing playWhenReady pauses but keeps the loaded media and position, so onResume
        // continues from the same spot.
        exoPlayer.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        exoPlayer.playWhenReady = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player's threads, codecs and loaders go with the screen.
        exoPlayer.release()
    }

    /**
     * The dialog cannot be dismissed, so the user must choose either retry or finish.
     */
    fun errorDialog() {
        AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(
                getString(
                    R.string.failed_title_text
                )
            )
            .setCancelable(false)
            .setMessage(getString(R.string.failed_stream))
            .setPositiveButton(
                getString(R.string.dialog_retry)
            ) { _: DialogInterface?, _: Int ->
                // Retry
                retryLoad()
            }
            .setNegativeButton(
                getString(R.string.dialog_no)
            ) { _: DialogInterface?, _: Int -> finish() }
            .show()
    }
    /**
     * Repeats onCreate's loading steps; setMediaSource replaces the stopped source and prepare
     * leaves the idle state.
     */
    private fun retryLoad() {
        val videoUri: Uri = Uri.parse(videoUrl)
        val mediaSource: MediaSource = buildMediaSource(videoUri, null)
        exoPlayer.setMediaSource(mediaSource)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

}
