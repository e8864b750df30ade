/*
 * Logs the outcome of a remote config fetch: on success, the Boolean result; otherwise, the task's
 * exception as an error.
 */
package com.mitalix.pbn.data.remote.config

import app.util.AppUtils.logDebug
import app.util.AppUtils.logError
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object ConfigUpdateListener: OnCompleteListener<Boolean> {
	override fun onComplete(task: Task<Boolean>) {
		if (task.isSuccessful) {
			val updated = task.result
			logDebug(this, "Config params updated: $updated")
		} else {
			logError(this, "Config params update failed", task.exception)
		}
	}
}
