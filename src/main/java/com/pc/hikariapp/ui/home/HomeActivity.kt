/*
 * Builds the home screen of the app. onCreate binds the views and sets up search, two banner ads
 * and four horizontal lists with spacing decorations, then starts a single Retrofit request for
 * the home data. The callback gives each list an adapter only when its section of the response is
 * non-null, and the featured section also fills the pager and starts autoPlay. That chain reposts
 * itself every 2.5 s and shares currentCount and mAdapter with the callback. homeCall keeps the
 * request so that onDestroy can cancel it.
 */
package com.pc.hikariapp.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.pc.hikariapp.FeaturedVideos
import com.pc.hikariapp.R
import com.pc.hikariapp.ResponseHomeModel
import com.pc.hikariapp.activities.AllCatActivity
import com.pc.hikariapp.activities.AllServerMoviesActivity
import com.pc.hikariapp.activities.LatestAllActivity
import com.pc.hikariapp.activities.MovieDetailsActivity
import com.pc.hikariapp.activities.SearchActivity
import com.pc.hikariapp.activities.TrendingAllActivity
import com.pc.hikariapp.adapter.homeAllAdapter
import com.pc.hikariapp.adapter.homeCatAdapter
import com.pc.hikariapp.adapter.homeLatestAdapter
import com.pc.hikariapp.adapter.mostViewAdapter
import com.pc.hikariapp.ads.AdsManager
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.retrofit.retrofitclient.ApiClient
import com.pc.hikariapp.utils.Utils
import com.pc.hikariapp.utils.enchantedViewPager.EnchantedViewPager
import com.squareup.picasso.Picasso

import jp.wasabeef.blurry.Blurry

import me.relex.circleindicator.CircleIndicator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every lateinit view is assigned in onCreate before any listener or callback reads it. Reading
 * one earlier throws UninitializedPropertyAccessException.
 */
class HomeActivity : AppCompatActivity() {


    lateinit var mviewPager: EnchantedViewPager
    lateinit var circleIndicator: CircleIndicator

    /**
     * Only grows, and autoPlay takes it modulo the page count to pick a page. With 3 pages the
     * counts 0, 1, 2, 3 give pages 0, 1, 2, 0.
     */
    private var currentCount = 0
    /**
     * Stays null until the featured section arrives, and autoPlay does nothing while it is null.
     */
    private var mAdapter: CustomViewPagerAdapter? = null

    lateinit var recyclerAllVideos: RecyclerView
    lateinit var recyclerLatestVideos: RecyclerView
    lateinit var recyclerTrendingVideos: RecyclerView
    lateinit var recyclerAllCategories: RecyclerView

    lateinit var tvTrendingSeeAll: TextView
    lateinit var tvLatestSeeAll: TextView
    lateinit var tvAllMovieSeeAll: TextView
    lateinit var tvCategorySeeAll: TextView

    lateinit var searchView: SearchView

    private lateinit var adsManager: AdsManager

