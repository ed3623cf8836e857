package com.pc.hikariapp

import android.app.Activity
import android.widget.TextView
import com.pc.hikariapp.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherActivityOfTheManifestStartsWithItsLayout() {
        val backend = TestBackend()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        assertNotNull(activity.findViewById(R.id.main))
        assertEquals(listOf("Hikari"), visibleTexts(activity.findViewById(R.id.main)))
        backend.stop()
    }
}
