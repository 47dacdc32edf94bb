/*
 * Puts a loaded ad on the fragment, or clears it on failure, so onNovelClick can show it.
 */
package com.mibevan.truyencv.ui.bookshelf

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class BookshelfInterstitialLoadCallback(private val fragment: BookshelfFragment) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // A failed load leaves onNovelClick opening books directly.
        fragment.interstitialAd=null
    }
    override fun onAdLoaded(ad: InterstitialAd) {
        fragment.interstitialAd=ad
        // Attaching the fragment's callback lets onAdDismissedFullScreenContent open the pending book
        // after the ad.
        ad.setFullScreenContentCallback(fragment.fullScreenContentCallback)
    }
}
