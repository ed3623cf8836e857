/*
 * Lists MostViewed items as rows with thumbnail, title and a combined duration and view-count
 * line, and a tap on a row opens MovieDetailsActivity with the item's id. If
 * Constant.SAVE_ADS_FULL_ON_OFF is "true", taps across all rows feed one adapter-wide counter. The
 * tap that equals SAVE_ADS_CLICK resets the counter, shows a loading dialog and loads an
 * interstitial, and navigation then waits for the ad to be closed or to fail. Below that count, or
 * with ads off, the tap navigates at once.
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
import com.pc.hikariapp.MostViewed
import com.pc.hikariapp.R
import com.pc.hikariapp.activities.MovieDetailsActivity
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.pc.hikariapp.utils.Utils
import com.squareup.picasso.Picasso

class mostViewAdapter (var context: Context, var trendingList:List<MostViewed>):
    RecyclerView.Adapter<mostViewAdapter.TrendingViewHolder>() {
    // Counts item taps; an interstitial is shown once it reaches SAVE_ADS_CLICK
    private var AD_COUNT = 0
    /**
     * Set in each bind before the listener is attached, so it is initialised by the time any tap
     * runs.
     */
    lateinit var dialog: AppLoadingDialog
    /**
     * The last interstitial handed to onAdLoaded, kept while it is shown; reset to null when
     * loading fails.
     */
    var mInterstitial: InterstitialAd? = null


    /**
     * Finds the row's views once per inflated most_viewed_item, so rebinding only sets their
     * content.
     */
    class TrendingViewHolder (itemView:View): RecyclerView.ViewHolder(itemView){
        var image = itemView.findViewById<ImageView>(R.id.mostview_iv)
        var title = itemView.findViewById<TextView>(R.id.mostview_title)
        var duration = itemView.findViewById<TextView>(R.id.mostview_duration)
        var parentLayout = itemView.findViewById<ConstraintLayout>(R.id.parentLayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.most_viewed_item,parent,false)
        return TrendingViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TrendingViewHolder, position: Int) {
        Picasso.get().load(trendingList[position].videoThumbnailB).into(holder.image)
        holder.title.text = trendingList[position].videoTitle
        // For example, duration "12:30" and views "500" give "12:30 - " followed by the formatted
        // 500 and " views"; the views string is parsed to a Double before Utils.format.
        holder.duration.text = trendingList[position].videoDuration  + " - " + Utils.format((trendingList[position].totalViews as String).toDouble())+ " views"

        // Overwrites the field on every bind, so it refers to the dialog created for the last row
        // bound.
        dialog = AppLoadingDialog(context)
        dialog.setText("Loading Ads")

        holder.parentLayout.setOnClickListener {
            val ADS_FULL_ON_OFF = Constant.SAVE_ADS_FULL_ON_OFF
            if(ADS_FULL_ON_OFF == "true"){
                // Read on each tap, so a changed setting applies to the next tap without
                // rebinding.
                val adCount = Constant.SAVE_ADS_CLICK
                AD_COUNT++
                if (adCount != null && AD_COUNT == adCount.toInt()) {
                    AD_COUNT = 0
                    // Kept for the callbacks below, as a later bind replaces the field.
                    val dialog = this.dialog
                    dialog.show()
                    val adRequest = AdRequest.Builder().build()
                    // Loading is asynchronous; the callbacks below decide when the details open.
                    InterstitialAd.load(context,
                        Constant.SAVE_ADS_FULL_ID.toString(),
                        adRequest,
                        object : InterstitialAdLoadCallback() {

                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                                    // Opens the details once the user closes the ad.
                                    override fun onAdDismissedFullScreenContent() {
                                        val intent = Intent(context, MovieDetailsActivity::class.java)
                                        intent.putExtra("id",trendingList[position].id)
                                        context.startActivity(intent)
                                    }

                                    // Closes the loading dialog only when the ad registers an
                                    // impression, not when it loads.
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
                                // Requires the adapter's context to be an Activity; any other
                                // Context makes this cast throw.
                                mInterstitial?.show(context as Activity)
                            }

                            // The tap is not lost on a load failure: the dialog closes and the
                            // details open as on the direct path.
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                mInterstitial = null
                                dialog.dismissDialog()
                                val intent = Intent(context, MovieDetailsActivity::class.java)
                                intent.putExtra("id",trendingList[position].id)
                                context.startActivity(intent)
                            }
                        })
                } else {
                    val intent = Intent(context, MovieDetailsActivity::class.java)
                    intent.putExtra("id",trendingList[position].id)
                    context.startActivity(intent)
                }
            }else{
                val intent = Intent(context, MovieDetailsActivity::class.java)
                intent.putExtra("id",trendingList[position].id)
                context.startActivity(intent)
            }

        }

    }

    /**
     * An empty trendingList shows no rows.
     */
    override fun getItemCount(): Int {
        return trendingList.size
    }
}
