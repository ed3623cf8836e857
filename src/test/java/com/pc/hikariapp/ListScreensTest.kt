/*
 * Drives the list screens against a TestBackend: trending, latest, all movies, categories, videos
 * of a category and search. Each screen is opened through open(), which waits for rows or a
 * dialog. The tests then check row counts, the ids a tapped row passes on, the paging parameters
 * sent after a drag to the list's end, and how each screen treats a null, empty or blank answer.
 * Paging tests reuse the same ten-row body for every page, so a second page doubles the count to
 * 20.
 */
package com.pc.hikariapp

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.pc.hikariapp.activities.AllCatActivity
import com.pc.hikariapp.activities.AllServerMoviesActivity
import com.pc.hikariapp.activities.AllVideoByCatActivity
import com.pc.hikariapp.activities.LatestAllActivity
import com.pc.hikariapp.activities.MovieDetailsActivity
import com.pc.hikariapp.activities.SearchActivity
import com.pc.hikariapp.activities.TrendingAllActivity
import com.pc.hikariapp.model.catModel.CatModel
import com.pc.hikariapp.model.catModel.ResponseCatModel
import com.pc.hikariapp.model.searchModel.ResponseSearchModel
import com.pc.hikariapp.model.searchModel.SearchVideo
import com.pc.hikariapp.model.trendingModel.ResponseTrendingModel
import com.pc.hikariapp.model.trendingModel.TrendingModel
import com.pc.hikariapp.model.videoByCatModel.ResponseVideoByCatModel
import com.pc.hikariapp.model.videoByCatModel.VideoByCatModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ListScreensTest {
    /**
     * Ten rows with ids and view counts "1" to "10". The paging tests expect one extra page to
     * bring the count to 20.
     */
    private val movies = ResponseTrendingModel((1..10).mapTo(ArrayList()) { TrendingModel(id = "$it", videoTitle = "Movie $it", totalViews = "$it") })
    private lateinit var backend: TestBackend

    @After fun stop() = backend.stop()

    /** Starts the screen and waits until its list holds rows. */
    private fun <T : Activity> open(screen: Class<T>, recycler: Int, intent: Intent? = null): Pair<T, RecyclerView> {
        val activity = start(screen, intent)
        val list = activity.findViewById<RecyclerView>(recycler)
        // Stops waiting on rows or on an AlertDialog, the outcome of an empty list. The result
        // isn't asserted, so open() returns after a timeout too. The 200 ms after lets rows lay
        // out for taps.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 || shownDialogs().any { it is AlertDialog } }
        runFor(200)
        return activity to list
    }

    private fun tapRow(list: RecyclerView, position: Int = 0) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** A finger dragged up the list, as far as it goes. */
    private fun dragToEnd(list: RecyclerView) {
        // One shared down time for every event. Starting 10 px above the bottom, 60 moves of 100
        // px upward, 10 ms apart, cover 6000 px before the lift at 600 ms.
        val time = SystemClock.uptimeMillis()
        val x = list.width / 2f
        var y = list.height - 10f
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        repeat(60) {
            y -= 100
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + it * 10, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun trendingListsTheMostViewedAndATapOpensDetails() {
        backend = TestBackend("most_viewed" to movies)
        val (_, list) = open(TrendingAllActivity::class.java, R.id.trending_recycler)
        assertEquals(10, list.adapter!!.itemCount)
        tapRow(list, 2)
        val details = nextStarted()!!
        assertEquals(MovieDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("3", details.getStringExtra("id"))

        // A null list, unlike an empty one, is expected to leave the list without an adapter and
        // to show no dialog.
        backend.bodies["most_viewed"] = """{"HD_VIDEO":null}"""
        val empty = start(TrendingAllActivity::class.java).findViewById<RecyclerView>(R.id.trending_recycler)
        // The count of 2 includes the first screen's request, so this waits for the second
        // screen's own call.
        assertTrue(idleUntil { backend.calls("most_viewed").size == 2 })
        runFor(300)
        assertEquals(null, empty.adapter)
        assertTrue(shownDialogs().isEmpty())
    }

    @Test
    fun latestListsTheRowsAndAnEmptyListShowsTheDialogThatClosesTheScreen() {
        backend = TestBackend("latest" to movies)
        assertEquals(10, open(LatestAllActivity::class.java, R.id.latest_recycler).second.adapter!!.itemCount)
        backend.bodies["latest"] = """{"HD_VIDEO":[]}"""
        val (screen, _) = open(LatestAllActivity::class.java, R.id.latest_recycler)
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runFor(300)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun allMoviesAsksForTheNextPageAfterADragToTheEndAndAppendsIt() {
        backend = TestBackend("all_videos" to movies)
        val (_, list) = open(AllServerMoviesActivity::class.java, R.id.all_server_movies_recycler)
        assertEquals(10, list.adapter!!.itemCount)
        dragToEnd(list)
        assertTrue(idleUntil { list.adapter!!.itemCount == 20 })
        // The first load asks for page "1" and the drag asks for page "2".
        assertEquals(listOf("1", "2"), backend.calls("all_videos").map { it.last("page") })
    }

    @Test
    fun categoriesListAndATapOpensTheVideosOfThatCategory() {
        backend = TestBackend("cat_list" to ResponseCatModel(arrayListOf(CatModel("3", "Drama"), CatModel("4", "Comedy"))))
        val (_, list) = open(AllCatActivity::class.java, R.id.all_category_recycler)
        assertEquals(2, list.adapter!!.itemCount)
        tapRow(list, 1)
        val videos = nextStarted()!!
        assertEquals(AllVideoByCatActivity::class.java.name, videos.component!!.className)
        assertEquals(listOf("4", "Comedy"), listOf(videos.getStringExtra("cid"), videos.getStringExtra("c_name")))
    }

    @Test
    fun videosOfACategorySendItsIdAndAppendTheNextPage() {
        backend = TestBackend("cat_id" to ResponseVideoByCatModel((1..10).mapTo(ArrayList()) { VideoByCatModel(id = "$it", totalViews = "1") }))
        val intent = Intent(RuntimeEnvironment.getApplication(), AllVideoByCatActivity::class.java).putExtra("cid", "4").putExtra("c_name", "Comedy")
        val (screen, list) = open(AllVideoByCatActivity::class.java, R.id.all_video_by_cat_recycler, intent)
        assertEquals("Comedy", screen.findViewById<Toolbar>(R.id.topAppBar).title)
        assertEquals(10, list.adapter!!.itemCount)
        dragToEnd(list)
        assertTrue(idleUntil { list.adapter!!.itemCount == 20 })
        // Both requests carry the intent's cat_id "4", with pages "1" and "2".
        assertEquals(listOf("4" to "1", "4" to "2"), backend.calls("cat_id").map { it.last("cat_id") to it.last("page") })
        // Rows off screen have no view holder, so the list is scrolled first. Position 12 is the
        // third row of the repeated second page, whose id is "3".
        list.scrollToPosition(12)
        runFor(300)
        tapRow(list, 12)
        assertEquals("3", nextStarted()!!.getStringExtra("id"))
    }

    @Test
    fun searchSendsTheQueryListsTheResultsAndSaysWhenThereAreNone() {
        backend = TestBackend("search_text" to ResponseSearchModel(arrayListOf(SearchVideo(id = "8", videoTitle = "Night"))))
        val search = { query: String -> Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("query", query) }
        val (_, list) = open(SearchActivity::class.java, R.id.search_recycler, search("night"))
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("night", backend.calls("search_text").single().last("search_text"))
        tapRow(list)
        assertEquals("8", nextStarted()!!.getStringExtra("id"))

        // A blank query must send no request: the total stays at the one search made so far. No
        // dialog may appear.
        start(SearchActivity::class.java, search(""))
        runFor(500)
        assertEquals(1, backend.requests.size)
        assertTrue(shownDialogs().isEmpty())

        // An empty result list is expected to show the dialog whose positive button closes the
        // screen.
        backend.bodies["search_text"] = """{"HD_VIDEO":[]}"""
        val (screen, _) = open(SearchActivity::class.java, R.id.search_recycler, search("zzz"))
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runFor(300)
        assertTrue(screen.isFinishing)
    }
}
