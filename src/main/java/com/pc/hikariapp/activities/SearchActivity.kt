/*
 * Runs a video search for the text passed in the launching intent's "query" extra and lists the
 * results. onCreate builds the screen, shows a loading dialog and calls getSearchQuery, which
 * sends the request and dismisses the dialog on every outcome. A successful reply fills the
 * RecyclerView through SearchVideoAdapter wrapped in AdmobNativeAdAdapter, which mixes native ads
 * into the list. The banner and native ad ids and the ad interval are read from Constant, so they
 * hold whatever the splash screen stored there before this activity starts.
 */
package com.pc.hikariapp.activities

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.rvadapter.AdmobNativeAdAdapter
import com.pc.hikariapp.R
import com.pc.hikariapp.adapter.SearchVideoAdapter
import com.pc.hikariapp.ads.AdsManager
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.model.searchModel.ResponseSearchModel
import com.pc.hikariapp.retrofit.retrofitclient.ApiClient
import com.pc.hikariapp.ui.home.HomeActivity
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.pc.hikariapp.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the toolbar, the results list and the loading dialog; all are lateinit and assigned in
 * onCreate before getSearchQuery runs.
 */
class SearchActivity : AppCompatActivity() {
    private lateinit var toolbar: androidx.appcompat.widget.Toolbar
    lateinit var recyclerSearch: RecyclerView
    private lateinit var loadingDialog: AppLoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_search)
        // With edge-to-edge drawing on, the root view is padded by the system bar insets so
        // content does not sit under the status or navigation bar; returning the insets passes
        // them on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // The banner id comes from Constant.SAVE_ADS_BANNER_ID, which SplashActivity sets from the
        // app settings reply.
        val adsManager = AdsManager(this)
        adsManager.ShowBannerAds(this, Constant.SAVE_ADS_BANNER_ID, findViewById(R.id.lyt_banner_ad))

        toolbar = findViewById(R.id.topAppBar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        toolbar.title = "Search"

        // The extra may be missing, so query can be null; getSearchQuery handles that case.
        val query = intent.getStringExtra("query")

        recyclerSearch = findViewById(R.id.search_recycler)
        loadingDialog = AppLoadingDialog(this)
        loadingDialog.setText("Please wait...")

        // The dialog is shown before the request is sent, and every branch of getSearchQuery
        // dismisses it again.
        loadingDialog.show()
        recyclerSearch.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // A single-column spacing decoration is added, with a 3dp gap converted to pixels by
        // Utils.dpToPx.
        recyclerSearch.addItemDecoration(
            HomeActivity.GridSpacingItemDecoration(
                1,
                Utils.dpToPx(this, 3),
                true
            )
        )

        getSearchQuery(query)
    }

    private fun getSearchQuery(query: String?) {
        // A null or empty query sends no request, so the loading dialog is closed here.
        if (query == null || query.isEmpty()) {
            loadingDialog.dismissDialog()
            return
        }
        ApiClient.apiService.getResponseSearch(query)
            .enqueue(object : Callback<ResponseSearchModel> {
                override fun onResponse(
                    call: Call<ResponseSearchModel>,
                    response: Response<ResponseSearchModel>
                ) {
                    // Dismissed first, so the dialog closes whether or not the reply holds usable
                    // data.
                    loadingDialog.dismissDialog()
                    if (response.isSuccessful) {
                        val search = response.body()
                        // A null body or a success code other than 200 leaves the list without an
                        // adapter and shows no message.
                        if (search != null && response.code() == 200) {
                            val modelList = search.searchVideo
                            // With no results, a non-cancelable dialog is shown, and its OK button
                            // closes this screen; the empty adapter below is still attached behind
                            // it.
                            if (modelList.isEmpty()) {
                                MaterialAlertDialogBuilder(this@SearchActivity)
                                    .setTitle("Error")
                                    .setMessage("$query is no found!\nif you want to continue to search,\nPlease try by entering another keyword")
                                    .setPositiveButton("ok") { dialog, _ ->
                                        dialog.dismiss()
                                        finish()
                                    }
                                    .setCancelable(false).show()
                            }
                            // The interval between native ads is Constant.SAVE_NATIVE_ADS__COUNT,
                            // and "medium" is passed as the ad layout style.
                            val searchAdapter = SearchVideoAdapter(this@SearchActivity, modelList)
                            val adapter =
                                AdmobNativeAdAdapter.Builder.with(Constant.SAVE_NATIVE_ADS__ID, searchAdapter,"medium")
                                    .adItemIterval(Constant.SAVE_NATIVE_ADS__COUNT)
                                    .build()
                            recyclerSearch.adapter = adapter
                        }
                    }
                }

                // On a network or parse error, the message is shown in a dialog whose OK only
                // closes the dialog; the screen stays open with an empty list.
                override fun onFailure(call: Call<ResponseSearchModel>, err: Throwable) {
                    loadingDialog.dismissDialog()
                    val errorMessage = err.message
                    MaterialAlertDialogBuilder(this@SearchActivity)
                        .setTitle("Error")
                        .setMessage(errorMessage)
                        .setPositiveButton("ok") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setCancelable(false).show()
                }
            })
    }
}
