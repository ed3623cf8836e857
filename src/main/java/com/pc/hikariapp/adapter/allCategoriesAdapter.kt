/*
 * Shows category cards with a Picasso-loaded image and name, and opens AllVideoByCatActivity with
 * the tapped category's cid and name. Taps run through a gate: when Constant enables full-screen
 * ads, a tap counter kept by the adapter and shared across rows picks every nth tap to load an
 * interstitial behind AppLoadingDialog. Whether that ad is closed, fails to show or fails to load,
 * the tap still ends in the category screen. Without ads the screen opens at once.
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
import com.pc.hikariapp.activities.AllVideoByCatActivity
import com.pc.hikariapp.model.catModel.CatModel
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.squareup.picasso.Picasso

import java.util.ArrayList

/**
 * categories backs both binding and the item count; context launches the activity and must be an
 * Activity for interstitials to show.
 */
class allCategoriesAdapter(var context : Context, var categories : ArrayList<CatModel>) : RecyclerView.Adapter<allCategoriesAdapter.AllCategoriesViewHolder>() {

    /**
     * Refers to the most recently loaded interstitial and is cleared when loading fails.
     */
    var mInterstitial: InterstitialAd? = null
    /**
     * One counter serves the whole adapter, so taps on different categories add up toward the same
     * ad.
     */
    private var AD_COUNT = 0
    /**
     * Replaced with a new dialog on each bind; the click path copies the current one.
     */
    lateinit var dialog: AppLoadingDialog

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllCategoriesViewHolder {
        // Passing parent with attachToRoot false gives the item the parent's layout params while
        // leaving attachment to RecyclerView.
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val v: View = inflater.inflate(R.layout.all_categories_item, parent, false)
        return AllCategoriesViewHolder(v)
    }

    override fun onBindViewHolder(holder: AllCategoriesViewHolder, position: Int) {
        Picasso.get().load(categories[position].categoryImage).into(holder.ivCatImage)
        holder.tvCatName.text = categories[position].categoryName
        dialog = AppLoadingDialog(context)
        dialog.setText("Loading Ads")
        holder.allCatParent.setOnClickListener {
            // Ads are considered only when the flag equals "true" exactly; null or any other text
            // skips straight to the category.
            if(com.pc.hikariapp.config.Constant.SAVE_ADS_FULL_ON_OFF == "true"){
                AD_COUNT++
                // Every SAVE_ADS_CLICK-th click shows an interstitial before opening the category
                val adsClick = com.pc.hikariapp.config.Constant.SAVE_ADS_CLICK
                // toInt throws unless SAVE_ADS_CLICK is an integer string. With "2", tap one opens
                // the category, tap two zeroes the counter and loads an ad, and tap three opens
                // directly again.
                if(adsClick!=null && AD_COUNT == adsClick.toInt()){
                    AD_COUNT = 0
                    // Kept for the callbacks below, as a later bind replaces the field.
                    val dialog = this.dialog
                    dialog.show()
                    val adRequest = AdRequest.Builder().build()
                    InterstitialAd.load(context, com.pc.hikariapp.config.Constant.SAVE_ADS_FULL_ID.toString(), adRequest, object : InterstitialAdLoadCallback() {
                            // Callbacks are set before show so the dismiss and show-failure events
                            // reach this adapter.
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                // The mInterstitial reference will be null until
                                // an ad is loaded.
                                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {

                                    override fun onAdDismissedFullScreenContent() {
                                        // The category screen opens only once the ad has been
                                        // closed, and cid and c_name are the extras it receives.
                                        val i = Intent(context, AllVideoByCatActivity::class.java)
                                        i.putExtra("cid", categories[position].cid)
                                        i.putExtra("c_name", categories[position].categoryName)
                                        context.startActivity(i)
                                    }

                                    override fun onAdImpression() {
                                        // Dismissing on impression keeps the dialog visible during
                                        // the gap between load and display.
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
                                    // Throws ClassCastException if the adapter was built with a
                                    // non-Activity context.
                                    val activity = context as Activity
                                    mInterstitial?.show(activity)
                                }
                            }

                            // On load failure the dialog closes and the category opens as if no ad
                            // were due.
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                mInterstitial = null
                                dialog.dismissDialog()
                                val i = Intent(context, AllVideoByCatActivity::class.java)
                                i.putExtra("cid", categories[position].cid)
                                i.putExtra("c_name", categories[position].categoryName)
                                context.startActivity(i)
                            }
                        })
                }else{
                    // Taps before the threshold open the category directly.
                    val i = Intent(context, AllVideoByCatActivity::class.java)
                    i.putExtra("cid", categories[position].cid)
                    i.putExtra("c_name", categories[position].categoryName)
                    context.startActivity(i)
                }
            }else{
                val i = Intent(context, AllVideoByCatActivity::class.java)
                i.putExtra("cid", categories[position].cid)
                i.putExtra("c_name", categories[position].categoryName)
                context.startActivity(i)
            }

        }
    }

    /**
     * The list size sets how many cards RecyclerView asks for.
     */
    override fun getItemCount(): Int {
        return categories.size
    }

    class AllCategoriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvCatName = itemView.findViewById<TextView>(R.id.all_cat_name)
        val ivCatImage = itemView.findViewById<ImageView>(R.id.all_cat_image)
        val allCatParent = itemView.findViewById<MaterialCardView>(R.id.all_cat_parent_layout)

    }
}
