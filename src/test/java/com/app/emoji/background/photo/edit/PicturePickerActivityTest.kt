/*
 * Drives the picker activity through the result of its image request. A click on the pick button
 * must start a request for any image type. A cancelled result must start nothing. An OK result
 * carrying a picture's uri must start the editor activity, which receives that uri as a string
 * extra and shows the picture in its source view.
 */
package com.app.emoji.background.photo.edit

import android.app.Activity
import android.content.Intent
import kotlinx.android.synthetic.main.activity_picture_picker.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlinx.android.synthetic.main.activity_main.photoEditorView

@RunWith(RobolectricTestRunner::class)
class PicturePickerActivityTest {

    @Test
    fun pickedPictureOpensTheEditorAndACancelledPickNothing() {
        val picker = Robolectric.buildActivity(PicturePickerActivity::class.java).setup().get()
        picker.pickButton.performClick()
        val request = shadowOf(picker).nextStartedActivity
        assertEquals("image/*", request.type)

        // receiveResult matches this intent to the request code the picker used, so the picker's
        // result handling sees the cancel.
        shadowOf(picker).receiveResult(request, Activity.RESULT_CANCELED, null)
        // nextStartedActivity removes each intent it returns, and the pick request was already
        // taken, so null here means the cancel started nothing.
        assertNull(shadowOf(picker).nextStartedActivity)

        val picture = writePicture(picker)
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, Intent().setData(picture))
        // The editor is built from the very intent the picker started, so it sees the extras the
        // picker put there.
        val editor = Robolectric.buildActivity(MainActivity::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        // The extra holds the uri in string form, so it is compared with the uri's toString.
        assertEquals(picture.toString(), editor.intent.getStringExtra(MainActivity.EXTRA_PICTURE_URI))
        assertNotNull(editor.photoEditorView.source.drawable)
    }
}
