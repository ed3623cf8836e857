// Stand-in for the native-ad list wrapper (not served here): no ad service answers, so it shows the
// wrapped adapter's rows as they are, and passes the wrapped adapter's change notifications on.
package com.google.rvadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class AdmobNativeAdAdapter private constructor(adapter: RecyclerView.Adapter<*>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?

    init {
        this.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart, itemCount)
        })
    }

    override fun getItemCount(): Int = adapter?.itemCount ?: 0

    override fun getItemViewType(position: Int): Int = adapter!!.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        adapter!!.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        adapter!!.onBindViewHolder(holder, position)

    class Builder private constructor(private val adapter: RecyclerView.Adapter<*>?) {
        // Ignores the interval, whereas the real wrapper puts a native-ad row after each interval
        // of rows.
        fun adItemIterval(interval: String?): Builder = this

        fun build(): AdmobNativeAdAdapter = AdmobNativeAdAdapter(adapter)

        companion object {
            // Drops nativeAdId and style, which the real wrapper uses to load and lay out its ads.
            @JvmStatic
            fun with(nativeAdId: String?, adapter: RecyclerView.Adapter<*>?, style: String): Builder = Builder(adapter)
        }
    }
}
