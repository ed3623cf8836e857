/*
 * Shows the latest videos as tiles, and a tap opens MovieDetailsActivity with that video's id,
 * sometimes after a full-screen interstitial ad. onBindViewHolder fills in the thumbnail, title
 * and duration, then sets the click listener. When full-screen ads are on in Constant, one counter
 * shared by all tiles decides which tap triggers an ad load. While the ad loads, a loading dialog
 * covers the screen. Navigation runs after the ad is dismissed, fails to show or fails to load,
 * and taps without an ad navigate at once.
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
import com.squareup.picasso.Picasso

class homeAllAdapter(var context: Context, var homeAllVideosList: List<LatestVideo>) : RecyclerView.Adapter<homeAllAdapter.HomeAllViewHolder>() {
    /**
     * Replaced on every bind, so it holds the dialog of the row bound last. Clicks copy it into a
     * local.
     */
    lateinit var dialog: AppLoadingDialog
    /**
     * Holds the loaded interstitial until the next load, and is reset to null when a load fails.
     */
    var mInterstitial: InterstitialAd? = null
    /**
     * Shared by every tile. For example, with SAVE_ADS_CLICK "2", the first tap navigates, and the
     * second resets this to 0 and loads an ad.
     */
    private var AD_COUNT = 0

    /**
     * Caches the child views of most_viewed_item, so binding does not search the view tree again.
     */
    class HomeAllViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        var image : ImageView = itemView.findViewById(R.id.mostview_iv)
        var title : TextView = itemView.findViewById(R.id.mostview_title)
        var duration : TextView = itemView.findViewById(R.id.mostview_duration)
        var parentLayout : ConstraintLayout = itemView.findViewById(R.id.parentLayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeAllViewHolder {
        // Uses the parent's context to inflate, and attachToRoot is false so RecyclerView adds the
        // view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.most_viewed_item, parent, false)
        return HomeAllViewHolder(view)
    }

    override fun getItemCount(): Int {
        return homeAllVideosList.size
    }

    override fun onBindViewHolder(holder: HomeAllViewHolder, position: Int) {
        Picasso.get().load(homeAllVideosList[position].videoThumbnailB).into(holder.image)
        holder.title.text = homeAllVideosList[position].videoTitle
        holder.duration.text = homeAllVideosList[position].videoDuration
        // A fresh dialog is built for each bound row, labelled before any click can show it.
        dialog = AppLoadingDialog(context)
        dialog.setText("Loading Ads")

        holder.parentLayout.setOnClickListener() {
            // Ads run only when the setting is exactly "true". Otherwise the tap goes straight to
            // details.
            if (Constant.SAVE_ADS_FULL_ON_OFF.equals("true")) {
                AD_COUNT++
                // An interstitial is shown once every SAVE_ADS_CLICK clicks
                val adsClick = Constant.SAVE_ADS_CLICK
                // A null count skips ads, and a count that is not a number makes toInt throw.
                if (adsClick != null && AD_COUNT == adsClick.toInt()) {
                    AD_COUNT = 0
                    // Kept for the callbacks below, as a later bind replaces the field.
                    val dialog = this.dialog
                    dialog.show()
                    val adRequest = AdRequest.Builder().build()
                    // The load completes asynchronously, so every later step happens in the
                    // callbacks, using the position captured at bind time.
                    InterstitialAd.load(
                        context,
                        Constant.SAVE_ADS_FULL_ID.toString(),
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                // Set before show so the impression and dismissal events are
                                // delivered here.
                                interstitialAd.fullScreenContentCallback = object :
                                    FullScreenContentCallback() {
                                    override fun onAdShowedFullScreenContent() {}
                                    override fun onAdDismissedFullScreenContent() {
                                        var intent = Intent(context, MovieDetailsActivity::class.java)
                                        intent.putExtra("id", homeAllVideosList[position].id)
                                        context.startActivity(intent)
                                    }

                                    override fun onAdImpression() {
                                        // The loading dialog closes only once the ad is on screen.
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
                                    // The context must be an Activity for show, hence the cast.
                                    mInterstitial?.show(context as Activity)
                                }
                            }

                            // When loading fails, the dialog closes and the details screen still
                            // opens, so the tap has an effect.
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                mInterstitial = null
                                dialog.dismissDialog()
                                var intent = Intent(context, MovieDetailsActivity::class.java)
                                intent.putExtra("id", homeAllVideosList[position].id)
                                context.startActivity(intent)
                            }
                        })
                } else {
                    // Counts below the threshold navigate immediately.
                    var intent = Intent(context, MovieDetailsActivity::class.java)
                    intent.putExtra("id", homeAllVideosList[position].id)
                    context.startActivity(intent)
                }
            } else {
                var intent = Intent(context, MovieDetailsActivity::class.java)
                intent.putExtra("id", homeAllVideosList[position].id)
                context.startActivity(intent)
            }
        }
    }
}
