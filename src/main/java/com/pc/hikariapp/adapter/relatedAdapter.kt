/*
 * Shows a list of Related items as rows with a thumbnail, a title and a line of duration plus
 * formatted view count. Tapping a row opens MovieDetailsActivity for that item's relVid and
 * finishes the hosting context, so the adapter must be created with a MovieDetailsActivity. When
 * full-screen ads are switched on, taps from every row share one counter, and every
 * SAVE_ADS_CLICK-th tap loads an interstitial behind a loading dialog. In that case navigation
 * waits until the ad is dismissed, fails to show or fails to load.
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
import com.pc.hikariapp.R
import com.pc.hikariapp.Related
import com.pc.hikariapp.activities.MovieDetailsActivity
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.pc.hikariapp.utils.Utils
import com.squareup.picasso.Picasso

/**
 * The context is cast to Activity and to MovieDetailsActivity on tap, so an application context
 * here makes row taps fail with a ClassCastException.
 */
class relatedAdapter(var context: Context, var relatedList: List<Related>): RecyclerView.Adapter<relatedAdapter.RelatedViewHolder>() {

    /**
     * Reassigned on every bind, so it holds the dialog built by the row bound most recently.
     */
    lateinit var dialog: AppLoadingDialog
    /**
     * Set only inside the load callback, and cleared again when a load fails.
     */
    var mInterstitial: InterstitialAd? = null


    // Clicks counted since the last interstitial was shown
    private var AD_COUNT = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedViewHolder {



        // Reuses the most_viewed_item layout, so the view holder looks up that layout's IDs.
        val view = LayoutInflater.from(context).inflate(R.layout.most_viewed_item, parent, false)
        return RelatedViewHolder(view)
    }


    class RelatedViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        var image = itemView.findViewById<ImageView>(R.id.mostview_iv)
        var title = itemView.findViewById<TextView>(R.id.mostview_title)
        var duration = itemView.findViewById<TextView>(R.id.mostview_duration)
        var parentLayout = itemView.findViewById<ConstraintLayout>(R.id.parentLayout)

    }

    override fun onBindViewHolder(holder: RelatedViewHolder, position: Int) {

        // Picasso loads the thumbnail asynchronously into the recycled ImageView for this
        // position.
        Picasso.get().load(relatedList[position].videoThumbnailB).into(holder.image)

        holder.title.text = relatedList[position].videoTitle

        // totalViews is cast to String and parsed as a Double before Utils.format, so a
        // non-numeric or non-String value throws during bind, e.g. videoDuration "12:30" yields
        // "12:30 - <formatted count> views".
        holder.duration.text = "${relatedList[position].videoDuration} - ${ Utils.format((relatedList[position].totalViews as String).toDouble())} views"


        // A new dialog is built on every bind even when no ad is shown, and a tap uses whichever
        // one the field holds at that moment.
        dialog = AppLoadingDialog(context)
        dialog.setText("Loading Ads")


        holder.parentLayout.setOnClickListener {
            // Only the exact string "true" enables the ad path, and any other value, including
            // null, navigates straight away.
            if (Constant.SAVE_ADS_FULL_ON_OFF == "true") {
                AD_COUNT++
                val adsClick = Constant.SAVE_ADS_CLICK
                // With SAVE_ADS_CLICK "3", taps one and two navigate directly and tap three resets
                // the count and loads an ad. If SAVE_ADS_CLICK is null, every tap navigates
                // directly while the count keeps rising.
                if (adsClick != null && AD_COUNT == adsClick.toInt()) {
                    AD_COUNT = 0

                    // Kept for the callbacks below, as a later bind replaces the field.
                    val dialog = this.dialog
                    dialog.show()

                    val adRequest = AdRequest.Builder().build()

                    // The load is asynchronous, so the dialog stays up until one of the callbacks
                    // below dismisses it.
                    InterstitialAd.load(context, Constant.SAVE_ADS_FULL_ID.toString(), adRequest, object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            mInterstitial = interstitialAd

                            mInterstitial!!.fullScreenContentCallback = object: FullScreenContentCallback() {
                                // Navigation runs here rather than right after show(), so the user
                                // sees the ad before leaving the screen.
                                override fun onAdDismissedFullScreenContent() {

                                    val intent = Intent(context, MovieDetailsActivity::class.java)
                                    // position is the value captured at bind time, so the extra
                                    // refers to the row as it was when bound.
                                    intent.putExtra("id", relatedList[position].relVid)
                                    context.startActivity(intent)
                                    (context as MovieDetailsActivity).finish()
                                }

                                override fun onAdImpression() {
                                    // The dialog stays visible from the tap until the ad records
                                    // an impression.
                                    dialog.dismissDialog()
                                }

                                // An ad that can't be shown: the dialog closes and the tap goes on.
                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    dialog.dismissDialog()
                                    onAdDismissedFullScreenContent()
                                }

                                override fun onAdShowedFullScreenContent() {

                                }
                            }

                            // This check always passes because the field was just assigned, and
                            // show() requires an Activity context.
                            if (mInterstitial != null) {
                                mInterstitial?.show(context as Activity)
                            }
                        }

                        // When the load fails, the tap still completes, so an ad error never
                        // blocks navigation.
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            mInterstitial = null
                            dialog.dismissDialog()

                            val intent = Intent(context, MovieDetailsActivity::class.java)
                            intent.putExtra("id", relatedList[position].relVid)
                            context.startActivity(intent)
                            (context as MovieDetailsActivity).finish()


                        }
                    })
                } else {
                    val intent = Intent(context, MovieDetailsActivity::class.java)
                    intent.putExtra("id", relatedList[position].relVid)
                    context.startActivity(intent)
                    (context as MovieDetailsActivity).finish()
                }
            } else {
                val intent = Intent(context, MovieDetailsActivity::class.java)
                intent.putExtra("id", relatedList[position].relVid)
                context.startActivity(intent)
                (context as MovieDetailsActivity).finish()
            }
        }
    }

    /**
     * Row count follows the list given at construction, and replacing relatedList needs a notify
     * call for the change to show.
     */
    override fun getItemCount(): Int {
        return relatedList.size
    }
}
