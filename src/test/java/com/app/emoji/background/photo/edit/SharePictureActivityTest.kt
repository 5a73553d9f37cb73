/*
 * Opens the share activity through its own intent factory with a written picture and requires the
 * picture to be shown. A click on share must then start a chooser that wraps a send intent of type
 * image/jpeg whose stream extra is that same picture uri.
 */
package com.app.emoji.background.photo.edit

import android.content.Intent
import android.net.Uri
import kotlinx.android.synthetic.main.activity_share_picture.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SharePictureActivityTest {

    @Test
    fun shareSendsThePictureThroughAChooser() {
        val picture = writePicture(RuntimeEnvironment.getApplication())
        val intent = SharePictureActivity.newIntent(RuntimeEnvironment.getApplication(), picture)
        val share = Robolectric.buildActivity(SharePictureActivity::class.java, intent).setup().get()
        assertNotNull(share.sharedPicture.drawable)

        share.shareButton.performClick()
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // A chooser carries its target in EXTRA_INTENT; the !! fails the test at once if the
        // chooser holds no target.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/jpeg", send.type)
        // Uri equality compares the uri's string form, so the picture must be passed along
        // unchanged.
        assertEquals(picture, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }
}
