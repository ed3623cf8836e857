/*
 * Shows one row per category with its name in two text views and a solid colour picked from the
 * row position, and opens that category's video list when the row is tapped. While full-screen ads
 * are switched on in Constant, taps go through a counter held by the adapter. Each time the
 * counter reaches the configured click count, it resets and an interstitial is loaded behind a
 * loading dialog before navigation. Every route ends by starting AllVideoByCatActivity with the
 * category's cid and name: ads off, count not reached, ad failing to load or show, or ad closed.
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
import com.pc.hikariapp.AllVideoCat
import com.pc.hikariapp.R
import com.pc.hikariapp.activities.AllVideoByCatActivity
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.squareup.picasso.Picasso

/**
 * context must be an Activity whenever an ad loads, because onAdLoaded casts it to show the
 * interstitial. catList is read by index at bind time and again later inside the click and ad
 * callbacks.
 */
class homeCatAdapter(
    var context: Context,
    var catList: ArrayList<AllVideoCat>
) : RecyclerView.Adapter<homeCatAdapter.HomeCatViewHolder>() {
    /**
     * A new dialog is assigned here on every bind, so this field holds the dialog of the most
     * recently bound row, not necessarily the row being tapped.
     */
    lateinit var dialog: AppLoadingDialog

    /**
     * The four views are looked up once per inflated item and then reused each time the holder is
     * bound to another position.
     */
    class HomeCatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val catName1: TextView = itemView.findViewById(R.id.home_cat_title1)
        val catName2: TextView = itemView.findViewById(R.id.home_cat_title2)
        val catImage: ImageView = itemView.findViewById(R.id.home_cat_image)
        val parentLayout = itemView.findViewById<ConstraintLayout>(R.id.parentLayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCatViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.home_cat_item, parent, false)
        return HomeCatViewHolder(view)
    }

    override fun onBindViewHolder(holder: HomeCatViewHolder, position: Int) {
        holder.catName1.text = catList[position].categoryName
        holder.catName2.text = catList[position].categoryName
        dialog = AppLoadingDialog(context)
        dialog.setText("Loading Ads")

        // The listener captures this bind's position, so a later tap reads catList at that index
        // rather than at the holder's current adapter position.
        holder.parentLayout.setOnClickListener {
            if (Constant.SAVE_ADS_FULL_ON_OFF.equals("true")) {
                // AD_COUNT is shared by every row of this adapter. With SAVE_ADS_CLICK of "3",
                // taps one and two open the list directly, and tap three resets the count to 0 and
                // loads an ad. When SAVE_ADS_CLICK is null, the comparison is never true and no ad
                // loads.
                AD_COUNT++
                if (AD_COUNT == Constant.SAVE_ADS_CLICK?.toInt()) {
                    AD_COUNT = 0

                    // Kept for the callbacks below, as a later bind replaces the field.
                    val dialog = this.dialog
                    // Show Ad Box
                    dialog.show()

                    // Ad Request
                    val adRequest = AdRequest.Builder().build()
                    // Navigation is not started here; it waits for one of the load or full-screen
                    // callbacks below, and the dialog stays up until an impression or a failure.
                    InterstitialAd.load(context, Constant.SAVE_ADS_FULL_ID.toString(),
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                // Drops any earlier ad reference, closes the dialog and opens the
                                // category list as if no ad had been due.
                                mInterstitial = null
                                // Dismiss Ad Box
                                dialog.dismissDialog()
                                val intent = Intent(context, AllVideoByCatActivity::class.java)
                                intent.putExtra("cid", catList[position].cid)
                                intent.putExtra("c_name", catList[position].categoryName)
                                context.startActivity(intent)
                            }
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                interstitialAd.setFullScreenContentCallback(object :
                                    FullScreenContentCallback() {
                                    // After an ad is shown, the category list opens only once the
                                    // user closes the ad.
                                    override fun onAdDismissedFullScreenContent() {
                                        val intent = Intent(context, AllVideoByCatActivity::class.java)
                                        intent.putExtra("cid", catList[position].cid)
                                        intent.putExtra("c_name", catList[position].categoryName)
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
                                // The full-screen callback is attached before show so that
                                // dismissal, impression and failure all reach it.
                                mInterstitial = interstitialAd
                                mInterstitial?.show(context as Activity)
                            }
                        })
                } else {
                    // The counter is still below the click count, so this tap opens the list at
                    // once.
                    val intent = Intent(context, AllVideoByCatActivity::class.java)
                    intent.putExtra("cid", catList[position].cid)
                    intent.putExtra("c_name", catList[position].categoryName)
                    context.startActivity(intent)
                }
            } else {
                // Ads are off for any value other than "true", and taps never touch the counter.
                val intent = Intent(context, AllVideoByCatActivity::class.java)
                intent.putExtra("cid", catList[position].cid)
                intent.putExtra("c_name", catList[position].categoryName)
                context.startActivity(intent)
            }
        }
        //Category Image Color
        var colorIndex = 0
        // This gives colorIndex = position % 5 + 1. Position 0 gives 1, 4 gives 5, 5 gives 1 and 7
        // gives 3.
        for (i in 1..position + 1) {
            colorIndex++
            if (colorIndex > 5) {
                colorIndex = 1
            }
        }
        // colorIndex is always 1 to 5, so exactly one colour is loaded per row.
        when (colorIndex){
            1-> Picasso.get().load(R.color.md_blue_400).placeholder(R.color.md_blue_400).into(holder.catImage)
            2-> Picasso.get().load(R.color.md_green_400).placeholder(R.color.md_green_400).into(holder.catImage)
            3-> Picasso.get().load(R.color.md_blue_grey_400).placeholder(R.color.md_blue_grey_400).into(holder.catImage)
            4-> Picasso.get().load(R.color.md_deep_orange_400).placeholder(R.color.md_deep_orange_400).into(holder.catImage)
            5-> Picasso.get().load(R.color.md_pink_400).placeholder(R.color.md_pink_400).into(holder.catImage)
        }
    }

    /**
     * An empty catList shows no rows.
     */
    override fun getItemCount(): Int {
        return catList.size
    }

    /*Google Ads*/
    var mInterstitial: InterstitialAd? = null
    //  AD COUNT
    private var AD_COUNT = 0
}
