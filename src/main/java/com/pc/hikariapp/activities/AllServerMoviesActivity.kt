/*
 * Shows an endless, paged list of server movies in a single column, with native ads mixed in and a
 * banner at the bottom area. onCreate builds the adapter around the initially empty
 * allMoviesLists, wraps it with ads, attaches a scroll listener, then requests page 1. When a user
 * drag reaches the last item, the listener advances page and requests the next page. Each response
 * is appended to the same list and announced as an inserted range, so rows already shown stay in
 * place. The loading dialog is shown before each request and dismissed in both callbacks.
 */
package com.pc.hikariapp.activities

import android.os.Bundle

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.rvadapter.AdmobNativeAdAdapter
import com.pc.hikariapp.R
import com.pc.hikariapp.adapter.TrendingAllAdapter
import com.pc.hikariapp.ads.AdsManager
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.model.trendingModel.ResponseTrendingModel
import com.pc.hikariapp.model.trendingModel.TrendingModel
import com.pc.hikariapp.retrofit.retrofitclient.ApiClient
import com.pc.hikariapp.ui.home.HomeActivity
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.pc.hikariapp.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllServerMoviesActivity : AppCompatActivity() {
    private lateinit var loadingDialog: AppLoadingDialog
    private lateinit var toolbar: Toolbar
    private lateinit var allServerMoviesRecyclerView: RecyclerView
    /**
     * Set only when the user starts dragging and cleared when a page load fires, so one drag can
     * trigger at most one request.
     */
    var isScrolling = false
    var currentItems = 0
    var totalItems = 0
    var scrollOutItems = 0
    /**
     * Number of the most recently requested page; starts at 1 and only increases.
     */
    private var page = 1

    private lateinit var allMoviesAdapter: TrendingAllAdapter
    /**
     * Passed to TrendingAllAdapter at construction; handleVideoList appends to it and then
     * notifies the adapter of the new range.
     */
    private var allMoviesLists = ArrayList<TrendingModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_all_server_movies)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // Banner
        val adsManager = AdsManager(this)
        adsManager.ShowBannerAds(
            this,
            Constant.SAVE_ADS_BANNER_ID,
            findViewById(R.id.lyt_banner_ad)
        )

        toolbar = findViewById(R.id.topAppBar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.title = "All Movies"


        allServerMoviesRecyclerView = findViewById(R.id.all_server_movies_recycler)

        loadingDialog = AppLoadingDialog(this)
        loadingDialog.setText("Please wait...")
        loadingDialog.show()

        // A span count of 1 gives one column; this manager's counts feed the end-of-list check in
        // onScrolled.
        val gridLayoutManager = GridLayoutManager(this, 1)
        allServerMoviesRecyclerView.setHasFixedSize(true)
        allServerMoviesRecyclerView.layoutManager = gridLayoutManager
        allServerMoviesRecyclerView.addItemDecoration(
            HomeActivity.GridSpacingItemDecoration(1, Utils.dpToPx(this, 3), true)
        )

        allMoviesAdapter = TrendingAllAdapter(this, allMoviesLists)
        // The RecyclerView holds the ad wrapper, so its item count can include ad rows as well as
        // movies.
        val wrappedAdapter: RecyclerView.Adapter<*> = AdmobNativeAdAdapter.Builder.with(
            Constant.SAVE_NATIVE_ADS__ID,
            allMoviesAdapter,
            "medium"
        )
            .adItemIterval(Constant.SAVE_NATIVE_ADS__COUNT)
            .build()
        allServerMoviesRecyclerView.adapter = wrappedAdapter

        allServerMoviesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // RecyclerView also calls onScrolled after layout passes, so requiring a real drag
                // keeps the first layout from paging on its own.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Example: 5 rows attached, first visible position 15, total 20 gives 5 + 15 = 20,
                // so the last item is on screen and the next page is requested.
                currentItems = gridLayoutManager.childCount
                totalItems = gridLayoutManager.itemCount
                scrollOutItems = gridLayoutManager.findFirstVisibleItemPosition()
                // Load the next page once the end of the list is reached
                if (isScrolling && (currentItems + scrollOutItems == totalItems)) {
                    isScrolling = false
                    page++

                    getAllMovies(page)
                    // The show call comes after enqueue, but the response callback runs later on
                    // the main thread, so the dialog is already up when it is dismissed.
                    loadingDialog.show()
                }
            }
        })

        getAllMovies(page)
    }


    private fun getAllMovies(page: Int) {
        val call = ApiClient.apiService.getResponseAllServerMovies(page)
        call.enqueue(object : Callback<ResponseTrendingModel> {
            override fun onResponse(
                call: Call<ResponseTrendingModel>,
                response: Response<ResponseTrendingModel>
            ) {
                loadingDialog.dismissDialog()
                if (response.isSuccessful) {
                    // A null body or a null movie list yields null, which handleVideoList ignores.
                    val dataList = response.body()?.trendingMovies
                    handleVideoList(dataList)
                }
            }

            override fun onFailure(call: Call<ResponseTrendingModel>, t: Throwable) {
                loadingDialog.dismissDialog()
                MaterialAlertDialogBuilder(this@AllServerMoviesActivity)
                    .setTitle("Error")
                    .setMessage(t.message)
                    .setPositiveButton("ok") { dialog, which -> dialog.dismiss() }
                    .setCancelable(false)
                    .show()
            }
        })
    }

    private fun handleVideoList(dataList: List<TrendingModel>?) {
        // An empty or null page adds nothing and sends no notification, but page has already been
        // advanced, so the next drag to the end asks for the following page number.
        if (dataList == null) return

        if (dataList.isNotEmpty()) {
            // Example: with 20 movies stored and 10 arriving, rows 20 to 29 are reported as
            // inserted at position 20 with a count of 10.
            val oldDataSize = allMoviesLists.size
            allMoviesLists.addAll(dataList)
            allMoviesAdapter.notifyItemRangeInserted(oldDataSize, dataList.size)
        }
    }
}
