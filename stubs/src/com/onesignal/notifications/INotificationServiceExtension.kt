// Stand-in for the OneSignal push SDK (not served here): the app's hook for a received push.
package com.onesignal.notifications

interface INotificationServiceExtension {
    fun onNotificationReceived(event: INotificationReceivedEvent)
}
