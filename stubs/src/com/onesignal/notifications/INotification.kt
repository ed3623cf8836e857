// Stand-in for the OneSignal push SDK (not served here): the fields of a push that the app reads.
package com.onesignal.notifications

import org.json.JSONObject

interface INotification {
    val title: String?
    val body: String?
    val bigPicture: String?
    val additionalData: JSONObject?
}
