/*
 * Shows LatestVideo items as rows with thumbnail, title, category, duration and view count, and
 * turns a tap on a row into opening MovieDetailsActivity with that item's id. When
 * Constant.SAVE_ADS_FULL_ON_OFF is "true", taps on every row advance one shared counter. The tap
 * that reaches SAVE_ADS_CLICK shows a loading dialog and loads an interstitial, and the detail
 * screen opens only after the ad is closed or fails to load or show. All other taps navigate at
 * once.
 */
package com.pc.hikariapp.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pc.hikariapp.LatestVideo
import com.pc.hikariapp.R
import com.pc.hikariapp.activities.MovieDetailsActivity
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.pc.hikariapp.utils.Utils
import com.squareup.picasso.Picasso

class homeLatestAdapter(var context: Context, var latestList: List<LatestVideo>) :
    RecyclerView.Adapter<homeLatestAdapter.LatestViewHolder>() {
    /**
     * Holds the latest loaded interstitial: set in onAdLoaded just before it is shown, and cleared
     * when a load fails.
     */
    var mInterstitial: InterstitialAd? = null
    // Counts item taps; an interstitial is shown once it reaches SAVE_ADS_CLICK
    private var AD_COUNT = 0
    /**
     * Assigned on every bind before the row's click listener is set, so a tap never finds it
     * uninitialised.
     */
    lateinit var dialog: AppLoadingDialog

    class LatestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image = itemView.findViewById<ImageView>(R.id.home_latest_image)
        var title = itemView.findViewById<TextView>(R.id.home_latest_title)
        var category = itemView.findViewById<TextView>(R.id.home_latest_category)
        var duration = itemView.findViewById<TextView>(R.id.home_latest_duration)
        var totalViews = itemView.findViewById<TextView>(R.id.home_latest_total_views)
        var container = itemView.findViewById<ConstraintLayout>(R.id.home_latest_container)

    }

    /**
     * Inflates against the parent for layout params but does not attach, as RecyclerView adds the
     * row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LatestViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.home_latest_item, parent, false)
        return LatestViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: LatestViewHolder, position: Int) {
        Picasso.get().load(latestList[position].videoThumbnailB).into(holder.image)
        holder.title.text = latestList[position].videoTitle
        holder.category.text = latestList[position].categoryName
        holder.duration.text = latestList[position].videoDuration
        // The count is stored as a string, parsed to a Double for Utils.format, then given the "
        // views" suffix.
        holder.totalViews.text = Utils.format((latestList[position].totalViews as String).toDouble())+ " views"
        // Each bind replaces the shared field with a new dialog, so the field holds the one made
        // for whichever row was bound last.
        dialog = AppLoadingDialog(context)
        dialog.setText("Loading Ads")

        holder.container.setOnClickListener {
            // Only the exact string "true" enables ads; any other value opens the details directly
            // without touching the counter.
            val ADS_FULL_ON_OFF = Constant.SAVE_ADS_FULL_ON_OFF
            if(ADS_FULL_ON_OFF == "true"){
                AD_COUNT++
                val adCount = Constant.SAVE_ADS_CLICK
                // With SAVE_ADS_CLICK "3", taps one and two open details directly, tap three
                // resets the count to 0 and loads an ad, and tap four starts again at 1; a null
                // setting always takes the direct path.
                if (adCount != null && AD_COUNT == adCount.toInt()) {
                    AD_COUNT = 0
                    // Kept for the callbacks below, as a later bind replaces the field.
                    val dialog = this.dialog
                    // Shown before the asynchronous load so the user sees "Loading Ads" while
                    // waiting.
                    dialog.show()
                    val adRequest = AdRequest.Builder().build()
                    InterstitialAd.load(context,
                        Constant.SAVE_ADS_FULL_ID.toString(),
                        adRequest,
                        object : InterstitialAdLoadCallback() {

                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                                    // Navigation waits for the user to close the ad, so the
                                    // details appear once it is gone.
                                    override fun onAdDismissedFullScreenContent() {
                                        val intent = Intent(context, MovieDetailsActivity::class.java)
                                        intent.putExtra("id", latestList[position].id)
                                        context.startActivity(intent)
                                    }

                                    // The dialog stays up until the ad records an impression,
                                    // covering the time between load and display.
                                    override fun onAdImpression() {
                                        dialog.dismissDialog()
                                    }

                                    // An ad that can't be shown: the dialog closes and the tap goes on.
                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        dialog.dismissDialog()
                                        onAdDismissedFullScreenContent()
                                    }

                                    override fun onAdShowedFullScreenContent() {}
                                }
                                mInterstitial = interstitialAd
                                // show needs an Activity, so the adapter's context must be one or
                                // this cast throws.
                                mInterstitial?.show(context as Activity)
                            }

                            // A failed load still completes the tap: the cached ad is cleared, the
                            // dialog closed and the details opened.
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                mInterstitial = null
                                dialog.dismissDialog()
                                val intent = Intent(context, MovieDetailsActivity::class.java)
                                intent.putExtra("id", latestList[position].id)
                                context.startActivity(intent)
                            }
                        })
                } else {
                    val intent = Intent(context, MovieDetailsActivity::class.java)
                    intent.putExtra("id", latestList[position].id)
                    context.startActivity(intent)
                }
            }else{
                val intent = Intent(context, MovieDetailsActivity::class.java)
                intent.putExtra("id", latestList[position].id)
                context.startActivity(intent)
            }


        }

    }

    override fun getItemCount(): Int {
        return latestList.size
    }
}
