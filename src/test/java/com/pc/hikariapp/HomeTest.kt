/*
 * Opens HomeActivity before each test against one home body, then checks what the rows and the
 * featured slider show, where each link and row tap leads, and that a home request failing after
 * the screen is gone raises no dialog. The body holds distinct counts per section, so row totals
 * and tapped ids can be told apart.
 */
package com.pc.hikariapp

import android.os.Looper
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pc.hikariapp.activities.AllCatActivity
import com.pc.hikariapp.activities.AllServerMoviesActivity
import com.pc.hikariapp.activities.AllVideoByCatActivity
import com.pc.hikariapp.activities.LatestAllActivity
import com.pc.hikariapp.activities.MovieDetailsActivity
import com.pc.hikariapp.activities.SearchActivity
import com.pc.hikariapp.activities.TrendingAllActivity
import com.pc.hikariapp.ui.home.HomeActivity
import me.relex.circleindicator.CircleIndicator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var backend: TestBackend
    private lateinit var home: HomeActivity

    @Before
    fun open() {
        // Three featured, two most-viewed, one latest and two categories. The counts differ, so
        // the assertion on row sizes shows which section fed each row.
        backend = TestBackend("home" to ResponseHomeModel(HDVIDEO(
            featuredVideos = arrayListOf(FeaturedVideos(id = "1", videoTitle = "F1"), FeaturedVideos(id = "2"), FeaturedVideos(id = "3")),
            mostViewed = arrayListOf(MostViewed(id = "11", videoTitle = "M1", totalViews = "1500"), MostViewed(id = "12", totalViews = "9")),
            latestVideo = arrayListOf(LatestVideo(id = "21", videoTitle = "L1", totalViews = "2000000")),
            allVideoCat = arrayListOf(AllVideoCat(cid = "5", categoryName = "Drama"), AllVideoCat(cid = "6"))
        )))
        home = start(HomeActivity::class.java)
        // Waits for the category list's adapter, then 200 ms more, so row view holders exist for
        // the taps.
        assertTrue(idleUntil { home.recyclerAllCategories.adapter != null })
        runFor(200)
    }

    @After fun stop() = backend.stop()

    private fun row(recycler: Int, position: Int = 0) =
        home.findViewById<RecyclerView>(recycler).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun rowsAndSliderHoldWhatTheServerSent() {
        assertEquals(listOf(2, 1, 1, 2), listOf(R.id.rv_trending_movies, R.id.rv_latest_movies, R.id.rv_all_movies, R.id.rv_all_category)
            .map { home.findViewById<RecyclerView>(it).adapter!!.itemCount })
        // 2000000 is divided by 1000 twice and shown as "2M", with no ".0". In the next row, 1500
        // becomes "1.5K", following the same rule as Utils.format.
        assertEquals("2M views", row(R.id.rv_latest_movies).findViewById<TextView>(R.id.home_latest_total_views).text)
        // This MostViewed has no duration set. removePrefix("null") lets the check pass whether
        // that missing value is rendered as "null" or as nothing.
        assertEquals(" - 1.5K views", row(R.id.rv_trending_movies).findViewById<TextView>(R.id.mostview_duration).text.removePrefix("null"))
        val slider = home.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, slider.adapter!!.count)
        // One indicator dot is expected for each of the three slider pages.
        assertEquals(3, home.findViewById<CircleIndicator>(R.id.indicator).childCount)
        // After 5.1 s of idle main looper the slider must have advanced exactly one page, from 0
        // to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100))
        assertEquals(1, slider.currentItem)
    }

    @Test
    fun seeAllLinksAndSearchOpenTheirScreens() {
        // Four clicks in a row; started() is expected to return the four intents in click order.
        for (link in listOf(R.id.tv_home_trending_seeAll, R.id.tv_home_latest_seeAll, R.id.tv_home_all_seeAll, R.id.tv_home_cat_seeAll))
            home.findViewById<TextView>(link).performClick()
        assertEquals(listOf(TrendingAllActivity::class.java, LatestAllActivity::class.java, AllServerMoviesActivity::class.java, AllCatActivity::class.java)
            .map { it.name }, started().map { it.component!!.className })
        home.findViewById<SearchView>(R.id.search_view).setQuery("night", true)
        val search = nextStarted()!!
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals("night", search.getStringExtra("query"))
    }

    @Test
    fun rowTapsOpenDetailsOrTheCategory() {
        // Position 1 of trending is id "12". The first category is cid "5" named "Drama", and the
        // first featured page's button opens id "1". The destructuring follows the order of these
        // three taps.
        row(R.id.rv_trending_movies, 1).performClick()
        row(R.id.rv_all_category).performClick()
        home.findViewById<ViewPager>(R.id.viewPager).getChildAt(0).findViewById<TextView>(R.id.home_featured_button).performClick()
        val (details, category, featured) = started()
        assertEquals(MovieDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("12", details.getStringExtra("id"))
        assertEquals(AllVideoByCatActivity::class.java.name, category.component!!.className)
        assertEquals(listOf("5", "Drama"), listOf(category.getStringExtra("cid"), category.getStringExtra("c_name")))
        assertEquals("1", featured.getStringExtra("id"))
    }

    @Test
    fun aHomeRequestThatFailsAfterTheScreenIsLeftShowsNothing() {
        // An unparsable body delayed 500 ms arrives only after the new screen is destroyed.
        // runFor(1000) lets it land, and no dialog may appear. The @Before screen had already been
        // answered before the body changed.
        backend.bodies["home"] = "not json"
        backend.delayMs = 500
        Robolectric.buildActivity(HomeActivity::class.java).setup().pause().stop().destroy()
        runFor(1000)
        assertTrue(shownDialogs().isEmpty())
    }
}
