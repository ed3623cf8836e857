/*
 * Shows featured videos as rows with a thumbnail, a blurred copy of it as a cover, and the title,
 * category and duration, and opens the video's details when a row is tapped. Binding loads the
 * thumbnail with Picasso. Through Utils.doAfter with 1000, it then blurs whatever the thumbnail
 * view shows into the cover view. Taps use a per-adapter counter while full-screen ads are on, and
 * each time it reaches the configured click count an interstitial is loaded behind a loading
 * dialog. Every route ends by starting MovieDetailsActivity with the video's id.
 */
package com.pc.hikariapp.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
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
import com.pc.hikariapp.FeaturedVideos
import com.pc.hikariapp.R
import com.pc.hikariapp.activities.MovieDetailsActivity
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.pc.hikariapp.utils.Utils
import com.squareup.picasso.Picasso

import jp.wasabeef.blurry.Blurry

/**
 * context must be an Activity whenever an ad loads, because onAdLoaded casts it to show the
 * interstitial. featuredList is read by the bound position inside the click and ad callbacks.
 */
class homeFeaturedAdapter(
    var context: Context,
    var featuredList: List<FeaturedVideos>
) :
    RecyclerView.Adapter<homeFeaturedAdapter.FeaturedViewHolder>() {
    /**
     * A new dialog is assigned here on every bind, so this field points at the dialog of the last
     * bound row.
     */
    lateinit var dialog: AppLoadingDialog

    class FeaturedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var featuredImage: ImageView = itemView.findViewById(R.id.featured_image)
        var coverImage: ImageView = itemView.findViewById(R.id.image1)
        var featuredTitle: TextView = itemView.findViewById(R.id.featured_title)
        var featuredCategory: TextView = itemView.findViewById(R.id.featured_category)
        var featuredDuration: TextView = itemView.findViewById(R.id.home_latest_duration)
        var parentLayout = itemView.findViewById<ConstraintLayout>(R.id.parentLayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.featured_item, parent, false)
        return FeaturedViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeaturedViewHolder, position: Int) {
        Picasso.get().load(featuredList[position].videoThumbnailB).into(holder.featuredImage)
        // Blurry captures the pixels featuredImage holds when this block runs, blurs them with
        // radius 25, sampling 4 and a 500 ms animation, and puts the result in coverImage. If the
        // thumbnail has not arrived by then, the cover is made from what the view showed at that
        // moment.
        Utils.doAfter(1000) {
            Blurry.with(context).radius(25).sampling(4).animate(500)
                .capture(holder.featuredImage)
                .getAsync { bitmap ->
                    holder.coverImage.setImageDrawable(
                        BitmapDrawable(
                            context.resources,
                            bitmap
                        )
                    )
                }
        }
        holder.featuredTitle.text = featuredList[position].videoTitle
        holder.featuredCategory.text = featuredList[position].categoryName
        holder.featuredDuration.text = featuredList[position].videoDuration
        dialog = AppLoadingDialog(context)
        dialog.setText("Loading Ads")

        //Ads with Click
        holder.parentLayout.setOnClickListener {
            if (Constant.SAVE_ADS_FULL_ON_OFF.equals("true")) {
                // AD_COUNT counts taps across all rows. With SAVE_ADS_CLICK of "2", the first tap
                // opens details, and the second resets the count to 0 and loads an ad. A null
                // SAVE_ADS_CLICK never matches, so no ad loads.
                AD_COUNT++
                if (AD_COUNT == Constant.SAVE_ADS_CLICK?.toInt()) {
                    AD_COUNT = 0

                    // Kept for the callbacks below, as a later bind replaces the field.
                    val dialog = this.dialog
                    // Show Ad Box
                    dialog.show()

                    // Ad Request
                    val adRequest = AdRequest.Builder().build()
                    // The details screen is opened only from the callbacks below, and the dialog
                    // stays up until an impression or a failure.
                    InterstitialAd.load(context, Constant.SAVE_ADS_FULL_ID.toString(), adRequest, object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            // On a failed load, any earlier ad reference is dropped, the dialog
                            // closes, and details open as if no ad were due.
                            mInterstitial = null
                            // Dismiss Ad Box
                            dialog.dismissDialog()
                            val intent = Intent(context, MovieDetailsActivity::class.java)
                            intent.putExtra("id", featuredList[position].id)
                            context.startActivity(intent)
                        }
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            interstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                    // After a shown ad, details open only once the user closes it.
                                    override fun onAdDismissedFullScreenContent() {
                                        val intent = Intent(context, MovieDetailsActivity::class.java)
                                        intent.putExtra("id", featuredList[position].id)
                                        context.startActivity(intent)
                                    }

                                    override fun onAdShowedFullScreenContent() {}
                                    override fun onAdImpression() {
                                        // Dismiss Ad Box on Ad Impression
                                        dialog.dismissDialog()
                                    }

                                    // An ad that can't be shown: the dialog closes and the tap goes on.
                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        dialog.dismissDialog()
                                        onAdDismissedFullScreenContent()
                                    }
                            })
                            // The callback is set before show so that closing, impression and
                            // failure all reach it.
                            mInterstitial = interstitialAd
                            mInterstitial?.show(context as Activity)
                        }
                    })
                } else {
                    // The count is still below the click count, so details open at once.
                    val intent = Intent(context, MovieDetailsActivity::class.java)
                    intent.putExtra("id", featuredList[position].id)
                    context.startActivity(intent)
                }
            } else {
                // Ads are off for any value other than "true", and taps never change the counter.
                val intent = Intent(context, MovieDetailsActivity::class.java)
                intent.putExtra("id", featuredList[position].id)
                context.startActivity(intent)
            }
        }
    }

    /**
     * An empty featuredList shows no rows.
     */
    override fun getItemCount(): Int {
        return featuredList.size
    }

    /*Google Ads*/
    var mInterstitial: InterstitialAd? = null
    //  AD COUNT
    private var AD_COUNT = 0
}
