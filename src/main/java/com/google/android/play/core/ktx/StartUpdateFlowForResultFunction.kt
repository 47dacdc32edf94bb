/*
 * Adapts a Fragment to a plain seven-argument function, so callers can start an IntentSender for a
 * result through it.
 */
package com.google.android.play.core.ktx

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import androidx.fragment.app.Fragment

private class StartUpdateFlowForResultFunction(private val fragment: Fragment) :
    (IntentSender, Int, Intent, Int, Int, Int, Bundle?) -> Unit {

    /**
     * Arguments pass through unchanged and in order, so the result comes back to this fragment's
     * onActivityResult under requestCode.
     */
    override fun invoke(
        intent: IntentSender,
        requestCode: Int,
        fillInIntent: Intent,
        flagsMask: Int,
        flagsValues: Int,
        extraFlags: Int,
        options: Bundle?
    ): Unit =
        fragment.startIntentSenderForResult(
            intent,
            requestCode,
            fillInIntent,
            flagsMask,
            flagsValues,
            extraFlags,
            options
        )
}
