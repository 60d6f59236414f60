// Stand-in for Play Core in-app updates (com.google.android.play.core.appupdate): no Play Store
// here, so no update is ever available and no update flow starts.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateInfo internal constructor() {
    fun updateAvailability(): Int = UpdateAvailability.UPDATE_NOT_AVAILABLE
    fun isUpdateTypeAllowed(appUpdateType: Int): Boolean = false
}

class AppUpdateManager internal constructor() {
    val appUpdateInfo: Task<AppUpdateInfo> get() = Task.forResult(AppUpdateInfo())

    /** Returns false: there is never an update to start. */
    fun startUpdateFlowForResult(
        appUpdateInfo: AppUpdateInfo, appUpdateType: Int, activity: Activity, requestCode: Int
    ): Boolean = false
}

object AppUpdateManagerFactory {
    @JvmStatic
    fun create(context: Context): AppUpdateManager = AppUpdateManager()
}
