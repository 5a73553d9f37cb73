/*
 * Robolectric tests of the editor screen. Each test starts from a fresh MainActivity opened on a
 * generated two-colour picture. Helpers read what the editor shows by drawing photoEditorView into
 * a bitmap, click list rows by binding a view holder by hand, and send touch gestures at fractions
 * of a view's size. Most helpers first idle the main looper so that animations and posted work
 * have finished. The tests drive the screen through its buttons, dialogs and menu, then check
 * pixels, added views, icons, sheet states and started activities.
 */
package com.app.emoji.background.photo.edit

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ja.burhanrashid52.photoeditor.PhotoEditor
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** A 120x80 picture, red on the left half and blue on the right, as a file:// Uri. */
fun writePicture(context: Context): Uri {
    // The halves meet at x = 60, the edge the blur check measures from.
    val picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888)
    // clipRect limits the second fill to the right half. That leaves pure red at x < 60 and pure
    // blue from 60 on.
    Canvas(picture).apply { drawColor(Color.RED); clipRect(60, 0, 120, 80); drawColor(Color.BLUE) }
    val file = File(context.cacheDir, "picture.png")
    // PNG is lossless, so decoding gives back the exact red and blue that the pixel checks compare
    // with.
    file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(file)
}

/** Runs the main looper past animations and posted clicks. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    // Idles before every read, so the state returned is the one after the sheet's animation has
    // settled.
    private val sheet: BottomSheetBehavior<*>
        get() {
            idle()
            return BottomSheetBehavior.from(activity.bottomSheet)
        }
    // Builds a new PhotoEditor on each access. It reads the activity's live view, so it sees
    // exactly the layers the activity has added.
    private val editor get() = PhotoEditor.Builder(activity, activity.photoEditorView).build()

    @Before
    fun openEditor() {
        val context = RuntimeEnvironment.getApplication()
        // setup runs the activity through create, start, resume and visible, so the layout is
        // attached and measured before the first check.
        controller = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(context, writePicture(context)))
            .setup()
        activity = controller.get()
        idle()
    }

    /** The pixel shown at a fraction of the editor's width and height. */
    private fun shown(x: Float, y: Float = 0.5f): Int {
        idle()
        val view = activity.photoEditorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Fractions keep the probe independent of the view's size. For example, x = 0.25 lands in
        // the red half at any width, as long as the picture fills the view.
        return bitmap.getPixel((x * view.width).toInt(), (y * view.height).toInt())
    }

    private fun picture() = (activity.photoEditorView.source.drawable as BitmapDrawable).bitmap

    private fun asset(path: String) = BitmapFactory.decodeStream(activity.assets.open(path))

    private fun row(position: Int): View {
        @Suppress("UNCHECKED_CAST")
        val adapter = activity.recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Binding a holder by hand avoids depending on which rows the RecyclerView has laid out.
        // tap works only where the adapter sets the click handler in bind, as FiltersAdapter does.
        val holder = adapter.createViewHolder(activity.recyclerView, 0)
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    private fun tap(position: Int) = row(position).performClick()

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        // Fractions are converted to pixels in the view's own coordinates, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x * view.width, y * view.height, 0))
    }

    /** Drags along the view at height y from x0 to x1 and releases. */
    private fun drag(view: View, x0: Float, x1: Float, y: Float = 0.5f) {
        idle()
        touch(view, MotionEvent.ACTION_DOWN, x0, y)
        // One MOVE straight to x1 is enough, because the eraser joins each touch point to the
        // previous one with a straight line.
        touch(view, MotionEvent.ACTION_MOVE, x1, y)
        touch(view, MotionEvent.ACTION_UP, x1, y)
        idle()
    }

    /** Moves a seek bar's thumb to the progress and releases it there. */
    private fun seek(bar: View, progress: Int) {
        idle()
        val radius = bar.height / 2f
        // Treats the track as running from one radius in from each end, with the radius taken as
        // half the bar's height. For example, width 300, height 40 and progress 40 give 20 + 260 *
        // 0.4 = 124 pixels, passed on as 124 / 300 of the width.
        drag(bar, 0f, (radius + (bar.width - 2 * radius) * progress / 100f) / bar.width)
    }

    // The resource id of the drawable an ImageView shows, used to tell enabled icons from disabled
    // ones.
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    private fun dialog() = ShadowDialog.getLatestDialog()

    private fun addText(text: String) {
        activity.navText.performClick()
        dialog().findViewById<EditText>(R.id.editText).setText(text)
        dialog().findViewById<View>(R.id.actionDone).performClick()
    }

    @Test
    fun opensWithPictureBannerActionBarAndHiddenSheet() {
        // A quarter and three quarters of the width fall in the red and the blue half of the
        // picture.
        assertEquals(Color.RED, shown(0.25f))
        assertEquals(Color.BLUE, shown(0.75f))
        assertTrue(activity.adView.background != null)
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        assertTrue(activity.findViewById<View>(R.id.save_btn).isShown)
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
    }

    @Test
    fun afterStartAdShowsOnEveryRatePlusOneInteraction() {
        // Running SplashActivity sets the static interstitial field, which is then read by
        // reflection.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val rate = activity.getString(R.string.interstitialAdAdUnitId_after_start_rate).toInt()
        val field = SplashActivity::class.java.getDeclaredField("mInterstitialAdAfterStart").apply { isAccessible = true }
        val ad = field.get(null) as InterstitialAd
        var shows = 0
        ad.adListener = object : AdListener() {
            override fun onAdOpened() { shows++ }
        }
        // Interacts until the first show, so the counting below starts right after an ad has
        // opened.
        while (shows == 0) activity.onUserInteraction()
        // With rate r, the ad is expected to be still unloaded after r - 3 more interactions,
        // loaded after r - 2, and shown again only at r + 1. That means one show every r + 1
        // interactions.
        repeat(rate - 3) { activity.onUserInteraction() }
        assertFalse(ad.isLoaded)
        activity.onUserInteraction()
        assertTrue(ad.isLoaded)
        repeat(2) { activity.onUserInteraction() }
        assertEquals(1, shows)
        activity.onUserInteraction()
        assertEquals(2, shows)
    }

    @Test
    fun stickersFillAGridAndATapAddsThatImage() {
        // Each sticker button maps to its asset folder, and all four are opened in the same
        // activity.
        val buttons = mapOf(activity.stickerSubNavAccessories to MainActivity.ACCESSORIES,
            activity.stickerSubNavCrown to MainActivity.CROWN, activity.stickerSubNavEmoji to MainActivity.EMOJI,
            activity.stickerSubNavNeonLights to MainActivity.NEON)
        for ((button, folder) in buttons) {
            activity.navSticker.performClick()
            button.performClick()
            val names = activity.assets.list(folder)!!
            assertEquals(names.size, activity.recyclerView.adapter!!.itemCount)
            assertEquals(3, (activity.recyclerView.layoutManager as GridLayoutManager).spanCount)
            assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, sheet.state)
            tap(1)
            val added = editor.getAddedViews().last() as ImageView
            // sameAs compares size, config and pixels, so the added view must hold the exact
            // bitmap of the asset at row 1.
            assertTrue(asset("$folder/${names[1]}").sameAs((added.drawable as BitmapDrawable).bitmap))
            assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
        }
        // Stickers pile up: one per folder, and none replaces an earlier one.
        assertEquals(4, editor.getAddedViews().size)
    }

    @Test
    fun filtersStartFromNoneAndFromTheOriginalPicture() {
        activity.navFilter.performClick()
        // NONE is expected first, followed by the other filter files in the order assets.list
        // returns them.
        val names = listOf("NONE.png") + activity.assets.list(MainActivity.FILTER)!!.filter { it != "NONE.png" }
        assertEquals(names.size, activity.recyclerView.adapter!!.itemCount)
        tap(names.indexOf("GRAY_SCALE.png"))
        val gray = shown(0.25f)
        // Equal red and green rules out the red original, and red below 200 rules out white.
        assertTrue(Color.red(gray) == Color.green(gray) && Color.red(gray) < 200)
        tap(names.indexOf("NEGATIVE.png"))
        // Filters start from the original picture. The negative of red is (255 - 255, 255 - 0, 255
        // - 0), which is cyan. The negative of the gray result, about 54, would be gray at about
        // 201.
        assertEquals(Color.CYAN, shown(0.25f))
        // The shown bitmap is the very object kept as filterView.
        assertSame(picture(), activity.photoEditorView.filterView)
        tap(0)
        // NONE brings back the original colours after the earlier filters.
        assertEquals(Color.RED, shown(0.25f))
    }

    @Test
    fun blurShowsABlurredPictureThatAFilterKeeps() {
        activity.navBg.performClick()
        activity.bgSubNavBlur.performClick()
        assertEquals(View.VISIBLE, activity.blurSubNav.visibility)
        seek(activity.blurSeekBar, 40)
        // radius 40 / 4 = 10: blue reaches 5 pixels left of the edge at x = 60
        assertTrue(Color.blue(picture().getPixel(55, 40)) > 20)
        assertTrue(Color.blue(picture().getPixel(5, 40)) < 20)

        // After a filter, the blur is expected to remain on the shown picture, which therefore
        // differs from the filter's own result.
        activity.navFilter.performClick()
        tap(0)
        assertFalse(picture().sameAs(activity.photoEditorView.filterView))
        assertTrue(Color.blue(picture().getPixel(55, 40)) > 20)
    }

    @Test
    fun backgroundCoversThePictureAndTheEraserUncoversItWithUndoAndRedo() {
        activity.navBg.performClick()
        assertEquals(View.VISIBLE, activity.bgSubNav.visibility)
        activity.bgSubNavBg.performClick()
        assertEquals(activity.assets.list(MainActivity.BACKGROUND)!!.size, activity.recyclerView.adapter!!.itemCount)
        // Row 0 of the background list shows the overlay thumbnail, not the background image.
        val thumbnail = (row(0) as ImageView).drawable as BitmapDrawable
        assertTrue(asset("thumboverlay/overlay_0.png").sameAs(thumbnail.bitmap))
        tap(0)
        // The checks below compare both halves with the background's corner pixel.
        val background = asset("background/bg_0.png").getPixel(0, 0)
        assertEquals(background, shown(0.25f))
        assertEquals(View.VISIBLE, activity.bgSubNav.visibility)

        activity.bgSubNavEraser.performClick()
        assertEquals(50, activity.eraserSizeSeeker.progress)
        // Erases from 0.1 to 0.4 of the width at mid-height, which covers only part of the red
        // half, so the point at 0.75 stays covered.
        drag(activity.photoEditorView, 0.1f, 0.4f)
        assertEquals(Color.RED, shown(0.25f))
        assertEquals(background, shown(0.75f))
        // The undo and redo icons switch between enabled and disabled drawables as their stacks
        // fill and empty.
        assertEquals(R.drawable.icon_undo_button, icon(activity.eraserUndo))

        activity.eraserUndo.performClick()
        assertEquals(background, shown(0.25f))
        assertEquals(R.drawable.icon_undo_button_disabled, icon(activity.eraserUndo))
        assertEquals(R.drawable.icon_redo_button, icon(activity.eraserRedo))
        activity.eraserRedo.performClick()
        assertEquals(Color.RED, shown(0.25f))
        assertEquals(R.drawable.icon_undo_button, icon(activity.eraserUndo))
        assertEquals(R.drawable.icon_redo_button_disabled, icon(activity.eraserRedo))

        activity.eraserSubNavFinish.performClick()
        // Once the eraser is finished, a drag makes no stroke, so the right half stays covered.
        drag(activity.photoEditorView, 0.6f, 0.9f)
        assertEquals(background, shown(0.75f))
    }

    @Test
    fun opacitySetsTheBackgroundLayersAlpha() {
        activity.navBg.performClick()
        activity.bgSubNavOpacity.performClick()
        assertEquals(View.VISIBLE, activity.opacitySubNav.visibility)
        seek(activity.opacitySeekBar, 50)
        // Progress 50 is expected to give alpha 127, which is about 0.498 on the view.
        assertEquals(127 / 255f, editor.brushDrawingView.alpha, 0.001f)
    }

    @Test
    fun effectsLayOneOverlayFromTheOverlayFolder() {
        activity.navEffects.performClick()
        assertEquals(activity.assets.list(MainActivity.THUMBOVERLAY)!!.size, activity.recyclerView.adapter!!.itemCount)
        // Tapping a second effect replaces the first: there is still one added view, and it is not
        // the same object.
        tap(0)
        val first = editor.getAddedViews().last()
        tap(1)
        val added = editor.getAddedViews()
        assertEquals(1, added.size)
        assertNotEquals(first, added[0])
        // Row 1 of the thumbnails is expected to add the overlay at index 1 of the overlay folder.
        val overlay = activity.assets.list(MainActivity.OVERLAY)!![1]
        assertTrue(asset("overlay/$overlay").sameAs(((added[0] as ImageView).drawable as BitmapDrawable).bitmap))
    }

    @Test
    fun textIsAddedWithItsFontAndColourAndEmptyTextAddsNothing() {
        addText("")
        // Confirming empty text adds no view.
        assertEquals(0, editor.getAddedViews().size)

        activity.navText.performClick()
        val textDialog = dialog()
        val editText = textDialog.findViewById<EditText>(R.id.editText)
        editText.setText("x".repeat(40))
        // The text box keeps at most 30 characters, so 40 are cut to 30.
        assertEquals(30, editText.text.length)
        val fonts = textDialog.findViewById<RecyclerView>(R.id.fonts)
        assertEquals(Utils.getFontList(activity).size, fonts.adapter!!.itemCount)
        @Suppress("UNCHECKED_CAST")
        val adapter = fonts.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Font row 3 is bound by hand and clicked, the same way tap does for the main list.
        val font = adapter.createViewHolder(fonts, 0).also { adapter.bindViewHolder(it, 3) }.itemView
        font.performClick()
        assertSame(font.findViewById<TextView>(R.id.font).typeface, editText.typeface)
        val defaultColour = editText.currentTextColor
        // The colour picker opens its own dialog, and confirming it is expected to give the text
        // box a new colour.
        textDialog.findViewById<View>(R.id.colorPicker).performClick()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val colour = editText.currentTextColor
        assertNotEquals(defaultColour, colour)
        editText.setText("Hello")
        textDialog.findViewById<View>(R.id.actionDone).performClick()

        val added = editor.getAddedViews().single().findViewById<TextView>(R.id.tvPhotoEditorText)
        assertEquals("Hello", added.text.toString())
        assertSame(editText.typeface, added.typeface)
        assertEquals(colour, added.currentTextColor)
        // Done also closes the text dialog.
        assertFalse(textDialog.isShowing)
    }

    @Test
    fun tappingATextEditsThatSameText() {
        addText("Hello")
        val text = editor.getAddedViews().single().findViewById<TextView>(R.id.tvPhotoEditorText)
        // Tapping the added text reopens the dialog with its text and font. Done then edits that
        // same view instead of adding a new one.
        text.performClick()
        val editText = dialog().findViewById<EditText>(R.id.editText)
        assertEquals("Hello", editText.text.toString())
        assertSame(text.typeface, editText.typeface)
        editText.setText("Bye")
        dialog().findViewById<View>(R.id.actionDone).performClick()
        assertEquals("Bye", text.text.toString())
        assertEquals(1, editor.getAddedViews().size)
    }

    @Test
    fun saveRendersTheEditIntoTheMediaStoreAndOpensTheShareScreen() {
        // With the permission granted, saving goes straight on without asking.
        shadowOf(activity.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val saved = ByteArrayOutputStream()
        val uri = Uri.parse("content://media/external/images/media/1")
        // Writes to this Uri are captured, so the saved bytes can be decoded below.
        shadowOf(activity.contentResolver).registerOutputStream(uri, saved)
        addText("Hello")
        // Saving from the menu is expected to start the share screen.
        shadowOf(activity).clickMenuItem(R.id.save_btn)

        val share = shadowOf(activity).nextStartedActivity
        assertEquals(SharePictureActivity::class.java.name, share.component!!.className)
        val picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())
        assertEquals(activity.photoEditorView.width, picture.width)
        // Red at a quarter of the width shows the picture's red half reached the saved image.
        assertTrue(Color.red(picture.getPixel(picture.width / 4, picture.height / 2)) > 200)
        // The same bytes are served back when read, so the share screen can load the Uri it is
        // given.
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(saved.toByteArray()))
        val shareScreen = Robolectric.buildActivity(SharePictureActivity::class.java, share).setup().get()
        // The share screen shows an image with the saved width.
        assertEquals(picture.width, shareScreen.findViewById<ImageView>(R.id.sharedPicture).drawable.intrinsicWidth)
    }

    @Test
    fun saveWithoutPermissionAsksAndADenialToasts() {
        shadowOf(activity.application).denyPermissions(WRITE_EXTERNAL_STORAGE)
        shadowOf(activity).clickMenuItem(R.id.save_btn)
        // The denial is fed back with request code 1, the code this request is expected to use.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        activity.onRequestPermissionsResult(1, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("You need to grant permission in order to save the image", ShadowToast.getTextOfLatestToast())
        // Drains every started intent, so none of them may be the share screen.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }
        assertFalse(SharePictureActivity::class.java.name in started.toList())
    }

    @Test
    fun backAndUpAskBeforeLeavingAndALeftEditorHearsNoMoreEvents() {
        // Back with the negative answer keeps the editor open. Up with the positive answer
        // finishes it.
        activity.onBackPressed()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(activity.isFinishing)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
        controller.destroy()
        // After destroy, the activity is expected to be unregistered from the default bus, so
        // eraser events no longer reach it.
        assertFalse(EventBus.getDefault().isRegistered(activity))
    }
}
