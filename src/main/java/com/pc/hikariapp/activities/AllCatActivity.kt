/*
 * Shows a vertical list of categories fetched from the server, with a banner ad at the bottom area
 * and a toolbar whose navigation icon closes the screen. onCreate sets up insets, the banner, the
 * toolbar, a loading dialog and the list layout, and calls getCategories last. The request runs
 * asynchronously. Both of its callbacks dismiss the loading dialog. A successful response attaches
 * the category adapter, wrapped with native ads. A failure shows a blocking error dialog.
 */
package com.pc.hikariapp.activities

import android.os.Bundle

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.rvadapter.AdmobNativeAdAdapter
import com.pc.hikariapp.R
import com.pc.hikariapp.adapter.allCategoriesAdapter
import com.pc.hikariapp.ads.AdsManager
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.model.catModel.ResponseCatModel
import com.pc.hikariapp.retrofit.retrofitclient.ApiClient
import com.pc.hikariapp.ui.home.HomeActivity
import com.pc.hikariapp.ui.views.AppLoadingDialog
import com.pc.hikariapp.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllCatActivity : AppCompatActivity() {

    private lateinit var loadingDialog: AppLoadingDialog
    lateinit var allCategoryRecyclerView: RecyclerView
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        setContentView(R.layout.activity_all_cat)
        // Pads the root view by the system-bar insets so content is not drawn under the status and
        // navigation bars that enableEdgeToEdge lets it overlap; the insets are returned
        // unconsumed so child views still receive them.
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
        // The navigation icon finishes the activity and returns to whatever screen started it.
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.title = "Categories"


        allCategoryRecyclerView = findViewById(R.id.all_category_recycler)

        loadingDialog = AppLoadingDialog(this)
        loadingDialog.setText("Please wait...")
        // Shown before the request starts and dismissed by whichever callback runs, so it covers
        // the whole network round trip.
        loadingDialog.show()


        val layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        allCategoryRecyclerView.setHasFixedSize(true)
        allCategoryRecyclerView.layoutManager = layoutManager
        allCategoryRecyclerView.addItemDecoration(
            HomeActivity.GridSpacingItemDecoration(1, Utils.dpToPx(this, 3), true)
        )

        // Runs after loadingDialog and the recycler are assigned, because both callbacks use these
        // lateinit fields and would throw if they were still unset.
        getCategories()
    }


    private fun getCategories() {
        val call =
            ApiClient.apiService.getResponseAllCategories()
        // Retrofit on Android delivers these callbacks on the main thread, so the views and
        // dialogs can be touched directly inside them.
        call.enqueue(object : Callback<ResponseCatModel?> {

            override fun onResponse(
                call: Call<ResponseCatModel?>,
                response: Response<ResponseCatModel?>
            ) {
                // Dismissed before checking the status, so a non-success response also hides the
                // dialog, leaving an empty list with no message.
                loadingDialog.dismissDialog()
                val adapter: RecyclerView.Adapter<*>?
                if (response.isSuccessful) {
                    // A null body or category list leaves the list without an adapter.
                    adapter =
                        response.body()?.allCatModel
                            ?.let { allCategoriesAdapter(this@AllCatActivity, it) } ?: return
                    // The category adapter is wrapped so native ads are mixed into the list, with
                    // the ad interval taken from Constant.SAVE_NATIVE_ADS__COUNT; the wrapper, not
                    // the inner adapter, is what the RecyclerView sees.
                    val wrappedAdapter: RecyclerView.Adapter<*> =
                        AdmobNativeAdAdapter.Builder.with(
                            Constant.SAVE_NATIVE_ADS__ID,
                            adapter,
                            "medium"
                        )
                            .adItemIterval(Constant.SAVE_NATIVE_ADS__COUNT)
                            .build()
                    allCategoryRecyclerView.adapter = wrappedAdapter
                }
            }

            override fun onFailure(call: Call<ResponseCatModel?>, t: Throwable) {
                loadingDialog.dismissDialog()
                // Covers network and conversion errors; the dialog cannot be cancelled by tapping
                // outside, so the user must press ok.
                MaterialAlertDialogBuilder(this@AllCatActivity)
                    .setTitle("Error")
                    .setMessage(t.message)
                    .setPositiveButton("ok") { dialog, which -> dialog.dismiss() }
                    .setCancelable(false)
                    .show()
            }
        })
    }
}
