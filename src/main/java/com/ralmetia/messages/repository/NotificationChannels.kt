/*
 * Describes a single notification channel, sn_main_channel, named after the app, with default
 * importance, blue lights and vibration. createChannels registers it only on Android O and later.
 */
package com.ralmetia.messages.repository

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import com.ralmetia.GlobalApplication

class NotificationChannels(private val application: GlobalApplication) {

    val channels: List<NotificationChannel>
        /**
         * NotificationChannel exists only from O onward, so this getter must be read only behind a
         * version check like the one in createChannels.
         */
        @TargetApi(Build.VERSION_CODES.O)
        get() = listOf<NotificationChannel>(buildChannel())

    fun buildChannel() : NotificationChannel {
        val channel = NotificationChannel("sn_main_channel",
                application.appConfig.appName,
                NotificationManager.IMPORTANCE_DEFAULT)
        channel.enableLights(true)
        channel.lightColor = Color.BLUE
        channel.enableVibration(true)
        // The first entry is the delay before vibrating; the second is how long to vibrate.
        channel.vibrationPattern = longArrayOf(0, 100)
        return channel
    }

    fun createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Registering a channel id that already exists does not fail, so repeated calls are
            // harmless.
            channels.forEach(notificationManager::createNotificationChannel)
        }
    }
}
