/*
 * Shows the latest movies from one request, with no paging, as a one-column list with native ads
 * placed among the rows. onCreate sets up the banner, toolbar, list and loading dialog, then calls
 * getLatestMovies. Its callback builds the adapter from the response and attaches it, so the list
 * has no adapter until data arrives. An empty result shows a dialog that closes the screen, while
 * a network failure shows the error but leaves the screen open.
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
import com.pc.hikariapp.config.Constant.Companion.SAVE_ADS_BANNER_ID
import com.pc.hikariapp.config.Constant.Companion.SAVE_NATIVE_ADS__COUNT
import com.pc.hikariapp.config.Constant.Companion.SAVE_NATIVE_ADS__ID
import com.pc.hikariapp.model.trendingModel.ResponseTrendingModel
import com.pc.hikariapp.retrofit.retrofitclient.ApiClient
import com.pc.hikariapp.ui.home.HomeActivity
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.pc.hikariapp.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LatestAllActivity : AppCompatActivity()
{
    private lateinit var loadingDialog: AppLoadingDialog
    /**
     * Public lateinit views; reading them before onCreate assigns them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var latestRecyclerView: RecyclerView
    lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_latest_all)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        AdsManager(this@LatestAllActivity)
            .ShowBannerAds(this@LatestAllActivity, SAVE_ADS_BANNER_ID, findViewById(R.id.lyt_banner_ad))

        toolbar = findViewById(R.id.topAppBar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { view ->
            finish()
        }
        // The title is fixed; no intent extras are read on this screen.
        toolbar.title = "Latest Movies"

        latestRecyclerView = findViewById(R.id.latest_recycler)
        loadingDialog = AppLoadingDialog(this@LatestAllActivity)
        loadingDialog.setText("Please wait...")
        loadingDialog.show()

        // A grid with a single span lays the rows out as one vertical column.
        val layoutManager = GridLayoutManager(this@LatestAllActivity, 1)
        latestRecyclerView.setHasFixedSize(true)
        latestRecyclerView.layoutManager = layoutManager
        latestRecyclerView.addItemDecoration(
            HomeActivity.GridSpacingItemDecoration(
                1,
                Utils.dpToPx(this@LatestAllActivity, 3),
                true
            )
        )

        // This is the only request the screen makes, and the loading dialog shown above stays up
        // until one of its callbacks dismisses it.
        getLatestMovies()
    }

    private fun getLatestMovies()
    {
        // The response type is shared with trending data, and the movies are read from its
        // trendingMovies field.
        val call: Call<ResponseTrendingModel> = ApiClient.apiService.getResponseLatestMovies()

        call.enqueue(object : Callback<ResponseTrendingModel> {
            override fun onResponse(
                call: Call<ResponseTrendingModel>,
                response: Response<ResponseTrendingModel>
            ) {
                // Dismissed first, so a non-successful status just closes the dialog and leaves
                // the list empty with no message.
                loadingDialog.dismissDialog()
                if (response.isSuccessful)
                {
                    val model: ResponseTrendingModel? = response.body()

                    val trendingMovies = model?.trendingMovies
                    // Only an empty, non-null list shows this dialog. A null list skips it and
                    // leaves the screen without an adapter.
                    if (trendingMovies != null && trendingMovies.isEmpty())
                    {
                        MaterialAlertDialogBuilder(this@LatestAllActivity)
                            .setTitle("Error")
                            .setMessage(
                                """
                                There no data found!
                                Please wait a moment (or)
                                 try again later.
                                """.trimIndent()
                            )
                            .setPositiveButton(
                                "ok"
                            ) { dialogInterface, i ->
                                dialogInterface.dismiss()
                                // Ok is the only way out of this non-cancelable dialog, and
                                // pressing it closes the screen; by then the empty adapter below
                                // has already been attached, because show() does not block.
                                this@LatestAllActivity.finish()
                            }
                            .setCancelable(false)
                            .show()
                    }
                    // Without a list nothing is attached.
                    val trendingMoviesAdapter = trendingMovies?.let {
                        TrendingAllAdapter(
                            this@LatestAllActivity,
                            it
                        )
                    } ?: return

                    //ads
                    val adsAdapter =
                        AdmobNativeAdAdapter.Builder.with(
                            SAVE_NATIVE_ADS__ID,
                            trendingMoviesAdapter,
                            "medium"
                        )
                            .adItemIterval(SAVE_NATIVE_ADS__COUNT)
                            .build()

                    // The adapter is attached only once, when this response arrives, and the
                    // RecyclerView gets the ad wrapper rather than the movie adapter.
                    latestRecyclerView.adapter = adsAdapter
                }
            }

            // No retry is made: after the message is dismissed, the screen stays open with the
            // loading dialog gone and no list.
            override fun onFailure(call: Call<ResponseTrendingModel>, error: Throwable) {
                loadingDialog.dismissDialog()
                MaterialAlertDialogBuilder(this@LatestAllActivity)
                    .setTitle("Error")
                    .setMessage(error.message)
                    .setPositiveButton(
                        "ok"
                    ) { dialogInterface, i -> dialogInterface.dismiss() }
                    .setCancelable(false)
                    .show()
            }
        })
    }
}
