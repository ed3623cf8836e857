/*
 * Wraps the consent state for the app as one lazily created shared instance. gatherConsent first
 * refreshes the consent information and then, on success, loads and shows the consent form only if
 * one is required. Either way the listener is called once with null or with the error from
 * whichever step failed. canRequestAds and isPrivacyOptionsRequired read the current state, so
 * they reflect the latest gathering once it completes.
 */
package com.pc.hikariapp.ads

import android.app.Activity
import android.content.Context

import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class GoogleMobileAdsConsentManager private constructor(context: Context) {
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    /**
     * Read on every access rather than cached, so it tracks updates made by gatherConsent.
     */
    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    val isPrivacyOptionsRequired: Boolean
        get() =
            consentInformation.privacyOptionsRequirementStatus ==
                    ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    fun gatherConsent(
        activity: Activity,
        onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener
    ) {

        // The debug settings are attached to every request, including ones made in release builds.
        val debugSettings =
            ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId("TEST-DEVICE-HASHED-ID")
                .build()


        val params =
            ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .build()

        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {

                // Runs only after a successful update, and the form loads and shows only when the
                // platform reports one is required.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowError ->

                    onConsentGatheringCompleteListener.consentGatheringComplete(loadAndShowError)
                }
            },
            { requestConsentError ->
                onConsentGatheringCompleteListener.consentGatheringComplete(requestConsentError)
            })
    }

    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
    }


    companion object {

        @Volatile
        private var instance: GoogleMobileAdsConsentManager? = null

         /**
          * Only the first caller's context is used, and later calls return that instance and
          * ignore their argument.
          */
         fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: GoogleMobileAdsConsentManager(context).also { instance = it }
        }
    }
}
