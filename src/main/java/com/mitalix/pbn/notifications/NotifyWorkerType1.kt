/*
 * Posts a reminder notification that reopens the most recently modified unfinished picture,
 * showing that picture's preview as the big image. doWork picks one of eight title and description
 * pairs, either from the input ordinal or from a rotation index kept in prefs. It then builds a
 * PaintActivity intent for the chosen image, logs an analytics event and posts the notification
 * under id 101. Only unforced runs advance the stored index and record the send time. When no
 * incomplete image exists, nothing is posted and the worker still succeeds.
 */
package com.mitalix.pbn.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.emoji.text.EmojiCompat
import androidx.work.WorkerParameters
import app.preview.PreviewGenerator
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.domain.usecase.ImagesWorkUseCase
import com.mitalix.pbn.presentation.activity.PaintActivity
import com.belrelix.analytics.AnalyticsEvent
import org.koin.core.inject
import java.util.Calendar
import java.util.TimeZone

class NotifyWorkerType1(private val context: Context, parameters: WorkerParameters
) : BaseWorker(context, parameters) {

	/**
	 * Koin delegate, so the use case is resolved on first access inside doWork.
	 */
	private val imagesWork: ImagesWorkUseCase by inject()

	private val previewGenerator: PreviewGenerator by inject()

	companion object {
		// Keys run from 0 to 7 with no gaps, so size - 1 is the last valid index and the rotation
		// wraps by size. Any ordinal outside this range makes getValue throw
		// NoSuchElementException.
		private val notificationTexts = mapOf(
				0 to Pair(R.string.notify_type1_title1, R.string.notify_type1_desc1),
				1 to Pair(R.string.notify_type1_title2, R.string.notify_type1_desc2),
				2 to Pair(R.string.notify_type1_title3, R.string.notify_type1_desc3),
				3 to Pair(R.string.notify_type1_title4, R.string.notify_type1_desc4),
				4 to Pair(R.string.notify_type1_title5, R.string.notify_type1_desc5),
				5 to Pair(R.string.notify_type1_title6, R.string.notify_type1_desc6),
				6 to Pair(R.string.notify_type1_title7, R.string.notify_type1_desc7),
				7 to Pair(R.string.notify_type1_title8, R.string.notify_type1_desc8))
	}

	override fun doWork(): Result {
		// With no input this is -1, which means scheduled rotation mode. A value of 0 or above
		// selects that text pair directly.
		val notificationOrdinal = inputData.getInt("NotificationOrdinal", -1)
		val forceNotify = notificationOrdinal > -1

		//Only notify when allowed, unless a specific notification was requested
		if (!prefs.shouldNotifyUser && !forceNotify) return Result.success()

		//Pick the most recently modified picture that isn't completed yet
		val images = imagesWork.execute().firstOrError().blockingGet()
		// The worker thread blocks until the use case emits its first list. An empty list, or one
		// where every image is completed, leaves let unrun, so nothing is posted.
		images.filterNot { it.isCompleted }.maxByOrNull { it.lastModifiedTimestamp }
				?.let { image ->

					//A requested notification wins over the stored rotation position
					val currentNotificationNumber = if (forceNotify) notificationOrdinal
							else with(prefs) { preferences.get("lastNumberNotify1", 0) }


					val title = EmojiCompat.get()
							.process(context.getString(notificationTexts.getValue(currentNotificationNumber).first))

					val description = EmojiCompat.get()
							.process(context.getString(notificationTexts.getValue(currentNotificationNumber).second))
					//Open the picture in the paint screen
					val intent = PaintActivity.createIntent(context, image.category!!, image.id!!, image.rewardedNeedWatch, null)
					intent.putExtra("FROM_WORKER_EXTRA", true)
					intent.putExtra("PUSH_TITLE_EXTRA", title.toString())

					// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with
					// request code 0, so a tap opens the image chosen in the latest run.
					val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
					val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
					// Blocks until the preview path is available. The image must have a non-null
					// name or !! throws.
					val preview = BitmapFactory.decodeFile(previewGenerator.generatePreviewOrAddToQueue(image.name!!, null).blockingGet())
					val largeIcon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification_large)
					val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, "notificationPbn")
							.setSmallIcon(R.drawable.ic_notification)
							.setLargeIcon(largeIcon)
							.setContentTitle(title)
							.setContentText(description)
							.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
							.setAutoCancel(true)
							.setSound(defaultSoundUri)
							.setContentIntent(pendingIntent)
							.setStyle(NotificationCompat.BigPictureStyle()
									.setSummaryText(description)
									.bigPicture(preview))
					analytics.trackEvent(AnalyticsEvent.EVENT_SENT_PUSH_1.apply {
						setParams(mapOf("title" to title.toString()))
					})

					val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
					// Because the id is fixed at 101, a newer type-1 notification replaces the
					// older one instead of stacking.
					notificationManager.notify(101, notificationBuilder.build())

					if (!forceNotify) {
						// Advances 0 to 7, then 7 wraps to 0.
						val nextNumber = if (currentNotificationNumber < notificationTexts.size - 1) currentNotificationNumber + 1 else 0
						with(prefs) {
							preferences.set("lastNumberNotify1", nextNumber)
						}

						// Stores the current wall-clock time, in milliseconds, as the moment of
						// this send.
						val nextNotifyTime = Calendar.getInstance(TimeZone.getDefault()).timeInMillis
						with(prefs) {
							preferences.set("lastTimeNotifyType1", nextNotifyTime)
						}
					}
				}
		return Result.success()
	}


}
