// Stand-in for the OneSignal push SDK (not served here). It keeps the app id it is initialised
// with; no push service is reached. Delivering a push is the host's part: it creates the
// extension that the manifest names (meta-data com.onesignal.NotificationServiceExtension) and hands
// it an INotificationReceivedEvent.
package com.onesignal

import android.content.Context

object OneSignal {
    var appId: String? = null
        private set

    @JvmStatic
    fun initWithContext(context: Context, appId: String) {
        this.appId = appId
    }
}
