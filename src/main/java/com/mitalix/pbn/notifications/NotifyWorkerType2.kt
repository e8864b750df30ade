/*
 * Posts a general reminder notification that opens the main screen, cycling through eight title
 * and description pairs. doWork takes the pair index from the input ordinal when one is given, and
 * otherwise from the rotation value stored under lastNumberNotify2. It builds the notification
 * with expandable text, logs an analytics event and posts it under id 102. Only unforced runs
 * advance the stored index, and unlike the type-1 worker this one records no send time.
 */
package com.mitalix.pbn.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.emoji.text.EmojiCompat
import androidx.work.WorkerParameters
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.activity.MainActivity
import com.belrelix.analytics.AnalyticsEvent
import org.koin.core.KoinComponent

class NotifyWorkerType2(private val context: Context, parameters: WorkerParameters
) : BaseWorker(context, parameters), KoinComponent {

	companion object {
		/**
		 * Uses the same contiguous keys, 0 to 7, as the type-1 table. The resource suffixes skip
		 * numbers but the keys do not, so an ordinal of 8 or more makes getValue throw.
		 */
		private val notificationTexts = mapOf(
				0 to Pair(R.string.notify_type2_title1, R.string.notify_type2_desc1),
				1 to Pair(R.string.notify_type2_title2, R.string.notify_type2_desc2),
				2 to Pair(R.string.notify_type2_title3, R.string.notify_type2_desc3),
				3 to Pair(R.string.notify_type2_title5, R.string.notify_type2_desc5),
				4 to Pair(R.string.notify_type2_title6, R.string.notify_type2_desc6),
				5 to Pair(R.string.notify_type2_title9, R.string.notify_type2_desc9),
				6 to Pair(R.string.notify_type2_title10, R.string.notify_type2_desc10),
				7 to Pair(R.string.notify_type2_title11, R.string.notify_type2_desc11))
	}

	override fun doWork(): Result {
		// This is -1 when no ordinal was passed, which selects scheduled rotation.
		val notificationOrdinal = inputData.getInt("NotificationOrdinal", -1)
		val forceNotify = notificationOrdinal > -1
		//Only notify when allowed, unless a specific notification was requested
		if (!prefs.shouldNotifyUser && !forceNotify) return Result.success()

		//A requested notification wins over the stored rotation position
		val currentNotificationNumber = if (forceNotify) notificationOrdinal
				else with(prefs) { preferences.get("lastNumberNotify2", 0) }

		val title = EmojiCompat.get()
				.process(context.getString(notificationTexts.getValue(currentNotificationNumber).first))

		val description = EmojiCompat.get()
				.process(context.getString(notificationTexts.getValue(currentNotificationNumber).second))

		// OPEN MainActivity
		val intent = Intent(context, MainActivity::class.java)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
		// The NEW_TASK and CLEAR_TASK flags added above make a tap start MainActivity in a fresh
		// task, discarding any screens already open.
		intent.putExtra("FROM_WORKER_EXTRA", true)
		intent.putExtra("PUSH_TITLE_EXTRA", title.toString())

		val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
		val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
		val largeIcon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification_large)
		// BigTextStyle lets the full description show when the notification is expanded, since
		// this type carries no picture.
		val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, "notificationPbn")
				.setSmallIcon(R.drawable.ic_notification)
				.setLargeIcon(largeIcon)
				.setContentTitle(title)
				.setContentText(description)
				.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent)
				.setStyle(NotificationCompat.BigTextStyle()
						.bigText(description))

		analytics.trackEvent(AnalyticsEvent.EVENT_SENT_PUSH_2.apply {
			setParams(mapOf("title" to title.toString()))
		})

		val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// Id 102 differs from the type-1 id 101, so both kinds can be shown at once, while a new
		// type-2 post replaces the previous one.
		notificationManager.notify(102, notificationBuilder.build())

		if (!forceNotify) {
			// For example, a stored 5 gives 6, and a stored 7 equals size - 1 and wraps to 0.
			val nextNumber = if (currentNotificationNumber < notificationTexts.size - 1) currentNotificationNumber + 1 else 0
			with(prefs) {
				preferences.set("lastNumberNotify2", nextNumber)
			}
		}
		return Result.success()
	}
}
