/*
 * Posts and cancels the app's two color notifications on one high-importance channel. Each send
 * builds a fresh channel object, registers it and posts under a fixed tag and id pair, so a
 * repeated send replaces the earlier notification instead of stacking. The cancel methods use the
 * same pairs. Tapping either notification opens ValleRelSettingActivity through a PendingIntent
 * whose request code equals the notification id, and auto-cancel then removes it.
 */
package com.oplus.lordenor.vallerel.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import annotations.BackupMarker

import com.oplus.lordenor.common.CommonResIdsD
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.vallerel.ValleRelApplication
import com.oplus.lordenor.vallerel.ValleRelSettingActivity
import com.oplus.lordenor.vallerel.ValleRelStringIds

object NotificationUtil {
    /**
     * Shared by both notifications and by the channel built in createNotificationChannel.
     */
    private const val NOTIFY_CHANNEL_ID = "LORDENOR_NOTIFY_CHANNEL"
    private const val COLOR_NOTIFY_ID = 240
    private const val COLOR_NOTIFY_UPDATED_ID = 241
    private const val NEW_COLOR_NOTIFY_TAG = "NEW_COLOR_NOTIFY_TAG"
    private const val COLOR_UPDATED_NOTIFY_TAG = "COLOR_UPDATED_NOTIFY_TAG"

    fun sendNewColorNotification(context: Context) {
        val channel = createNotificationChannel(context)
        val notification =
            NotificationCompat.Builder(
                context,
                NOTIFY_CHANNEL_ID
            ).setSmallIcon(CommonResIdsD.logo)
                .setContentTitle(context.getString(ValleRelStringIds.vallerel_notify_color_title))
                .setContentText(context.getString(ValleRelStringIds.vallerel_notify_color_new))
                .setStyle(NotificationCompat.BigTextStyle())
                .setContentIntent(createSettingPendingIntent(context, COLOR_NOTIFY_ID))
                .setAutoCancel(true).build()
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // The channel is registered before notify because on Android 8 and later a notification
        // posted to a channel that does not exist is not shown. Registering an existing id again
        // does not create a duplicate channel.
        notificationManagerCompat.createNotificationChannel(channel)
        notificationManagerCompat.notify(
            NEW_COLOR_NOTIFY_TAG,
            COLOR_NOTIFY_ID,
            notification
        )
        UxLog.d(
            "Color", "NotificationUtil", "sendNewColorNotification"
        )
    }

    /**
     * Same flow as sendNewColorNotification, but with the updated text and the 241 tag/id pair, so
     * both notifications can be visible at once.
     */
    fun sendColorUpdatedNotification(context: Context) {
        val channel = createNotificationChannel(context)
        val notification =
            NotificationCompat.Builder(
                context,
                NOTIFY_CHANNEL_ID
            ).setSmallIcon(CommonResIdsD.logo)
                .setContentTitle(context.getString(ValleRelStringIds.vallerel_notify_color_title))
                .setContentText(context.getString(ValleRelStringIds.vallerel_notify_color_updated))
                .setStyle(NotificationCompat.BigTextStyle())
                .setContentIntent(createSettingPendingIntent(context, COLOR_NOTIFY_UPDATED_ID))
                .setAutoCancel(true).build()
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        notificationManagerCompat.createNotificationChannel(channel)
        notificationManagerCompat.notify(
            COLOR_UPDATED_NOTIFY_TAG,
            COLOR_NOTIFY_UPDATED_ID,
            notification
        )
        UxLog.d(
            "Color", "NotificationUtil", "sendColorUpdatedNotification"
        )
    }


    @BackupMarker
    fun cancelAllNotify(context: Context) {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        notificationManagerCompat.cancel(NEW_COLOR_NOTIFY_TAG, COLOR_NOTIFY_ID)
        notificationManagerCompat.cancel(COLOR_UPDATED_NOTIFY_TAG, COLOR_NOTIFY_UPDATED_ID)
        UxLog.d("Color", "NotificationUtil", "cancel all vallerel notification")
    }


    fun cancelNewColorNotify(context: Context) {
        NotificationManagerCompat.from(context).cancel(NEW_COLOR_NOTIFY_TAG, COLOR_NOTIFY_ID)
        UxLog.d(
            "Color", "NotificationUtil", "cancelNewColorNotify"
        )
    }

    /**
     * The channel's user-visible name is the package name.
     */
    private fun createNotificationChannel(context: Context): NotificationChannel {
        return NotificationChannel(
            NOTIFY_CHANNEL_ID,
            context.packageName,
            NotificationManager.IMPORTANCE_HIGH
        )
    }

    /**
     * The distinct request codes 240 and 241 keep the two PendingIntents separate, since their
     * intents are otherwise equal. FLAG_UPDATE_CURRENT refreshes an existing one, and
     * FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
     */
    private fun createSettingPendingIntent(context: Context, requestCode: Int): PendingIntent {
        val intent = Intent(ValleRelApplication.getContext(), ValleRelSettingActivity::class.java)
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        return pendingIntent
    }
}
