/*
 * Shows category videos as cards, and a tap opens MovieDetailsActivity with that video's id,
 * sometimes after a full-screen interstitial ad. onCreateViewHolder inflates each card, and
 * onBindViewHolder fills in its text and thumbnail and sets its click listener. When full-screen
 * ads are turned on in Constant, every card of the adapter adds to one shared tap counter. On the
 * tap that reaches the configured count, a loading dialog opens and an ad loads. Navigation then
 * waits until the ad is dismissed, fails to show or fails to load. Every other tap navigates at
 * once.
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
import com.pc.hikariapp.model.videoByCatModel.VideoByCatModel
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.pc.hikariapp.utils.Utils
import com.squareup.picasso.Picasso

class allVideoByCatAdapter(var context: Context, var videoList : List<VideoByCatModel>) : RecyclerView.Adapter<allVideoByCatAdapter.AllVideoByCatViewHolder>() {
    /**
     * Holds the most recently loaded interstitial. It is set in onAdLoaded before show and cleared
     * when a load fails.
     */
    var mInterstitial: InterstitialAd? = null
    /**
     * Rebuilt on every bind, so it always refers to the dialog made for the row bound last.
     */
    lateinit var dialog: AppLoadingDialog
    /**
     * Counts ad-eligible taps across all rows of this adapter. For example, with SAVE_ADS_CLICK
     * "3", taps 1 and 2 navigate directly, and tap 3 resets this to 0 and loads an ad.
     */
    private var AD_COUNT = 0

    /**
     * Looks up each child view once per inflated card, so rebinding a recycled card does no
     * further view searches.
     */
    class AllVideoByCatViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val videoName : TextView = itemView.findViewById(R.id.t_title)
        val categoryTitle : TextView = itemView.findViewById(R.id.t_category)
        val duration : TextView = itemView.findViewById(R.id.t_duration)
        val totalViews : TextView = itemView.findViewById(R.id.t_total_view)
        val thumbnail : ImageView = itemView.findViewById(R.id.t_image)
        val parentCard : MaterialCardView = itemView.findViewById(R.id.card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllVideoByCatViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself, but passing parent
        // still applies its layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.trending_layout_item, parent, false)
        return AllVideoByCatViewHolder(view)
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun onBindViewHolder(holder: AllVideoByCatViewHolder, position: Int) {
        Picasso.get().load(videoList[position].videoThumbnailB).into(holder.thumbnail)
        holder.videoName.text = videoList[position].videoTitle
        holder.categoryTitle.text = videoList[position].categoryName
        holder.duration.text = videoList[position].videoDuration
        // totalViews is cast to String and parsed as a Double before formatting, so a non-String
        // value or non-numeric text throws while binding.
        holder.totalViews.text = Utils.format((videoList[position].totalViews as String).toDouble()) + " views"
        dialog = AppLoadingDialog(context)
        dialog.setText("Loading Ads")

        holder.parentCard.setOnClickListener() {
            // Only the exact text "true" enables the ad path. Any other value opens the details
            // screen directly.
            if (Constant.SAVE_ADS_FULL_ON_OFF.equals("true")) {
                AD_COUNT++
                // An interstitial is shown once every SAVE_ADS_CLICK clicks
                val adsClick = Constant.SAVE_ADS_CLICK
                // A null count skips ads entirely, and a non-numeric count makes toInt throw.
                if (adsClick != null && AD_COUNT == adsClick.toInt()) {
                    AD_COUNT = 0
                    // Kept for the callbacks below, as a later bind replaces the field.
                    val dialog = this.dialog
                    dialog.show()
                    val adRequest = AdRequest.Builder().build()
                    // Loading is asynchronous, and the tap finishes here. Navigation happens
                    // later, in one of the callbacks, using the position captured at bind time.
                    InterstitialAd.load(
                        context,
                        Constant.SAVE_ADS_FULL_ID.toString(),
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                // The callback is attached before show so that impression and
                                // dismissal events reach it.
                                interstitialAd.fullScreenContentCallback = object :
                                    FullScreenContentCallback() {
                                    override fun onAdShowedFullScreenContent() {}
                                    override fun onAdDismissedFullScreenContent() {
                                        var intent = Intent(context, MovieDetailsActivity::class.java)
                                        intent.putExtra("id", videoList[position].id)
                                        context.startActivity(intent)
                                    }

                                    override fun onAdImpression() {
                                        // The dialog stays open until the ad actually appears on
                                        // screen.
                                        dialog.dismissDialog()
                                    }

                                    // An ad that can't be shown: the dialog closes and the tap goes on.
                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        dialog.dismissDialog()
                                        onAdDismissedFullScreenContent()
                                    }
                                }
                                mInterstitial = interstitialAd
                                if (mInterstitial != null) {
                                    // show needs an Activity, so the adapter's context is cast to
                                    // one.
                                    mInterstitial?.show(context as Activity)
                                }
                            }

                            // A failed load still completes the tap by closing the dialog and
                            // opening the details screen.
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                mInterstitial = null
                                dialog.dismissDialog()
                                var intent = Intent(context, MovieDetailsActivity::class.java)
                                intent.putExtra("id", videoList[position].id)
                                context.startActivity(intent)
                            }
                        })
                } else {
                    // Taps that do not reach the count navigate without an ad.
                    var intent = Intent(context, MovieDetailsActivity::class.java)
                    intent.putExtra("id", videoList[position].id)
                    context.startActivity(intent)
                }
            } else {
                var intent = Intent(context, MovieDetailsActivity::class.java)
                intent.putExtra("id", videoList[position].id)
                context.startActivity(intent)
            }
        }
    }
}
