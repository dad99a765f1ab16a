/*
 * Starts the expansion-file download service when it is needed. It hands the service a
 * notification channel, a pending intent that reopens the given activity class, a fresh salt and
 * the public key. On Android O and later, download first registers its own notification channel. A
 * short toast is shown whenever the service reports that a download is needed.
 */
package com.zalvatra.common.expansion

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.widget.Toast

import com.google.android.vending.expansion.downloader.impl.DownloaderService

import java.security.SecureRandom

class DownloaderClient(
		private val activity: Context,
		val className: Class<*>
) {
	val BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY"
	/**
	 * Each getNextSalt call fills a new 16-byte array from this generator, so every download call
	 * passes a different salt.
	 */
	private val RANDOM = SecureRandom()
	val channelId = "com.zalvatra.common.expansion.download"
	private fun getNextSalt(): ByteArray {
		val salt = ByteArray(16)
		RANDOM.nextBytes(salt)
		return salt
	}

	fun download() {
		var channelIdToUse = channelId
		// Below Android O the bare channelId string is passed, because notification channels do
		// not exist there and none is created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			channelIdToUse = createNotificationChannel().id
		}
		val fsIntent = Intent(
				activity,
				className
		).apply {
			flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
		}
		// From Android S, PendingIntent requires an explicit mutability flag. Earlier versions get
		// FLAG_UPDATE_CURRENT, which refreshes the extras of an existing pending intent with
		// request code 0.
		val fsPendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			PendingIntent.getActivity(
					activity,
					0,
					fsIntent,
					PendingIntent.FLAG_MUTABLE
			)
		} else {
			PendingIntent.getActivity(
					activity,
					0,
					fsIntent,
					PendingIntent.FLAG_UPDATE_CURRENT
			)
		}

		val startResult = DownloaderService.startDownloadServiceIfRequired(
				activity,
				channelIdToUse,
				fsPendingIntent,
				getNextSalt(),
				BASE64_PUBLIC_KEY
		)

		// The toast appears whenever a download is needed; NO_DOWNLOAD_REQUIRED shows nothing here.
		if (startResult != DownloaderService.NO_DOWNLOAD_REQUIRED) {
			Toast.makeText(activity, "Download in process", Toast.LENGTH_SHORT).show()
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	private fun createNotificationChannel(): NotificationChannel {
		val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val channel = NotificationChannel(
				channelId,
				"Downloading resources",
				NotificationManager.IMPORTANCE_HIGH
		).also {
			it.enableLights(true)
			it.lightColor = Color.RED
			it.enableVibration(true)
			it.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
		}
		// Creating a channel whose id already exists does not add a second one, so repeated
		// download calls reuse the same channel.
		notificationManager.createNotificationChannel(channel)
		return channel
	}
}
