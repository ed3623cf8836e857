/*
 * Binds LatestVideo items to rows that show only a thumbnail. Each row inflates custom_layout, and
 * Picasso loads the item's videoThumbnailB into iv_thumb. The row count always equals the list
 * size.
 */
package com.pc.hikariapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.pc.hikariapp.LatestVideo
import com.pc.hikariapp.R
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.squareup.picasso.Picasso

class LatestAdapter(var context: Context, var list:List<LatestVideo>): RecyclerView.Adapter<LatestAdapter.LatestViewHolder>() {

    private var AD_COUNT = 0
    private var dialog: AppLoadingDialog? = null
    private var mInterstitial: InterstitialAd? = null
    class LatestViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var image: ImageView = itemView.findViewById(R.id.iv_thumb)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LatestViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_layout, parent, false)
        return LatestViewHolder(view)
    }

    override fun onBindViewHolder(holder: LatestViewHolder, position: Int) {
        // Picasso loads the image asynchronously. Binding a recycled holder starts a new request
        // for the same ImageView, which replaces the earlier one.
        Picasso.get().load(list[position].videoThumbnailB).into(holder.image)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
