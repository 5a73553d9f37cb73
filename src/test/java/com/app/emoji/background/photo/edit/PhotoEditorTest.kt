/*
 * Checks the photo editor library against the app's filter assets and the failure path of its save
 * call. The first test requires that the asset folder holds exactly one PNG per PhotoFilter value.
 * It then applies each filter to a small two-colour bitmap and requires the output to match the
 * input only for NONE. The second test requires that saving an editor whose view was never laid
 * out reports an IllegalArgumentException through onFailure.
 */
package com.app.emoji.background.photo.edit

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import ja.burhanrashid52.photoeditor.OnSaveBitmap
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.PhotoFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PhotoEditorTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun everyFilterFileNamesAFilterAndEveryFilterButNoneChangesPixels() {
        val names = context.assets.list(MainActivity.FILTER)!!.toList()
        // Each enum value's toString plus ".png" must match a file name, so a missing, extra or
        // duplicated file fails the sorted comparison.
        assertEquals(PhotoFilter.values().map { "$it.png" }.sorted(), names.sorted())

        val view = PhotoEditorView(context, null)
        val editor = PhotoEditor.Builder(context, view).build()
        val picture = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)
        // The whole 4 by 2 picture is drawn red, then the clip limits the blue fill to x 2 to 4
        // and y 0 to 1, so 2 of the 8 pixels are blue.
        Canvas(picture).apply { drawColor(Color.RED); clipRect(2, 0, 4, 1); drawColor(Color.BLUE) }
        for (name in names) {
            val filter = PhotoFilter.getFilter(name)
            view.source.setImageBitmap(picture)
            editor.setFilterEffect(filter)
            // sameAs compares size, config and every pixel, so NONE must leave the picture
            // untouched and every other filter must change at least one pixel.
            assertEquals(filter == PhotoFilter.NONE, picture.sameAs(view.filterView))
        }
    }

    @Test
    fun savingAnEditorThatIsNotLaidOutFails() {
        var failure: Exception? = null
        PhotoEditor.Builder(context, PhotoEditorView(context, null)).build().saveAsBitmap(object : OnSaveBitmap {
            override fun onBitmapReady(saveBitmap: Bitmap?) {}
            override fun onFailure(e: Exception) { failure = e }
        })
        // The assertion runs right after saveAsBitmap returns, so onFailure must already have been
        // called by then, or failure is still null and the test fails.
        assertTrue(failure is IllegalArgumentException)
    }
}
