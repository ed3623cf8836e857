/*
 * Takes over display of OneSignal pushes. onNotificationReceived copies the title, body,
 * big-picture URL and two additional-data fields into instance fields, then calls
 * sendNotification, which reads those fields back to build and post a local notification. The
 * fields are the only link between the two methods, so they must be set before sendNotification
 * runs. The tap target is chosen from video_id first, then external_link, then the splash screen.
 * A picture URL, if present, is downloaded on the calling thread and shown with the big-picture
 * style.
 */
package com.pc.hikariapp.utils.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.onesignal.notifications.INotificationReceivedEvent
import com.onesignal.notifications.INotificationServiceExtension
import com.pc.hikariapp.R
import com.pc.hikariapp.activities.MovieDetailsActivity
import com.pc.hikariapp.activities.SplashActivity
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import javax.net.ssl.HttpsURLConnection

class OnesignalNotificationHelper : INotificationServiceExtension {

    private val CHANNEL_ID = "hikari_push"
    /**
     * Holds the pushed video_id, or "0" when there is none; sendNotification compares against "0".
     */
    lateinit var videoId: String
    private lateinit var url: String

    private var bigpicture: String? = null
    var title: String? = null
    var message: String? = null

    override fun onNotificationReceived(event: INotificationReceivedEvent) {
        val notification = event.notification
        Log.e("aaa", notification.toString())
        title = notification.title
        message = notification.body
        bigpicture = notification.bigPicture
        bigpicture = bigpicture?.trim()

        try {
            // optString returns the given default when the key is absent, and the elvis covers a
            // null additionalData, so either case yields "0".
            videoId = notification.additionalData?.optString("video_id", "0") ?: "0"
            url = notification.additionalData?.optString("external_link", "false") ?: "false"

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // sendNotification reads videoId and url; a missing one reads as none ("0", "false").
        // This extension posts the notification itself, so the SDK's own display is prevented.
        event.preventDefault()
        sendNotification(event.context)
    }

    private fun sendNotification(context: Context) {

        // Range 0..99, used as both the notify id and the PendingIntent request code; a repeated
        // value replaces the earlier notification with that id.
        val notificationId = Random().nextInt(100)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Branch order sets priority: with video_id "42" and an external_link both present,
        // MovieDetailsActivity opens and the link is ignored.
        val intent: Intent = when {
            videoId != "0" -> Intent(context,MovieDetailsActivity::class.java,).apply {
                putExtra("id", videoId)
            }

            url != "false" && url.trim().isNotEmpty() ->
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                }

            else -> Intent(context, SplashActivity::class.java)
        }
        // An explicit mutability flag is required for PendingIntents on Android 12 and later; this
        // one is immutable.
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Channels exist only from API 26; re-creating an existing channel id leaves its
        // importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "Push Notification", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setLights(Color.RED, 800, 800)
            .setContentText(message)
            .setChannelId(CHANNEL_ID)

        // getNotificationIcon also sets the builder's accent colour as a side effect.
        notificationBuilder.setSmallIcon(getNotificationIcon(notificationBuilder, context))

        try {
            notificationBuilder
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.play_store_512))

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing or blank title falls back to the app name.
        if (title?.trim().isNullOrEmpty()) {

            notificationBuilder
                .setContentTitle(context.getString(R.string.app_name))
                .setTicker(context.getString(R.string.app_name))
        } else {

            notificationBuilder
                .setContentTitle(title)
                .setTicker(title)
        }
        if (bigpicture != null) {
            val bigpicture = bigpicture!!.replace(" ", "")
            Log.e("bigpicture", bigpicture)
            val bigpictureStyle = NotificationCompat.BigPictureStyle()
                .bigPicture(getBitmapFromURL(bigpicture))
                .setSummaryText(message)
            notificationBuilder.setStyle(bigpictureStyle)

        } else {
            // Without a picture, the big-text style lets a long message expand past one line.
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }
        notificationBuilder.setContentIntent(pendingIntent)

        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    private fun getNotificationIcon(
        notificationBuilder: NotificationCompat.Builder,
        context: Context
    ): Int {
        // Sets the colour on the builder passed in, so the caller needs no separate setColor call.
        notificationBuilder.color = ContextCompat.getColor(
            context.applicationContext,
            R.color.colorPrimary
        )
        return android.R.drawable.ic_dialog_info
    }

    private fun getBitmapFromURL(src: String): Bitmap? {
        return try {
            val url = URL(src)
            val connection: HttpURLConnection?
            var inputStream: InputStream?
            if (src.contains("https://")) {
                connection = url.openConnection() as HttpsURLConnection
                connection.doInput = true
                connection.connect()
                inputStream = connection.inputStream
            } else {
                connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                inputStream = connection.inputStream
            }
            // use closes the stream even if decoding throws; decodeStream returns null for data it
            // cannot decode. disconnect runs only after a successful decode.
            inputStream.use { BitmapFactory.decodeStream(it) }.also { connection.disconnect() }
        } catch (e: IOException) {
            null
        }

    }
}
