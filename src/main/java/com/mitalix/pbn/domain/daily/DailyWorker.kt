/*
 * Unlocks daily images by the time the repository reports, not the device clock. It parses that
 * time and passes the cached images dated before it to countChangedImages. If that count is above
 * zero, it sets needToShowDailyBadge. It then saves every local image that is undated or dated
 * before that time. Whenever doWork reaches its end, even after an empty or unparsable time, it
 * queues the next run for the coming local midnight in place of any queued request.
 */
package com.mitalix.pbn.domain.daily

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.util.AppUtils
import app.image.repo.ImageRepository
import app.data.prefs.AppPreferences
import app.sort.ItemComparator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MINUTE
import java.util.Calendar.SECOND
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DailyWorker(context: Context,
                  workerParams: WorkerParameters) : Worker(context, workerParams), KoinComponent {
	
	private val imageRepository: ImageRepository by inject()
	
	private val prefs: AppPreferences by inject()
	
	@SuppressLint("RestrictedApi")
	override fun doWork(): Result {
		AppUtils.logDebug(this, "Start daily work")
		
		// blockingGet waits on the worker thread. If the Single fails, the error is thrown out of
		// doWork and the reschedule below is skipped.
		val dateStr = imageRepository
				.fetchDailyTime()
				.blockingGet() as String
		
		if (dateStr.isNotEmpty()) {
			var finalDailyTime: Date?
			try {
				// A string that doesn't fit this date, T, time and offset pattern ends up in the
				// catch, so this run unlocks nothing.
				finalDailyTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ",
						Locale.getDefault()).parse(dateStr)
			} catch (e: Exception) {
				finalDailyTime = null
				AppUtils.logInfo(this, "Can't parse date for daily worker")
			}
			if (finalDailyTime != null) {
				
				// before() is strict, so a daily date equal to the fetched time is left out.
				val calendar = Calendar.getInstance()
				calendar.time = finalDailyTime
				
				val dayliesToUnlock = imageRepository.getCachedImages().filter {
					val mainImage = it
					val dailyDate = mainImage.dailyDate
					dailyDate != null && dailyDate.before(calendar)
				}.sortedWith(ItemComparator())
				
				AppUtils.logDebug(this, "Worker dayliesToUnlock size = ${dayliesToUnlock.size}")
				
				val changedImagesCount = imageRepository.countChangedImages(dayliesToUnlock)
				if (changedImagesCount > 0) {
					prefs.needToShowDailyBadge = true
				}
				
				// Unlike the cached filter above, this one also lets through local images with no
				// daily date.
				val imagesToUnlock = imageRepository.getLocalImages().filter {
					val dailyDate = it.dailyDate
					dailyDate == null || dailyDate.before(calendar)
				}
				
				AppUtils.logDebug(this, "Worker imagesToUnlock size = ${imagesToUnlock.size}")
				
				imageRepository.saveImages(imagesToUnlock)
			}
		}
		
		// reschedule work for tomorrow
		scheduleDailyWork(applicationContext, true)
		
		return Result.Success()
	}
	
	companion object {
		/**
		 * The class name serves as the tag that ties all scheduled daily requests together for
		 * cancellation.
		 */
		private val TAG = DailyWorker::class.java.name
		
		fun scheduleDailyWork(context: Context, withInitialDelay: Boolean) {
			val dailyWorkRequest = OneTimeWorkRequest.Builder(DailyWorker::class.java)
					.addTag(TAG)
			
			// The delay targets the next local 00:00:00. For example, at 22:30 today's midnight
			// has already passed, so 24 hours are added and the delay is about 1.5 hours.
			if (withInitialDelay) {
				val currentDate = Calendar.getInstance()
				
				val dueDate = Calendar.getInstance()
				// Set time of due date to 00:00:00
				dueDate.set(HOUR_OF_DAY, 0)
				dueDate.set(MINUTE, 0)
				dueDate.set(SECOND, 0)
				if (dueDate.before(currentDate)) {
					dueDate.add(HOUR_OF_DAY, 24)
				}
				val timeDiff = dueDate.timeInMillis - currentDate.timeInMillis
				dailyWorkRequest.setInitialDelay(timeDiff, TimeUnit.MILLISECONDS)
				
				AppUtils.logDebug(this, "Worker set init delay to $timeDiff")
			}
			
			// cancel last task
			WorkManager
					.getInstance(context)
					.cancelAllWorkByTag(TAG)
			
			// start new
			WorkManager
					.getInstance(context)
					.enqueue(dailyWorkRequest.build())
		}
	}
}
