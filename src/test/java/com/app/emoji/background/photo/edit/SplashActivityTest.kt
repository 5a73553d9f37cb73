/*
 * Follows the splash screen's two interstitial ads through the ad stub, which loads an ad at once
 * and opens and closes it within show(). After setup, both ads must be loaded and nothing may be
 * started yet. Once the delay has passed, the start ad must have been shown and the picker
 * started. A second call to showStartAdd, with no start ad left loaded, must start the picker
 * again.
 */
package com.app.emoji.background.photo.edit

import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * isAccessible lets the field be read whatever its visibility, and get(null) works only on a
     * static field.
     */
    private fun ad(name: String) =
        SplashActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as InterstitialAd

    @Test
    fun startAdShowsAfterTheDelayAndThePickerOpensWhenItCloses() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(ad("mInterstitialAdStart").isLoaded && ad("mInterstitialAdAfterStart").isLoaded)
        idle()
        assertNull(shadowOf(splash).nextStartedActivity)

        // Thread.sleep takes milliseconds, so the delay resource is read as milliseconds plus 300
        // spare; a value of 3000 waits 3300.
        Thread.sleep(splash.getString(R.string.interstitialAdAdUnitId_start_delay).toLong() + 300)
        idle()
        // The stub's show() clears the loaded flag, so false proves the start ad was shown.
        assertFalse(ad("mInterstitialAdStart").isLoaded)
        assertEquals(PicturePickerActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        // with no start ad loaded, the picker opens at once
        splash.showStartAdd()
        assertEquals(PicturePickerActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
