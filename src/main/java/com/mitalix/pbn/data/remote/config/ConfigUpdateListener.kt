package com.mitalix.pbn.data.remote.config

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Stateless singleton, so the same instance can be passed for every fetch.
 */
object ConfigUpdateListener: OnCompleteListener<Boolean> {
	override fun onComplete(task: Task<Boolean>) {
		if (task.isSuccessful) {
			val updated = task.result
			val s = "Config params updated: $updated"
		} else {
			task.exception
		}
	}
}