    /** The home request, cancelled when the screen is destroyed. */
    private var homeCall: Call<ResponseHomeModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_home)
        // With edge-to-edge, content draws behind the system bars, so the root is padded by their
        // insets. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }


        // get RecyclerView by id
        recyclerTrendingVideos = findViewById(R.id.rv_trending_movies)
        recyclerLatestVideos = findViewById(R.id.rv_latest_movies)
        recyclerAllVideos = findViewById(R.id.rv_all_movies)
        recyclerAllCategories = findViewById(R.id.rv_all_category)

        // get ViewPager and CircleIndicator by id
        mviewPager = findViewById<EnchantedViewPager>(R.id.viewPager)
        circleIndicator = findViewById<CircleIndicator>(R.id.indicator)

        tvTrendingSeeAll = findViewById(R.id.tv_home_trending_seeAll)
        tvLatestSeeAll = findViewById(R.id.tv_home_latest_seeAll)
        tvAllMovieSeeAll = findViewById(R.id.tv_home_all_seeAll)
        tvCategorySeeAll = findViewById(R.id.tv_home_cat_seeAll)

        searchView = findViewById(R.id.search_view)

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // The query may be null and is passed on as the "query" extra. Returning false leaves
            // the SearchView's default submit handling in place, and clearFocus takes focus off
            // the field so it is no longer active after the new screen opens.
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Handle the search query submission
                val intent = Intent(this@HomeActivity, SearchActivity::class.java)
                intent.putExtra("query", query)
                startActivity(intent)
                searchView.clearFocus()
                return false
            }

            // Returning false with no other work means typing does no live filtering.
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })


        adsManager = AdsManager(this)

        // Both banner calls use the same ad ID constant but fill different containers.
        adsManager.ShowBannerAds(this, Constant.SAVE_ADS_BANNER_ID, findViewById(R.id.lyt_banner_ad))

        adsManager.ShowFullBannerAds(this, Constant.SAVE_ADS_BANNER_ID, findViewById(R.id.lyt_banner_ad_second))


        // set layout manager to recyclerView
        recyclerTrendingVideos.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The layout manager is linear, but the decoration still assigns columns by position %
        // spanCount. Trending uses 2 columns and 2 dp.
        recyclerTrendingVideos.addItemDecoration(GridSpacingItemDecoration(2, dpToPx(2), true))

        recyclerLatestVideos.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The latest list is the only one set up with 3 columns and 3 dp spacing.
        recyclerLatestVideos.addItemDecoration(GridSpacingItemDecoration(3, dpToPx(3), true))

        recyclerAllVideos.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerAllVideos.addItemDecoration(GridSpacingItemDecoration(2, dpToPx(2), true))

        recyclerAllCategories.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerAllCategories.addItemDecoration(GridSpacingItemDecoration(2, dpToPx(2), true))



        // load home data
        getHomeResponse()

        // Each "see all" label opens its own full-list screen without extras.
        tvTrendingSeeAll.setOnClickListener {
            val intent = Intent(this@HomeActivity, TrendingAllActivity::class.java)
            startActivity(intent)
        }

        tvLatestSeeAll.setOnClickListener {
            val intent = Intent(this@HomeActivity, LatestAllActivity::class.java)
            startActivity(intent)
        }

        tvAllMovieSeeAll.setOnClickListener {
            val intent = Intent(this@HomeActivity, AllServerMoviesActivity::class.java)
            startActivity(intent)
        }

        tvCategorySeeAll.setOnClickListener {
            val intent = Intent(this@HomeActivity, AllCatActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a request that is still pending. Retrofit reports the cancellation through
        // onFailure, where the isFinishing/isDestroyed check keeps a dialog from opening on a dead
        // screen.
        homeCall?.cancel()
    }

    private fun getHomeResponse() {
        // The call is stored before enqueue so onDestroy can cancel it, and the !! just below
        // cannot fail because the field was assigned on this line.
        homeCall = ApiClient.apiService.getResponseHome()
        homeCall!!.enqueue(object : Callback<ResponseHomeModel> {
            override fun onResponse(
                call: Call<ResponseHomeModel>,
                response: Response<ResponseHomeModel>
            ) {
                // A non-2xx status or a null body shows nothing and opens no dialog; only
                // onFailure reports errors. Each section is checked on its own, so a missing
                // section leaves just that list without an adapter.
                if (response.isSuccessful) {
                    val responseHome = response.body()

                    if (responseHome != null) {

                        val mostViewed = responseHome.HD_VIDEO?.mostViewed
                        val latestVideos = responseHome.HD_VIDEO?.latestVideo
                        val allVideos = responseHome.HD_VIDEO?.latestVideo
                        val allFeatured = responseHome.HD_VIDEO?.featuredVideos
                        val allVideoCat = responseHome.HD_VIDEO?.allVideoCat

                        if (allVideoCat != null) {
                            val adapter = homeCatAdapter(this@HomeActivity, allVideoCat)
                            recyclerAllCategories.adapter = adapter
                        }

                        if (allFeatured != null) {
                            // mAdapter is assigned before autoPlay runs because autoPlay checks it
                            // on every tick.
                            mAdapter = CustomViewPagerAdapter(this@HomeActivity, allFeatured)
                            mviewPager.adapter = mAdapter
                            circleIndicator.setViewPager(mviewPager)
                            // Autoplay starts only after the pager has real pages. The first tick
                            // fires 2.5 s later.
                            autoPlay(mviewPager)
                        }

                        if (mostViewed != null) {
                            val adapter = mostViewAdapter(this@HomeActivity, mostViewed)
                            recyclerTrendingVideos.adapter = adapter
                        }

                        if (latestVideos != null) {
                            val adapter = homeLatestAdapter(this@HomeActivity, latestVideos)
                            recyclerLatestVideos.adapter = adapter
                        }

                        if (allVideos != null) {
                            Log.d("allData", allVideos.toString())
                            val adapter = homeAllAdapter(this@HomeActivity, allVideos)
                            recyclerAllVideos.adapter = adapter
                        }

                    }
                }
            }

            override fun onFailure(call: Call<ResponseHomeModel>, t: Throwable) {
                // A screen already left has no window for the dialog.
                if (isFinishing || isDestroyed) return
                val errorMessage = t.message
                val builder = AlertDialog.Builder(this@HomeActivity)
                builder.setTitle("Error")
                builder.setMessage(errorMessage)

                builder.setPositiveButton("Ok") { dialog, which ->
                    // Handle the positive button click
                    dialog.dismiss()
                }

                // Create and show the AlertDialog
                builder.create()
                builder.show()
            }
        })
    }

    /**
     * Builds each featured page anew in instantiateItem and removes it in destroyItem. The page
     * view is itself the key object, which is why isViewFromObject compares the view with that
     * object.
     */
    class CustomViewPagerAdapter(val context: Context, private val mSliderList: List<FeaturedVideos>) : PagerAdapter() {
        override fun getCount(): Int {
            return mSliderList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // inflating the featured_item layout
            val itemView: View = LayoutInflater.from(context)
                .inflate(R.layout.featured_item, container, false)

            val featuredImage = itemView.findViewById<ImageView>(R.id.featured_image)
            val coverImage = itemView.findViewById<ImageView>(R.id.image1)

            val title = itemView.findViewById<TextView>(R.id.featured_title)
            val cat = itemView.findViewById<TextView>(R.id.featured_category)

            val duration = itemView.findViewById<TextView>(R.id.home_latest_duration)

            val button = itemView.findViewById<Button>(R.id.home_featured_button)
            val rootLayout = itemView.findViewById<CardView>(R.id.rootLayout)

            // Captured per page so the click listeners below open the matching item's id.
            val featured = mSliderList[position]

            // on clicking the button event opens a detail activity of the item.
            button.setOnClickListener {
                val intent = Intent(context, MovieDetailsActivity::class.java)
                intent.putExtra("id", featured.id)
                context.startActivity(intent)
            }

            // blur the thumbnail into the background image once it has had time to load
            Utils.doAfter(1000){
                // The one-second delay is not tied to Picasso finishing. The blur captures
                // whatever featuredImage shows at that moment, which is the placeholder if the
                // thumbnail is still loading.
                Blurry.with(this.context)
                    .radius(25)
                    .sampling(4)
                    .animate(500)
                    .capture(featuredImage)
                    .getAsync { bitmap ->
                        val bitmapDrawable = BitmapDrawable(context.resources, bitmap)
                        // Runs when Blurry delivers the blurred bitmap, which then replaces the
                        // cover image.
                        coverImage.setImageDrawable(bitmapDrawable)
                    }
            }


            // set data
            title.text = featured.videoTitle
            duration.text = featured.videoDuration
            cat.text = featured.categoryName

            // Load image
            when (featured.videoType) {
                "server_url" -> {
                    // "server_url" and "local" load the same thumbnail. "youtube" and any other
                    // value load nothing into featuredImage.
                    Picasso.get().load(featured.videoThumbnailB)
                        .placeholder(R.drawable.ic_launcher_background)
                        .into(featuredImage)
                }

                "local" -> {
                    Picasso.get().load(featured.videoThumbnailB)
                        .placeholder(R.drawable.ic_launcher_background)
                        .into(featuredImage)
                }

                "youtube" -> {
                }
            }

            // The tag is the prefix plus the page index; page 3 gets
            // "ENCHANTED_VIEWPAGER_POSITION3".
            itemView.tag = "ENCHANTED_VIEWPAGER_POSITION$position"
            rootLayout.setOnClickListener {
                val intent = Intent(context, MovieDetailsActivity::class.java)
                intent.putExtra("id", featured.id)
                context.startActivity(intent)
            }

            // Adding the View
            container.addView(itemView)

            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast holds because instantiateItem always returns the inflated view.
            container.removeView(`object` as View)
        }
    }

    /**
     * Each tick runs 2500 ms after it is posted, shows the next page and posts the following tick.
     * With 4 pages, pages 0, 1, 2, 3, 0 show at 2.5, 5, 7.5, 10 and 12.5 s; the first tick shows
     * page 0, which is already on screen. The chain ends when the check below fails or an
     * exception is caught, because autoPlay is then not called again.
     */
    private fun autoPlay(viewPager: EnchantedViewPager) {
        viewPager.postDelayed({
            try {
                // If the pager has no adapter, the !! throws. The catch below logs it and the
                // chain stops.
                if (mAdapter != null && viewPager.adapter?.count!! > 0) {
                    val count = currentCount % mAdapter!!.count
                    currentCount++
                    viewPager.currentItem = count
                    autoPlay(viewPager)
                }
            } catch (e: Exception) {
                Log.e("TAG", "auto scroll pager error.", e)
            }
        }, 2500)

    }

    /**
     * Rounds the density-scaled value. For example, 2 dp at density 2.625 gives 5.25, which rounds
     * to 5 px.
     */
    private fun dpToPx(dp: Int): Int {
        val r = resources
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics))
    }

    /**
     * Sets item offsets for a spanCount-column layout. With includeEdge, both outer edges get the
     * full spacing and neighbouring items together leave spacing between them. For spanCount 2 and
     * spacing 4, column 0 gets left 4 and right 2, and column 1 gets left 2 and right 4, so the
     * gap is 2 + 2 = 4.
     */
    class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // For a view being removed this is -1. In Kotlin, -1 % 2 is -1, so with spacing 4 the
            // item gets left 6 and right 0.
            val position: Int = parent.getChildAdapterPosition(view) // item position
            val column = position % spanCount // item column
            if (includeEdge) {
                outRect.left =
                    spacing - column * spacing / spanCount // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount // (column + 1) * ((1f / spanCount) * spacing)
                // Only the first row gets a top offset, so the gap between rows comes from each
                // item's bottom.
                if (position < spanCount) { // top edge
                    outRect.top = spacing
                }
                outRect.bottom = spacing // item bottom
            } else {
                // Without edges, the outer sides get nothing. With spanCount 2 and spacing 4,
                // column 0 gets left 0 and right 2, and column 1 gets left 2 and right 0.
                outRect.left = column * spacing / spanCount // column * ((1f / spanCount) * spacing)
                outRect.right =
                    spacing - (column + 1) * spacing / spanCount // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Rows after the first get a top offset instead of a bottom one, so there is no
                // space above the first row or below the last.
                if (position >= spanCount) {
                    outRect.top = spacing // item top
                }
            }
        }
    }


}
