/*
 * Checks that the manifest's launch intent names SplashActivity and that starting it shows the
 * R.id.main layout, whose only shown text is "Hikari". The TestBackend is created first so that
 * the splash's calls reach a local server.
 */
package com.pc.hikariapp

import android.widget.TextView
import com.pc.hikariapp.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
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
        val activity = start(launch)
        assertNotNull(activity.findViewById(R.id.main))
        assertEquals(listOf("Hikari"), visibleTexts(activity.findViewById(R.id.main)))
        backend.stop()
    }
}
