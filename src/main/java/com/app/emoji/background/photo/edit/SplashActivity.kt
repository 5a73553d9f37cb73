/*
 * Shows a splash screen that starts crash reporting and the ads SDK, loads two interstitial ads,
 * and after a delay read from string resources either shows the start ad or opens the picture
 * picker. Closing the start ad also opens the picker, so both paths end there. The second ad, its
 * counter and its rate live in the companion object and are shared with other screens, which call
 * incrementCounterAndShowInterstitialAdd to preload it when the count nears the rate and show it
 * once the count passes the rate. onCreate has to run before that call, since it assigns both
 * lateinit ads and the rate.
 */
package com.app.emoji.background.photo.edit

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import io.fabric.sdk.android.Fabric
import java.util.Timer
import java.util.TimerTask

class SplashActivity : AppCompatActivity() {

    private val timer = Timer()

    companion object {
        private lateinit var mInterstitialAdStart: InterstitialAd
        private lateinit var mInterstitialAdAfterStart: InterstitialAd
        private var counter = 0
        // Starts at 10 and is replaced in onCreate by the integer parsed from a string resource.
        private var FIRE_RATE = 10

        // With FIRE_RATE 10, calls 8, 9 and 10 request a load if the ad is not loaded yet; from
        // call 11 the ad shows as soon as it is loaded. Until then each further call retries.
        fun incrementCounterAndShowInterstitialAdd() {
            counter++
            if (counter > FIRE_RATE - 3)
                if (!mInterstitialAdAfterStart.isLoaded)
                    mInterstitialAdAfterStart.loadAd(AdRequest.Builder().build())
            if (counter > FIRE_RATE) {
                if (mInterstitialAdAfterStart.isLoaded) {
                    mInterstitialAdAfterStart.show()
                    // The counter resets only after a real show, so a missed show leaves the next
                    // call still past the threshold.
                    counter = 0
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_splash)
        MobileAds.initialize(applicationContext, getString(R.string.adUnitid_appId))
        //Start
        mInterstitialAdStart = InterstitialAd(applicationContext)
        mInterstitialAdStart.adUnitId = getString(R.string.interstitialAdAdUnitId_start)
        mInterstitialAdStart.loadAd(AdRequest.Builder().build())
        //AfterOpenAd
        mInterstitialAdAfterStart = InterstitialAd(applicationContext)
        mInterstitialAdAfterStart.adUnitId = getString(R.string.interstitialAdAdUnitId_after_start)
        mInterstitialAdAfterStart.loadAd(AdRequest.Builder().build())

        // The listener is set before the timer starts, so closing the start ad always leads on to
        // the picker.
        setAdListeners()

        // Check and set delay for showing interstitial ad
        val delay: Long
        var str = getString(R.string.interstitialAdAdUnitId_after_start_rate)
        FIRE_RATE = Integer.parseInt(str)
        str = getString(R.string.interstitialAdAdUnitId_start_delay)
        delay = java.lang.Long.parseLong(str)

        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so showing the ad and starting the
                // activity are posted to the UI thread.
                runOnUiThread { showStartAdd() }
            }
        }, delay)

    }

    override fun onDestroy() {
        // Cancelling drops a pending task, so it cannot fire after the activity is destroyed.
        timer.cancel()
        super.onDestroy()
    }

    private fun openPicturePicker() {
        startActivity(PicturePickerActivity.newIntent(this))
    }

    fun showStartAdd() {
        if (mInterstitialAdStart.isLoaded) {
            mInterstitialAdStart.show()
        } else {
            openPicturePicker()
        }
    }

    private fun setAdListeners() {
        mInterstitialAdStart.adListener = object : AdListener() {
            override fun onAdClosed() {
                openPicturePicker()
            }
        }
    }
}
