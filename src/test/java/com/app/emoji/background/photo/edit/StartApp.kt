package com.app.emoji.background.photo.edit

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start: Robolectric plays Android's part. It launches the manifest's launcher activity, waits out the splash's
 * timer, follows the activity the splash starts, and writes a PNG of each screen into target/screens/.
 * Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = launch(intent, "1-splash")
        Thread.sleep(context.getString(R.string.interstitialAdAdUnitId_start_delay).toLong() + 500)
        shadowOf(Looper.getMainLooper()).idle()
        intent = shadowOf(splash).nextStartedActivity
        launch(intent, "2-" + intent.component!!.shortClassName.removePrefix("."))
    }

    private fun launch(intent: android.content.Intent, name: String): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
        return activity
    }
}
