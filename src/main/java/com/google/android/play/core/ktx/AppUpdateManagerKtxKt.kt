/*
 * Turns AppUpdateManager callbacks into a suspend lookup and a callback-backed flow of update
 * results. The flow checks availability once. It registers the install-state listener only for an
 * available update that is not yet downloaded, and unregisters it when the flow closes.
 */
package com.google.android.play.core.ktx

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallException
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

suspend fun AppUpdateManager.requestAppUpdateInfo():
        AppUpdateInfo = runTask(appUpdateInfo)

@ExperimentalCoroutinesApi
fun AppUpdateManager.requestUpdateFlow(): Flow<AppUpdateResult> =
    callbackFlow {
        // Each install-state change maps to Downloaded or InProgress; the trailing lambda given to
        // AppUpdatePassthroughListener closes the flow.
        val listener =
            AppUpdatePassthroughListener(InstallStateUpdatedListener { state ->
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    tryOffer(
                        this,
                        AppUpdateResult.Downloaded(this@requestUpdateFlow)
                    )
                } else {
                    tryOffer(this, AppUpdateResult.InProgress())
                }
            }) { close() }

        appUpdateInfo.addOnSuccessListener { updateInfo ->
            when (updateInfo.updateAvailability()) {
                // A developer-triggered update that is already running is handled like a newly
                // available one.
                UpdateAvailability.UPDATE_AVAILABLE, UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                    if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        // Update already downloaded but not yet installed.
                        tryOffer(this, AppUpdateResult.Downloaded(this@requestUpdateFlow))
                        // Nothing more will arrive, so the flow ends after a single Downloaded
                        // item.
                        close()
                    } else {
                        // Registered before Available is emitted, so later install-state events
                        // reach this same flow.
                        registerListener(listener)
                        tryOffer(
                            this,
                            AppUpdateResult.Available(this@requestUpdateFlow, updateInfo)
                        )
                    }
                }
                UpdateAvailability.UPDATE_NOT_AVAILABLE -> {
                    tryOffer(this, AppUpdateResult.NotAvailable)
                    close()
                }
                UpdateAvailability.UNKNOWN -> {
                    // Unknown availability fails the flow with an InstallException instead of
                    // ending it normally.
                    close(InstallException(-2))
                }
                else -> {
                }
            }
        }.addOnFailureListener { exception -> close(exception) }

        // Suspends until a branch above closes the channel or the collector cancels, then
        // unregisters the listener.
        awaitClose { unregisterListener(listener) }
    }
