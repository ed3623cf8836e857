// Stand-in for the OneSignal push SDK (not served here): a received push and the context it came in.
package com.onesignal.notifications

import android.content.Context

interface INotificationReceivedEvent {
    val context: Context
    val notification: INotification

    /** Keeps the SDK from displaying the push itself. */
    fun preventDefault()
}
