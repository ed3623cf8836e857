/*
 * Shows the videos of one category, chosen by the "cid" and "c_name" intent extras, as a
 * one-column list that loads more pages when the user drags to its end. onCreate sets up the
 * banner, toolbar, list and loading dialog, then requests page 1. getVideoByCategory fetches a
 * page asynchronously and passes its items to handleVideoList, which appends them to the list the
 * adapter already holds. The scroll listener, page and isScrolling together decide when the next
 * page is requested, and each request is paired with a loading dialog that either callback
 * dismisses.
 */
package com.pc.hikariapp.activities

import android.os.Bundle
import android.widget.AbsListView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.rvadapter.AdmobNativeAdAdapter
import com.pc.hikariapp.R
import com.pc.hikariapp.adapter.allVideoByCatAdapter
import com.pc.hikariapp.ads.AdsManager
import com.pc.hikariapp.config.Constant.Companion.SAVE_ADS_BANNER_ID
import com.pc.hikariapp.config.Constant.Companion.SAVE_NATIVE_ADS__COUNT
import com.pc.hikariapp.config.Constant.Companion.SAVE_NATIVE_ADS__ID
import com.pc.hikariapp.model.videoByCatModel.ResponseVideoByCatModel
import com.pc.hikariapp.model.videoByCatModel.VideoByCatModel
import com.pc.hikariapp.retrofit.retrofitclient.ApiClient
import com.pc.hikariapp.ui.home.HomeActivity
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.pc.hikariapp.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllVideoByCatActivity : AppCompatActivity()
{
    /**
     * Page last requested: onCreate asks for 1, and each scroll-triggered load increments it
     * before the call, so the request always carries the new value.
     */
    private var page = 1
    /**
     * Set only when a touch drag starts and cleared when a load fires, so one drag triggers at
     * most one page request however many onScrolled calls follow.
     */
    var isScrolling = false
    /**
     * These three hold values from the latest onScrolled: visible rows, item count of the attached
     * adapter, and the first visible position.
     */
    var currentItems = 0
    var totalItems: Int = 0
    var scrollOutItems: Int = 0
    private lateinit var allVideoByCatAdapter: allVideoByCatAdapter
    private lateinit var allVideoByCatRecyclerView: RecyclerView
    /**
     * The adapter is built around this same list instance, and handleVideoList appends to it in
     * place. Replacing the list would leave the adapter showing the old one.
     */
    private var allVideoByCatList = ArrayList<VideoByCatModel>()
    private lateinit var loadingDialog: AppLoadingDialog
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_all_video_by_cat)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        AdsManager(this@AllVideoByCatActivity)
            .ShowBannerAds(this@AllVideoByCatActivity, SAVE_ADS_BANNER_ID, findViewById(R.id.lyt_banner_ad));
        // Either extra may be missing: a null name leaves the toolbar untitled, a null cid reaches
        // the API call as null, and a cid that is not a number makes toInt throw.
        val name = intent.getStringExtra("c_name")
        val cid = intent.getStringExtra("cid")

        toolbar = findViewById(R.id.topAppBar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { view ->
            finish()
        }
        toolbar.title = name
        allVideoByCatRecyclerView = findViewById(R.id.all_video_by_cat_recycler)
        loadingDialog = AppLoadingDialog(this@AllVideoByCatActivity)
        loadingDialog.setText("Please wait...")
        loadingDialog.show()

        val manager = LinearLayoutManager(this@AllVideoByCatActivity, RecyclerView.VERTICAL, false)
        allVideoByCatRecyclerView.setHasFixedSize(true)
        allVideoByCatRecyclerView.layoutManager = manager
        allVideoByCatRecyclerView.addItemDecoration(
            HomeActivity.GridSpacingItemDecoration(
                1,
                Utils.dpToPx(this@AllVideoByCatActivity, 3),
                true
            )
        )

        // This one-column grid replaces the linear manager set above and is the manager the scroll
        // listener reads; both spacing decorations stay attached.
        val layManager = GridLayoutManager(this@AllVideoByCatActivity, 1)
        allVideoByCatRecyclerView.setHasFixedSize(true)
        allVideoByCatRecyclerView.layoutManager = layManager
        allVideoByCatRecyclerView.addItemDecoration(
            HomeActivity.GridSpacingItemDecoration(
                1,
                Utils.dpToPx(this@AllVideoByCatActivity, 3),
                true
            )
        )

        allVideoByCatAdapter = allVideoByCatAdapter(
            this@AllVideoByCatActivity,
            allVideoByCatList
        )
        // The RecyclerView is given this ad wrapper rather than the video adapter, with native ads
        // placed at the SAVE_NATIVE_ADS__COUNT interval.
        val pagingAdapter =
            AdmobNativeAdAdapter.Builder.with(
                SAVE_NATIVE_ADS__ID,
                allVideoByCatAdapter,
                "medium"
            )
                .adItemIterval(SAVE_NATIVE_ADS__COUNT)
                .build()

        allVideoByCatRecyclerView.adapter = pagingAdapter
        allVideoByCatRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // This AbsListView constant has the same value as RecyclerView's dragging state,
                // so a fling alone never arms a load.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                currentItems = layManager.childCount
                totalItems = layManager.itemCount
                scrollOutItems = layManager.findFirstVisibleItemPosition()

                // The last row is visible when visible rows plus the first visible position equal
                // the item count: 5 rows visible from position 15 with 20 items gives 20, so the
                // next page is requested.
                if (isScrolling && (currentItems + scrollOutItems == totalItems)) {
                    isScrolling = false
                    page++
                    getVideoByCategory(cid?.toInt(), page)
                    loadingDialog.show()
                }
            }
        })
        getVideoByCategory(cid?.toInt(), page)
    }

    private fun getVideoByCategory(cid: Int?, page: Int)
    {
        // Enqueued so the request runs off the main thread; on Android, Retrofit delivers the
        // callbacks on the main thread, where the dialog and list may be touched.
        val call: Call<ResponseVideoByCatModel> = ApiClient.apiService.getResponseVideosByCategory(cid, page)

        call.enqueue(object : Callback<ResponseVideoByCatModel?> {
            override fun onResponse(
                call: Call<ResponseVideoByCatModel?>,
                response: Response<ResponseVideoByCatModel?>
            )
            {
                // Dismissed before the status check, so an unsuccessful response closes the dialog
                // and adds nothing, with no message.
                loadingDialog.dismissDialog()
                if (response.isSuccessful)
                {
                    val model: ResponseVideoByCatModel? = response.body()

                    // Extract the list of items from the response
                    val dataList: List<VideoByCatModel>? = model?.videoByCatModel

                    // Handle the data
                    handleVideoList(dataList)
                }
            }

            // Network or parsing failure: the user sees the message, and page keeps its
            // incremented value.
            override fun onFailure(call: Call<ResponseVideoByCatModel?>, error: Throwable)
            {
                loadingDialog.dismissDialog()
                MaterialAlertDialogBuilder(this@AllVideoByCatActivity)
                    .setTitle("Error")
                    .setMessage(error.message)
                    .setPositiveButton("ok") { dialogInterface, i -> dialogInterface.dismiss() }
                    .setCancelable(false)
                    .show()
            }
        })
    }

    /**
     * Appends a page to the shared list and tells the inner adapter which positions are new; a
     * null or empty page changes nothing. For example, with 10 items held and 8 arriving,
     * positions 10 to 17 are inserted.
     */
    private fun handleVideoList(dataList: List<VideoByCatModel>?)
    {
        if (dataList == null) {
            // handle null data
            return
        }

        if (!dataList.isEmpty()) {
            val startPosition = allVideoByCatList.size
            allVideoByCatList.addAll(dataList)

            allVideoByCatAdapter.notifyItemRangeInserted(startPosition, dataList.size)
        }
    }
}
