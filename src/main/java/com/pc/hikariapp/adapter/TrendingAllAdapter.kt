/*
 * Binds trending video entries into RecyclerView cards and opens MovieDetailsActivity with the
 * tapped entry's id. A tap goes straight to the details screen unless full-screen ads are switched
 * on in Constant. In that case a click counter shared by every row decides when an interstitial is
 * loaded first. The ad path shows AppLoadingDialog and loads the interstitial. It then opens the
 * details screen once the ad is dismissed, fails to show or fails to load, so each tap still ends
 * in navigation.
 */
package com.pc.hikariapp.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import com.pc.hikariapp.model.trendingModel.TrendingModel
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.pc.hikariapp.utils.Utils
import com.squareup.picasso.Picasso

/**
 * Holds the Context used for inflation, dialogs and starting activities; it must be an Activity
 * for ads to be shown.
 */
class TrendingAllAdapter(
    var context: Context,
    var trendingList: List<TrendingModel>
) : RecyclerView.Adapter<TrendingAllAdapter.TrendingViewHolder>() {

    /**
     * The last interstitial handed to onAdLoaded; it is reset to null when a load fails.
     */
    var mInterstitial: InterstitialAd? = null
    /**
     * Counts taps across all rows since the last ad, not per item.
     */
    private var AD_COUNT = 0
    /**
     * Assigned on every bind, so it exists before any card can be clicked.
     */
    lateinit var dialog: AppLoadingDialog

    class TrendingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoName: TextView = itemView.findViewById(R.id.t_title)
        val categoryTitle: TextView = itemView.findViewById(R.id.t_category)
        val duration: TextView = itemView.findViewById(R.id.t_duration)
        val totalViews: TextView = itemView.findViewById(R.id.t_total_view)
        val thumbnail: ImageView = itemView.findViewById(R.id.t_image)
        val parentCard = itemView.findViewById<MaterialCardView>(R.id.card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingViewHolder {
        // Inflating with a null root means layout params set on the item's root in XML are not
        // resolved against the parent.
        val v: View = View.inflate(parent.context, R.layout.trending_layout_item, null)
        return TrendingViewHolder(v)
    }

    override fun onBindViewHolder(holder: TrendingViewHolder, position: Int) {
        Picasso.get().load(trendingList[position].videoThumbnailB).into(holder.thumbnail)
        holder.videoName.text = trendingList[position].videoTitle
        holder.categoryTitle.text = trendingList[position].categoryName
        holder.duration.text = trendingList[position].videoDuration
        holder.totalViews.text = Utils.format((trendingList[position].totalViews as String).toDouble()) + " views"

        dialog = AppLoadingDialog(context)
        dialog.setText("Loading Ads")

        holder.parentCard.setOnClickListener {
            // Only the exact string "true" enables the ad path; any other value, null included,
            // opens the details screen at once.
            if(com.pc.hikariapp.config.Constant.SAVE_ADS_FULL_ON_OFF == "true"){
                AD_COUNT++
                // Every SAVE_ADS_CLICK-th click shows an interstitial before opening the details
                val adsClick = com.pc.hikariapp.config.Constant.SAVE_ADS_CLICK
                // SAVE_ADS_CLICK must parse as an integer or toInt throws. With "3", taps one and
                // two open details directly, tap three resets the count to 0 and loads an ad, and
                // the cycle starts over.
                if(adsClick!=null && AD_COUNT == adsClick.toInt()){
                    AD_COUNT = 0
                    // Kept for the callbacks below, as a later bind replaces the field.
                    val dialog = this.dialog
                    dialog.show()
                    val adRequest = AdRequest.Builder().build()
                    InterstitialAd.load(context, com.pc.hikariapp.config.Constant.SAVE_ADS_FULL_ID.toString(), adRequest, object : InterstitialAdLoadCallback() {
                            // The show callbacks are registered before show is called, so
                            // dismissal and failure events are not missed.
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                // The mInterstitial reference will be null until
                                // an ad is loaded.
                                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {

                                    override fun onAdDismissedFullScreenContent() {
                                        // Navigation waits until the user closes the ad.
                                        val i = Intent(context, MovieDetailsActivity::class.java)
                                        i.putExtra("id", trendingList[position].id)
                                        context.startActivity(i)
                                    }

                                    override fun onAdImpression() {
                                        // The loading dialog stays over the screen until the ad
                                        // records an impression.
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
                                if (mInterstitial != null) {
                                    // The cast requires the adapter's context to be an Activity,
                                    // which show needs to present the ad.
                                    val activity = context as Activity
                                    mInterstitial?.show(activity)
                                }
                            }

                            // A failed load closes the dialog and takes the same route as a tap
                            // with no ad.
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                mInterstitial = null
                                dialog.dismissDialog()
                                val i = Intent(context, MovieDetailsActivity::class.java)
                                i.putExtra("id", trendingList[position].id)
                                context.startActivity(i)
                            }
                        })
                }else{
                    // Below the click threshold the tap opens details without an ad.
                    val i = Intent(context, MovieDetailsActivity::class.java)
                    i.putExtra("id", trendingList[position].id)
                    context.startActivity(i)
                }
            }else{
                val i = Intent(context, MovieDetailsActivity::class.java)
                i.putExtra("id", trendingList[position].id)
                context.startActivity(i)
            }

        }

    }

    /**
     * One card is laid out per entry in trendingList.
     */
    override fun getItemCount(): Int {
        return trendingList.size
    }
}
