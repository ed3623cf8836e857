/*
 * Shows one video's detail screen: onCreate binds the views, starts banner and native ads, and
 * calls getMovieDetails with the "id" string from the launching intent. The detail request fills
 * the header, description and related list from the first returned item, and wires the play and
 * download buttons from its URLs. Tapping play sends a Mediafire link through an optional
 * interstitial ad and then a second request that resolves it, while any other URL goes straight to
 * PlayerActivity. A single loadingDialog is shown and dismissed across both request flows.
 */
package com.pc.hikariapp.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.pc.hikariapp.R
import com.pc.hikariapp.ResponseDetailModel
import com.pc.hikariapp.ResponseVIDEO
import com.pc.hikariapp.adapter.relatedAdapter
import com.pc.hikariapp.ads.AdsManager
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.model.mediafire.ResponseMediafireModel
import com.pc.hikariapp.retrofit.retrofitclient.ApiClient
import com.pc.hikariapp.ui.home.HomeActivity
import com.pc.hikariapp.ui.players.PlayerActivity
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.pc.hikariapp.utils.Utils
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MovieDetailsActivity : AppCompatActivity() {

    /**
     * Created in onCreate before the banner and native ad calls, which both go through it.
     */
    private lateinit var adsManager: AdsManager
    /**
     * Holds the interstitial only after it has loaded in handlePlayButton; a failed load resets it
     * to null.
     */
    var mInterstitial: InterstitialAd? = null

    /**
     * These lateinit views are bound in onCreate before getMovieDetails runs, so its callbacks can
     * use them.
     */
    lateinit var image: ImageView
    // Getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    lateinit var title: TextView
    lateinit var category: TextView
    lateinit var duration: TextView
    lateinit var tvTotalView: TextView
    lateinit var descWeb: WebView
    lateinit var recyclerRelatedVideos: RecyclerView
    lateinit var loadingDialog: AppLoadingDialog
    private lateinit var toolbar: Toolbar

    private lateinit var btnPlay: Button
    private lateinit var btnDownload: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_movie_details)
        // Edge-to-edge drawing puts content under the system bars, so the root is padded by their
        // insets. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // May be null when the intent has no "id" extra; it is passed on as is.
        val videoId = intent.getStringExtra("id")

        val activity = this
        val context: Context = this
        adsManager = AdsManager(activity)
        adsManager.ShowBannerAds(
            context,
            Constant.SAVE_ADS_BANNER_ID,
            findViewById(R.id.lyt_banner_ad)
        )
        val largeNativeAdLayout = findViewById<LinearLayout>(R.id.lyt_native_ad)
        // Native ads load only when this setting converts to true; otherwise lyt_native_ad is left
        // untouched.
        val saveNativeAdsOnOffResult: Boolean = Constant.SAVE_NATIVE_ADS_ON_OFF.toBoolean()
        if (saveNativeAdsOnOffResult) {
            adsManager.setNativeAdStyle(activity, largeNativeAdLayout,"large")
            adsManager.loadNativeAd(1,"large")
        }

        // This instance is reused for every wait on the screen, with setText changing its label
        // before each show.
        loadingDialog = AppLoadingDialog(this)
        loadingDialog.setText("Please wait...")
        loadingDialog.show()

        toolbar = findViewById(R.id.topAppBar)
        image = findViewById(R.id.detail_thumbnail)
        title = findViewById(R.id.detail_title_tv)
        category = findViewById(R.id.detail_category_tv)
        duration = findViewById(R.id.detail_duration_tv)
        tvTotalView = findViewById(R.id.detail_total_views)
        descWeb = findViewById(R.id.desc_web)
        recyclerRelatedVideos = findViewById(R.id.related_recycler)
        btnPlay = findViewById(R.id.detail_btn_play)
        btnDownload = findViewById(R.id.detail_btn_download)

        setSupportActionBar(toolbar)
        // The toolbar's navigation icon closes the screen rather than going up to a parent
        // activity.
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // The related videos scroll horizontally in one row. The decoration gets 2 and a 3 dp gap
        // converted to pixels by Utils.dpToPx.
        recyclerRelatedVideos.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerRelatedVideos.addItemDecoration(
            HomeActivity.GridSpacingItemDecoration(2,
                Utils.dpToPx(context, 3), true))

        getMovieDetails(videoId)

    }

    /**
     * Runs asynchronously, and the callback runs later. Until then the detail views keep their
     * layout defaults, and the play button has no click listener.
     */
    private fun getMovieDetails(videoId: String?) {
        loadingDialog.show()
        val callback = object : retrofit2.Callback<ResponseDetailModel?> {
            override fun onResponse(
                call: Call<ResponseDetailModel?>?,
                response: Response<ResponseDetailModel?>
            ) {
                // Dismissed first so the spinner closes on every response, whichever branch
                // follows.
                loadingDialog.dismissDialog()
                if (response.code() == 200 && !response.isSuccessful) {
                    return
                }
                // The check is true when detail is non-empty, and also when body or detail is
                // null, because null != true. An empty list gives isEmpty() == true, so the error
                // dialog is shown. A null detail enters this branch with every field null.
                if (response.isSuccessful && response.body()?.detail?.isEmpty() != true) {
                    val responseDetailModelList: ArrayList<ResponseVIDEO>? = response.body()?.detail

                    // Only the first entry of detail is shown; any further entries are ignored.
                    Picasso.get().load(responseDetailModelList?.get(0)?.videoThumbnailB).into(image)
                    title.text = responseDetailModelList?.get(0)?.videoTitle
                    category.text = responseDetailModelList?.get(0)?.categoryName
                    duration.text = responseDetailModelList?.get(0)?.videoDuration

                    // A totalViews of 1200 gives "1200 views"; a null value is printed as "null
                    // views".
                    val totalViews = """${responseDetailModelList?.get(0)?.totalViews} views"""
                    tvTotalView.text = totalViews

                    // The URLs are bound here, so the buttons act only after a successful
                    // response.
                    handlePlayButton(responseDetailModelList?.get(0)?.videoUrl)
                    handleDownloadButton(responseDetailModelList?.get(0)?.downloadUrl)

                    // The WebView is made non-focusable so the description does not take input
                    // focus away from the rest of the screen.
                    descWeb.setBackgroundColor(Color.TRANSPARENT)
                    descWeb.setFocusableInTouchMode(false)
                    descWeb.setFocusable(false)
                    descWeb.settings.defaultFontSize = 14
                    descWeb.settings.javaScriptEnabled = true
                    descWeb.settings.javaScriptCanOpenWindowsAutomatically = true
                    // The description HTML is wrapped in a div after a style block that loads a
                    // font from the app's assets and caps image width at the view width.
                    descWeb.loadDataWithBaseURL(
                        "",
                        "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/myfonts/Poppins-Regular_0.ttf\")}body{background: #FDFDFE;color: #6D6D6D;}* {font-family: MyFont; color:#6D6D6D; font-size: 13px;}img{max-width:100%;height:auto; border-radius: 3px;}</style><div>" + responseDetailModelList?.get(
                            0
                        )?.videoDescription + "</div>",
                        "text/html",
                        "UTF-8",
                        ""
                    )

                    // When related is null, no adapter is set and the row stays empty.
                    responseDetailModelList?.get(0)?.related?.let { relatedList ->
                        val relatedAdapter = relatedAdapter(
                            this@MovieDetailsActivity,
                            relatedList
                        )
                        recyclerRelatedVideos.adapter = relatedAdapter
                    }
                } else {
                    // A non-2xx reply or an empty detail list closes this screen once the user taps
                    // ok. The dialog cannot be cancelled, so that tap is required.
                    MaterialAlertDialogBuilder(this@MovieDetailsActivity)
                        .setTitle("Error")
                        .setMessage("There no data found!\nPlease wait a moment (or)\n try again later.")
                        .setPositiveButton("ok") { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                            finish()
                        }
                        .setCancelable(false)
                        .show()
                }
            }

            // Reached on network or parsing failure. Unlike the empty-data case, tapping ok here
            // only closes the dialog and leaves the screen open.
            override fun onFailure(call: Call<ResponseDetailModel?>?, t: Throwable) {
                loadingDialog.dismissDialog()
                MaterialAlertDialogBuilder(this@MovieDetailsActivity)
                    .setTitle("Error")
                    .setMessage(t.message)
                    .setPositiveButton("ok") { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                    }
                    .setCancelable(false)
                    .show()
            }
        }

        // Pass the videoId from intent to the API call
        ApiClient.apiService.getResponseDetailItemSingle(videoId?.toInt()).enqueue(callback)
    }

    /**
     * A null or empty URL hides the button for good, since nothing here makes it visible again.
     */
    private fun handleDownloadButton(downloadUrl: String?) {
        if (downloadUrl.isNullOrEmpty()) {
            btnDownload.visibility = View.GONE
            return
        }

        btnDownload.setOnClickListener {
            // Opens the link in whatever app handles ACTION_VIEW for it, such as a browser.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
            startActivity(intent)
        }
    }

    private fun handlePlayButton(videoUrl: String?) {
        // If videoUrl is null, the click does nothing.
        btnPlay.setOnClickListener {
            videoUrl?.let {
                // The match looks anywhere in the string, so any URL containing "mediafire.com"
                // takes this path.
                if (it.contains("mediafire.com")) {
                    // Video is hosted on Mediafire
                    loadingDialog.setText("Loading...")
                    loadingDialog.show()
                   // With full-screen ads switched off, the link is resolved at once without an
                   // ad.
                   if (Constant.SAVE_ADS_FULL_ON_OFF.toBoolean()){
                       val adRequest = AdRequest.Builder().build()
                       InterstitialAd.load(
                           this@MovieDetailsActivity,
                           Constant.SAVE_ADS_FULL_ID.toString(),
                           adRequest,
                           object : InterstitialAdLoadCallback() {
                               // Inside these callbacks, it still refers to the video URL from the
                               // let block, since every callback names its own parameters.
                               override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                   mInterstitial = null
                                   loadingDialog.dismissDialog()
                                   getMediaFireUrl(it)
                               }

                               override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                   // The callback is attached before show, so the dismiss and
                                   // failure events reach it.
                                   interstitialAd.fullScreenContentCallback =
                                       object : FullScreenContentCallback() {
                                           // Link resolution starts only after the user closes the
                                           // ad, so the ad always comes before the player prompt.
                                           override fun onAdDismissedFullScreenContent() {
                                               getMediaFireUrl(it)
                                           }

                                           // The loading dialog stays up while the ad loads and
                                           // closes once the ad registers an impression.
                                           override fun onAdImpression() {
                                               loadingDialog.dismissDialog()
                                           }

                                           // An ad that can't be shown goes on to link resolution.
                                           override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                               loadingDialog.dismissDialog()
                                               getMediaFireUrl(it)
                                           }

                                           override fun onAdShowedFullScreenContent() {
                                           }
                                       }
                                   mInterstitial = interstitialAd
                                   if (mInterstitial != null) {
                                       mInterstitial?.show(this@MovieDetailsActivity)
                                   }
                               }
                           })
                   } else {
                       getMediaFireUrl(it)
                   }
                } else {
                    // Video is hosted on a standard URL
                    goExoPlayerIntent(it)
                }
            }
        }
    }

    // Function to extract the direct video URL from Mediafire
    fun getMediaFireUrl(url: String) {
        // Shown again here because the ad paths dismiss it before calling this method.
        loadingDialog.show()
        ApiClient.apiService.getResponseMediafire(url).enqueue(object : Callback<ResponseMediafireModel?> {
            override fun onResponse(call: Call<ResponseMediafireModel?>, response: Response<ResponseMediafireModel?>) {
                loadingDialog.dismissDialog()
                // Only a successful reply with a body shows the prompt. Any other reply just
                // closes the loading dialog.
                if (response.isSuccessful) {
                    response.body()?.let {
                        MaterialAlertDialogBuilder(this@MovieDetailsActivity, com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog_Centered)
                            .setTitle("Congratulations")
                            .setMessage("You can play this video.\nDo you want to play now?")
                            .setNegativeButton("Cancel") { dialog, _ ->
                                dialog.dismiss()
                            }
                            .setPositiveButton("Play Now") { _, _ ->
                                goPlayerIntent(it.mediafire)
                            }
                            .show()
                    }
                }
            }
            // Request or parsing failures show the throwable's message, and the screen stays open.
            override fun onFailure(call: Call<ResponseMediafireModel?>, t: Throwable) {
                loadingDialog.dismissDialog()
                MaterialAlertDialogBuilder(this@MovieDetailsActivity)
                    .setTitle("Error")
                    .setMessage(t.message)
                    .setPositiveButton("ok") { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                    }
                    .setCancelable(false)
                    .show()
            }
        })
    }

    /**
     * PlayerActivity gets the URL under the "videoUrl" extra key; the URL may be null when it
     * comes from the Mediafire reply.
     */
    private fun goPlayerIntent(url: String?) {
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra("videoUrl", url)
        startActivity(intent)
    }

    /**
     * Direct URLs take this path and open the same PlayerActivity as resolved Mediafire links.
     */
    private fun goExoPlayerIntent(videoUrl: String) {
        goPlayerIntent(videoUrl)
    }

}
