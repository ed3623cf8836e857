/*
 * Lists search results, and a tap opens MovieDetailsActivity with the tapped item's id, sometimes
 * after an interstitial ad. Each bind fills the text fields, loads the thumbnail, creates a fresh
 * loading dialog in the shared field and installs a click listener. When full-screen ads are
 * switched on, every tap on any row increments the one AD_COUNT counter. When the count reaches
 * SAVE_ADS_CLICK, it resets to 0 and an interstitial is loaded. Details then open after the ad is
 * closed, fails to show or fails to load. All other taps open details directly.
 */
package com.pc.hikariapp.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.card.MaterialCardView
import com.pc.hikariapp.R
import com.pc.hikariapp.activities.MovieDetailsActivity
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.model.searchModel.SearchVideo
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.squareup.picasso.Picasso

class SearchVideoAdapter(var context: Context, var videoList: List<SearchVideo>) :
    RecyclerView.Adapter<SearchVideoAdapter.SearchViewHolder>() {

    /**
     * The tap counter is shared by every row of this adapter. For example, with SAVE_ADS_CLICK
     * "3", taps one and two open details directly, tap three loads an ad, and the counter returns
     * to 0.
     */
    private var AD_COUNT = 0
    /**
     * Holds the dialog created by the most recent bind, whichever row that was.
     */
    var dialog: AppLoadingDialog? = null
    /**
     * Holds the last interstitial that loaded, and becomes null when a load fails.
     */
    var mInterstitial: InterstitialAd? = null
    class SearchViewHolder(itemView : View):
        RecyclerView.ViewHolder(itemView) {
        val videoName : TextView = itemView.findViewById(R.id.search_title)
        val categoryTitle : TextView = itemView.findViewById(R.id.search_category_name)
        val duration : TextView = itemView.findViewById(R.id.search_tv_duration)
        val totalViews : TextView = itemView.findViewById(R.id.search_tv_total_views)
        var thumbnail : ImageView = itemView.findViewById(R.id.search_image)
        var parentCard : MaterialCardView = itemView.findViewById(R.id.search_parent_card)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.search_video_item,parent,false)
        return SearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        Picasso.get().load(videoList[position].videoThumbnailB).into(holder.thumbnail)
        holder.videoName.text = videoList[position].videoTitle
        holder.categoryTitle.text  = videoList[position].categoryName
        holder.duration.text  = videoList[position].videoDuration
        holder.totalViews.text  = videoList[position].totalViews

        // Every bind replaces the field, so the click below must capture its own reference before
        // the asynchronous load.
        dialog = AppLoadingDialog(context)
        dialog!!.setText("Loading Ads")
        holder.parentCard.setOnClickListener {
            // Ads apply only when the constant is exactly the string "true"; any other value skips
            // counting entirely.
            val saveAdsFullOnOff  = Constant.SAVE_ADS_FULL_ON_OFF
            if (saveAdsFullOnOff == "true") {
                // The counter increments before the comparison, so the first tap makes it 1.
                AD_COUNT++
                val saveAdsClick = Constant.SAVE_ADS_CLICK
                if (saveAdsClick != null) {
                    // toInt throws NumberFormatException if SAVE_ADS_CLICK isn't an integer
                    // string. The check is equality, so the ad loads only on the exact tap that
                    // matches.
                    if (AD_COUNT == saveAdsClick.toInt()) {
                        AD_COUNT = 0
                        // Kept for the callbacks below, as a later bind replaces the field.
                        val dialog = this.dialog
                        // The dialog covers the load time and closes on impression, on show
                        // failure or on load failure.
                        dialog!!.show()
                        val adRequest = AdRequest.Builder().build()
                        InterstitialAd.load(
                            context,
                            Constant.SAVE_ADS_FULL_ID.toString(),
                            adRequest,
                            object : InterstitialAdLoadCallback() {

                                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(object :
                                        FullScreenContentCallback() {
                                        override fun onAdDismissedFullScreenContent() {
                                            // Details open only after the user closes the ad. The
                                            // id comes from the position captured when this row
                                            // was bound.
                                            val intent = Intent(context, MovieDetailsActivity::class.java)
                                            intent.putExtra("id",videoList[position].id)
                                            context.startActivity(intent)
                                        }

                                        /**
                                         * Called when an impression is recorded for an ad.
                                         */
                                        override fun onAdImpression() {
                                            // The dialog closes as soon as the ad is counted as
                                            // displayed, so it doesn't sit behind the ad.
                                            dialog!!.dismissDialog()
                                        }

                                        // An ad that can't be shown: the dialog closes and the tap goes on.
                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            dialog!!.dismissDialog()
                                            onAdDismissedFullScreenContent()
                                        }

                                        /**
                                         * Called when ad is shown.
                                         */
                                        override fun onAdShowedFullScreenContent() {}
                                    })
                                    // The cast requires the adapter's context to be an Activity;
                                    // any other Context throws ClassCastException here.
                                    mInterstitial = interstitialAd
                                    mInterstitial?.show(context as Activity)
                                }

                                // On a load failure, the tap still completes: the field is
                                // cleared, the dialog closes and details open without an ad.
                                override fun onAdFailedToLoad(adError: LoadAdError) {
                                    mInterstitial = null
                                    dialog!!.dismissDialog()
                                    val intent = Intent(context, MovieDetailsActivity::class.java)
                                    intent.putExtra("id",videoList[position].id)
                                    context.startActivity(intent)
                                }
                            })
                    } else {
                        // Taps below the threshold open details straight away, and the counter
                        // keeps its value.
                        val intent = Intent(context, MovieDetailsActivity::class.java)
                        intent.putExtra("id",videoList[position].id)
                        context.startActivity(intent)
                    }
                } else {
                    // With no click threshold set, taps are still counted but never lead to an ad.
                    val intent = Intent(context, MovieDetailsActivity::class.java)
                    intent.putExtra("id",videoList[position].id)
                    context.startActivity(intent)
                }
            } else {
                // With ads off, details open immediately and AD_COUNT stays unchanged.
                val intent = Intent(context, MovieDetailsActivity::class.java)
                intent.putExtra("id",videoList[position].id)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return videoList.size
    }
}
