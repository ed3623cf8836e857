/*
 * Shows a single-column list of trending movies from the API, with a banner ad on screen and
 * native ads placed between list items. onCreate sets up the window insets, banner, toolbar and
 * RecyclerView, then shows a loading dialog before calling getTrendingAll. getTrendingAll queues
 * the request, and both of its callbacks close that dialog, so the dialog must exist before the
 * call. On a successful response that carries a list, the list adapter is wrapped in
 * AdmobNativeAdAdapter and attached. On a request failure, an error dialog shows the throwable's
 * message.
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

class TrendingAllActivity : AppCompatActivity() {
    lateinit var trendingRecyclerView: RecyclerView
    lateinit var toolbar : Toolbar
    private lateinit var loadingDialog: AppLoadingDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_trending_all)
        // After enableEdgeToEdge, the root view is padded by the system bar insets so content
        // stays clear of the status and navigation bars. The insets are returned unconsumed so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val adsManager = AdsManager(this@TrendingAllActivity)
        // The banner goes into the lyt_banner_ad container using the banner unit id from Constant.
        adsManager.ShowBannerAds(this@TrendingAllActivity, Constant.SAVE_ADS_BANNER_ID, findViewById(R.id.lyt_banner_ad))

        toolbar = findViewById(R.id.topAppBar)
        setSupportActionBar(toolbar)

        // Tapping the navigation icon finishes this activity and returns to the screen beneath it.
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.title = "Trending Movies"

        val context = this@TrendingAllActivity
        trendingRecyclerView = findViewById(R.id.trending_recycler)
        trendingRecyclerView.setHasFixedSize(true)
        loadingDialog = AppLoadingDialog(context)
        loadingDialog.setText("Please wait...")
        // The dialog stays up until one of the request callbacks dismisses it.
        loadingDialog.show()
        // A span count of 1 makes the grid lay out as a single column. The decoration below is
        // given the same span count and 3dp converted to pixels.
        val gridLayoutManager = GridLayoutManager(context, 1)
        trendingRecyclerView.layoutManager = gridLayoutManager

        trendingRecyclerView.addItemDecoration(HomeActivity.GridSpacingItemDecoration(1, Utils.dpToPx(context,3), true))

        // This runs last because its callbacks use loadingDialog and trendingRecyclerView, which
        // are set above.
        getTrendingAll()
    }

    private fun getTrendingAll() {
        ApiClient.apiService.getResponseTrending().enqueue(object : Callback<ResponseTrendingModel> {
            override fun onResponse(
                call: Call<ResponseTrendingModel>,
                response: Response<ResponseTrendingModel>,
            ) {
                // The dialog is dismissed before the status check, so it also closes on non-2xx
                // responses. Those responses leave the list empty with no message.
                loadingDialog.dismissDialog()
                if (response.isSuccessful){
                    val model: ResponseTrendingModel? = response.body()
                    // Either a null body or a null trendingMovies field leaves trendingList null.
                    val trendingList: List<TrendingModel>? = model?.trendingMovies
                    var trendingAdapter : TrendingAllAdapter? = null
                    if (trendingList != null) {
                        trendingAdapter = TrendingAllAdapter(this@TrendingAllActivity,trendingList)
                    }
                    // The native ad adapter wraps the list adapter and inserts ads at the
                    // SAVE_NATIVE_ADS__COUNT interval. "medium" selects the ad template. Without a
                    // list the screen stays empty.
                    val adAdapter: AdmobNativeAdAdapter = AdmobNativeAdAdapter.Builder.with(
                        Constant.SAVE_NATIVE_ADS__ID,
                        trendingAdapter ?: return,
                        "medium"
                    ).adItemIterval(Constant.SAVE_NATIVE_ADS__COUNT).build()
                    // The wrapper, not TrendingAllAdapter, is attached, so the ad positions are
                    // mixed into the item positions.
                    trendingRecyclerView.adapter = adAdapter
                }
            }

            // Retrofit calls this when no HTTP response is obtained or the response can't be
            // processed, not for error status codes.
            override fun onFailure(call: Call<ResponseTrendingModel>, error: Throwable) {
                loadingDialog.dismissDialog()
                val errorMessage = error.message

                // Because the dialog can't be cancelled, only "ok" closes it, and the activity
                // then stays open with no list.
                MaterialAlertDialogBuilder(this@TrendingAllActivity)
                    .setTitle("Error")
                    .setMessage(errorMessage)
                    .setPositiveButton("ok") { dialog, which ->
                        // Respond to positive Button press
                        dialog.dismiss()
                    }
                    .setCancelable(false)
                    .show()
            }
        })

    }
}
