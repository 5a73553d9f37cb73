/*
 * Runs the photo-editing screen. It loads the picture whose URI string comes in the launching
 * Intent into photoEditorView, then lets the user add backgrounds, stickers, overlays, filters,
 * blur, eraser strokes, opacity changes and text. Navigation buttons switch between five
 * sub-navigation bars through hideAll and hideAllExcept. Most choices go through
 * populateAndShowBottomSheet, which shows the images in an asset folder named by a type constant
 * in a bottom-sheet grid and applies the one tapped. Each handler builds its own PhotoEditor over
 * the same photoEditorView. Saving checks storage permission, renders the editor to a bitmap,
 * inserts it into MediaStore and opens SharePictureActivity with the resulting URI.
 */
package com.app.emoji.background.photo.edit

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.emoji.background.photo.edit.adapter.FontAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.xw.repo.BubbleSeekBar

import io.alterac.blurkit.BlurKit

import ja.burhanrashid52.photoeditor.EraserEvent
import ja.burhanrashid52.photoeditor.OnSaveBitmap
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.PhotoFilter

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

import jp.wasabeef.blurry.Blurry

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.add_text_dialog.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Expects to be started through newIntent so that EXTRA_PICTURE_URI holds a URI string. init, the
 * filter branch and the blur slider each parse that extra again instead of caching it.
 */
class MainActivity : AppCompatActivity() {

    private var photoEditor: PhotoEditor.Builder? = null
    var progressDialog: ProgressDialog? = null
    private var arrayList: ArrayList<File>? = null
    private lateinit var sheetBehavior: BottomSheetBehavior<LinearLayout>
    private var addedView: View? = null

    /**
     * View added by the most recent addOverlay call. It is kept so that choosing another overlay
     * removes this one first instead of stacking a second on top.
     */
    private var overlay: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Paired with the unregister in onDestroy, so onMessageEvent receives EraserEvent posts
        // only between creation and destruction of this activity.
        EventBus.getDefault().register(this)

        // Setup custom toolbar
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Each !! assumes the activity theme supplies an action bar; without one, onCreate throws
        // a NullPointerException here.
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // Add in adView
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // init assigns the lateinit sheetBehavior, which the click handlers and
        // populateAndShowBottomSheet read later. Reading it before init has run would throw.
        init()
        setupClickListeners()
        setupSeekBars()

        BlurKit.init(this)
    }

    /**
     * Unregisters before super.onDestroy so no EraserEvent reaches a destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Returning true shows the menu. Its save_btn item is handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }

    private fun init() {
        // Precondition: the Intent carries the extra set by newIntent, so getString returns the
        // URI string of the picture to edit.
        val imageUri = Uri.parse(intent?.extras?.getString(EXTRA_PICTURE_URI))
        photoEditorView!!.source.setImageURI(imageUri)

        sheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // The sheet starts hidden. populateAndShowBottomSheet raises it to half expanded once a
        // category has been filled in.
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        // Asset thumbnails are laid out three per row.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
    }

    /**
     * Returns a copy with "NONE.png" moved to index 0 and all other names kept in their original
     * order, e.g. ["a.png","NONE.png","b.png"] becomes ["NONE.png","a.png","b.png"]. The input
     * must contain "NONE.png": otherwise indexOf gives -1 and the array access throws. If the name
     * appears twice, every copy is skipped in the loop, so the tail keeps "" entries.
     */
    private fun setNoneToFirst(strings: Array<String>): Array<String> {
        val noneString = strings[strings.indexOf("NONE.png")]
        val newArray = Array(strings.size) { "" }

        newArray[0] = noneString
        var i = 1
        for (listString in strings) {
            if (listString != noneString) {
                newArray[i] = listString
                i++
            }
        }
        return newArray
    }

    /**
     * type is both the asset folder to list and the key for what a tap does. The thumbnail array
     * and names share indices, so the position a tap passes back selects both the drawable and the
     * file name.
     */
    private fun populateAndShowBottomSheet(type: String) {
        arrayList = ArrayList()

        try {
            var names = assets.list(type)!!

            if (type == FILTER) {
                // For filters the names are reordered before thumbnails are decoded, so thumbnail
                // i and names[i] still refer to the same file after the move.
                names = setNoneToFirst(names)
            }

            // Every file in the folder is decoded up front, one Drawable per name; use closes each
            // asset stream after decoding.
            val resources = names.indices
                .map { index ->
                    assets.open(type + "/" + names[index]).use { Drawable.createFromStream(it, null) }
                }
                .toTypedArray()

            // Only index 0 is swapped, so the grid shows a different picture for the first
            // background than the bg_0.png that a tap at position 0 applies.
            if (type == BACKGROUND) {
                // Thumbnail for the default background entry
                resources[0] = assets.open("$THUMBOVERLAY/overlay_0.png").use { Drawable.createFromStream(it, null) }
                bgSubNav.visibility = View.VISIBLE
            }


            // Local editor captured by the tap lambda below; every tap on this sheet reuses it.
            val photoEditor = PhotoEditor.Builder(this, photoEditorView!!)
                .build()// build photo editor sdk

            val myAdapter = TableAdapter(resources, this) { position ->

                if (type == BACKGROUND) {
                    bgSubNav.visibility = View.VISIBLE
                }

                // The bitmap to apply. For THUMBOVERLAY the grid shows files from the thumbnail
                // folder, but the applied bitmap is the file at the same position in the OVERLAY
                // folder. Both folders must therefore list matching files in the same order, with
                // OVERLAY holding at least as many. Each cast assumes the asset decodes to a
                // BitmapDrawable; any other drawable type throws ClassCastException.
                val myBitmap: Bitmap =
                    if (type == THUMBOVERLAY) {
                        val overlayNames = assets.list(OVERLAY)!!
                        val resource = assets.open("$OVERLAY/${overlayNames[position]}").use { Drawable.createFromStream(it, null) }
                        (resource as BitmapDrawable).bitmap
                    } else if (type == BACKGROUND) {
                        when {
                            position == 0 -> {
                                val resource = assets.open("${BACKGROUND}/bg_0.png").use { Drawable.createFromStream(it, null) }
                                (resource as BitmapDrawable).bitmap
                            }
                            else -> (resources[position] as BitmapDrawable).bitmap
                        }
                    } else {
                        (resources[position] as BitmapDrawable).bitmap
                    }

                when (type) {
                    FILTER -> {
                        // The source is reset to the picture from the Intent before the chosen
                        // filter is set. setFilterEffectToBlur then reapplies the current blur
                        // strength, but only when it is above 1.
                        val imageUri = Uri.parse(intent?.extras?.getString(EXTRA_PICTURE_URI))
                        photoEditorView!!.source.setImageURI(imageUri)
                        photoEditor.setFilterEffect(PhotoFilter.getFilter(names[position]))
                        setFilterEffectToBlur(photoEditor)
                    }
                    BACKGROUND -> addBackground(photoEditor, myBitmap)
                    // 100/100f evaluates to 1.0f.
                    EMOJI -> photoEditor.addEmoji(myBitmap, 100/100f)
                    THUMBOVERLAY -> addOverlay(photoEditor, myBitmap)
                    else -> photoEditor.addImage(myBitmap, 100/100f)
                }

                // The sheet closes after each choice, so picking another item means reopening the
                // category.
                sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }

            recyclerView.adapter = myAdapter // set adapter to recyclerview
            // Half expanded leaves part of the photo visible above the grid.
            sheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED // make bottomsheet half expanded

        } catch (e: IOException) {
        }

    }

    /**
     * Blur radius handed to Blurry. The blur slider sets it to progress / 4 with a floor of 1, and
     * setFilterEffectToBlur treats 1 as "no blur to reapply".
     */
    private var blurStrength = 1

    /**
     * Used after a filter change. The blurred image is made from photoEditorView.filterView, which
     * may not exist yet, so the runnable retries every 150 ms until it does. progressBarWrapper
     * stays visible until then. Once the view is available, the blur is drawn into blurImageView
     * and that bitmap goes to setBlurBitmap.
     */
    private fun setFilterEffectToBlur(photoEditor: PhotoEditor) {
        var bitmap: Bitmap? = null

        if (blurStrength > 1) {
            progressBarWrapper.visibility = View.VISIBLE

            // Retries until the filter view has been rendered
            val myRunnable: Runnable = object : Runnable {
                override fun run() {
                    if (photoEditorView.filterView != null) {
                        bitmap = photoEditorView.filterView
                        Blurry.with(photoEditorView.context)
                            .radius(blurStrength)
                            .from(bitmap)
                            .into(blurImageView)

                        // Reads the drawable right after into(), which relies on Blurry's
                        // non-async call having already set it on blurImageView.
                        val fBitmap: Bitmap = (blurImageView.drawable as BitmapDrawable).bitmap

                        photoEditor.setBlurBitmap(fBitmap)
                        progressBarWrapper.visibility = View.GONE
                        Handler().removeCallbacks(this)
                    } else {
                        Handler().postDelayed(this, 150)
                    }
                }
            }
            // The first attempt runs at once on the calling thread; later attempts run through the
            // Handler posts.
            myRunnable.run()
        }
    }

    /**
     * Replaces the current overlay instead of adding another. The new view is found as the last
     * entry of getAddedViews, which relies on addOverlay appending its view to the end of that
     * list.
     */
    private fun addOverlay(photoEditor: PhotoEditor, bitmap: Bitmap) {
        if (overlay != null) {
            photoEditor.removeOverlay(overlay)
        }

        photoEditor.addOverlay(bitmap, 1f)

        val addedViews = photoEditor.getAddedViews()
        overlay = addedViews[addedViews.lastIndex]
    }

    private fun addBackground(photoEditor: PhotoEditor, bitmap: Bitmap) {
        photoEditor.setBackgroundBitmap(bitmap)
    }

    /**
     * Opacity is applied on every slider change. Blur and eraser size are applied only when the
     * finger is lifted (getProgressOnActionUp), so the blur image is not rebuilt at each step.
     */
    private fun setupSeekBars() {
        opacitySeekBar.onProgressChangedListener = object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                // progress * 2.55 maps a 0–100 slider to 0–255, truncated toward zero. For
                // example, 50 gives 127.5, which becomes 127.
                PhotoEditor.Builder(photoEditorView.context, photoEditorView).build().changeOpacity((progress * 2.55).toInt())
            }

            override fun getProgressOnActionUp(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float
            ) {
            }

            override fun getProgressOnFinally(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }
        }

        blurSeekBar.onProgressChangedListener = object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }

            override fun getProgressOnActionUp(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float
            ) {
                // Integer division gives progress 0–3 a level of 0, which is raised to 1. A
                // progress of 40 gives a radius of 10.
                val blurLevel = progress / 4
                if (blurLevel < 1) blurStrength = 1 else blurStrength = blurLevel

                // The original picture is decoded from the Intent URI on every release. It is used
                // only when no filter view exists, so the blur starts from the unfiltered image.
                val originalSource = MediaStore.Images.Media.getBitmap(
                    contentResolver, Uri
                        .parse(intent?.extras?.getString(EXTRA_PICTURE_URI))
                )

                Blurry.with(photoEditorView.context)
                    .radius(blurStrength)
                    .from(photoEditorView.filterView ?: originalSource)
                    .into(blurImageView)

                // As in setFilterEffectToBlur, this relies on Blurry having set the drawable
                // synchronously.
                val bitmap: Bitmap = (blurImageView.drawable as BitmapDrawable).bitmap

                val photoEditor = PhotoEditor.Builder(photoEditorView.context, photoEditorView).build() // build photo editor sdk

                photoEditor.setBlurBitmap(bitmap)
            }

            override fun getProgressOnFinally(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }
        }

        eraserSizeSeeker.onProgressChangedListener = object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }

            override fun getProgressOnActionUp(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float
            ) {
                // The brush size is the slider's float value, used unscaled.
                PhotoEditor.Builder(photoEditorView.context, photoEditorView).build().changeEraserBrushSize(progressFloat)
            }

            override fun getProgressOnFinally(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }
        }
    }

    /**
     * Each top-level button shows its own sub-navigation bar. Each sticker sub-button keeps
     * stickerSubNav visible while it loads that sticker folder into the bottom sheet.
     */
    private fun setupClickListeners() {
        navBg.setOnClickListener({
            hideAll()
            bgSubNav.visibility = View.VISIBLE
        })

        navSticker.setOnClickListener({
            hideAllExcept(stickerSubNav)
        })

        stickerSubNavAccessories.setOnClickListener({
            hideAllExcept(stickerSubNav)
            populateAndShowBottomSheet(ACCESSORIES)
        })

        stickerSubNavCrown.setOnClickListener({
            hideAllExcept(stickerSubNav)
            populateAndShowBottomSheet(CROWN)
        })

        stickerSubNavEmoji.setOnClickListener({
            hideAllExcept(stickerSubNav)
            populateAndShowBottomSheet(EMOJI)
        })

        stickerSubNavNeonLights.setOnClickListener({
            hideAllExcept(stickerSubNav)
            populateAndShowBottomSheet(NEON)
        })

        navText.setOnClickListener({
            // The sheet is hidden first so it does not stay open behind the full-screen text
            // dialog.
            hideAllElements()
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            showAddTextAlertDialog()
        })

        bgSubNavBg.setOnClickListener({
            hideAll()
            populateAndShowBottomSheet(BACKGROUND)
        })

        bgSubNavBlur.setOnClickListener({
            hideAllExcept(blurSubNav)
        })

        bgSubNavEraser.setOnClickListener({
            // The eraser slider is shown at 50 each time eraser mode starts. Only a release on the
            // slider itself calls changeEraserBrushSize.
            eraserSizeSeeker.setProgress(50F)
            hideAllExcept(eraserSubNav)
            val photoEditor = PhotoEditor.Builder(this, photoEditorView).build()
            photoEditor.brushEraser()
        })

        bgSubNavOpacity.setOnClickListener({
            hideAllExcept(opacitySubNav)
        })

        blurSubNavFinish.setOnClickListener({
            hideAllExcept(bgSubNav)
        })

        eraserSubNavFinish.setOnClickListener({
            hideAllExcept(bgSubNav)
            // Leaves eraser mode, so later touches on the photo stop erasing.
            val photoEditor = PhotoEditor.Builder(this, photoEditorView).build()
            photoEditor.stopBrushEraser()
        })

        opacitySubNavFinish.setOnClickListener({
            hideAllExcept(bgSubNav)
        })


        navFilter.setOnClickListener({
            hideAllElements()
            populateAndShowBottomSheet(FILTER)
        })

        navEffects.setOnClickListener {
            hideAllElements()
            populateAndShowBottomSheet(THUMBOVERLAY)
        }

        // When redo returns false, nothing is left to redo and its icon is greyed. Any drawn path
        // means undo is possible again, so the undo icon is re-enabled.
        eraserRedo.setOnClickListener {
            val photoEditor = PhotoEditor.Builder(this, photoEditorView).build()
            if(!photoEditor.brushDrawingView.redo()){
                eraserRedo.setImageResource(R.drawable.icon_redo_button_disabled)
            }

            if(photoEditor.brushDrawingView.getmDrawnPaths().isNotEmpty()) {
                eraserUndo.setImageResource(R.drawable.icon_undo_button)
            }
        }

        // Mirror of redo: a failed undo greys undo, and any pending redo path re-enables redo.
        eraserUndo.setOnClickListener {
            val photoEditor = PhotoEditor.Builder(this, photoEditorView).build()
            if(!photoEditor.brushDrawingView.undo()) {
                eraserUndo.setImageResource(R.drawable.icon_undo_button_disabled)
            }

            if(photoEditor.brushDrawingView.getmRedoPaths().isNotEmpty()) {
                eraserRedo.setImageResource(R.drawable.icon_redo_button)
            }
        }
    }

    // Called on the main thread when an EraserEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EraserEvent) {
        // Every EraserEvent re-enables the undo icon.
        eraserUndo.setImageResource(R.drawable.icon_undo_button)
    }

    private fun setColor(envelope: ColorEnvelope, et: EditText) {
        val color = envelope.color

        // The hint also takes the color, so an empty field still previews the chosen color.
        et.setTextColor(color)
        et.setHintTextColor(color)
    }

    private fun showColorPicker(et: EditText) {
        ColorPickerDialog.Builder(this, -2)
            .setTitle("Pick a color")
            .setPreferenceName("pref")
            .setPositiveButton("Apply", object : ColorEnvelopeListener {
                override fun onColorSelected(envelope: ColorEnvelope?, fromUser: Boolean) {
                    // Assumes the picker always returns an envelope on Apply; a null one would
                    // throw here.
                    setColor(envelope!!, et)
                }
            })
            .setNegativeButton(
                "Cancel"
            ) { dialogInterface, i -> dialogInterface.dismiss() }
            .attachAlphaSlideBar(true)
            .attachBrightnessSlideBar(true)
            .show()
    }

    /**
     * Builds a new list of the five sub-navigation bars on each call. These are the only views
     * hideAll and hideAllElements change.
     */
    private fun listOfElements(): ArrayList<View> {
        val list = arrayListOf<View>()
        list.addAll(
            listOf(
                bgSubNav,
                blurSubNav,
                stickerSubNav,
                eraserSubNav,
                opacitySubNav
            )
        )
        return list
    }

    private fun hideAllElements() {
        for (view in listOfElements()) {
            view.visibility = View.GONE;
        }
    }

    /**
     * Hides all five bars, then shows the one given, so at most one bar is visible afterward when
     * view is one of them.
     */
    private fun hideAllExcept(view: View) {
        hideAll()
        view.visibility = View.VISIBLE;
    }

    private fun hideAll() {
        for (view in listOfElements()) {
            view.visibility = View.GONE;
        }
    }

    /**
     * Builds a new add-text dialog from a freshly inflated layout on each call, so listeners and
     * list decorations never pile up on a reused view.
     */
    private fun showAddTextAlertDialog() {
        val alertDialog = AlertDialog.Builder(this, R.style.CustomDialog)
        val dialogView = layoutInflater
            .inflate(R.layout.add_text_dialog, null)

        // 64 px of spacing is added on each side of the dialog content.
        alertDialog.setView(dialogView, 64, 64, 64, 64)
        val dialog = alertDialog.create()

        val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()

        // Copy the alert dialog's properties into the layoutParams
        layoutParams.copyFrom(dialog.window!!.attributes)

        // Now set the dialog to full screen
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT



        setAddTextClickListeners(dialogView, dialog)

        val alertDialogInput = dialogView.findViewById<EditText>(R.id.editText)
        alertDialogInput.inputType = InputType.TYPE_CLASS_TEXT
        alertDialogInput.imeOptions = EditorInfo.IME_ACTION_DONE
        // Input is limited to 30 characters.
        alertDialogInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
        alertDialogInput.setTypeface(Typeface.DEFAULT)

        // The keyboard is hidden as soon as the field loses focus.
        alertDialogInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val inputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(alertDialogInput.windowToken, 0)
            }
        }

        setAdapter(dialogView)

        dialog.show()
        // Assigned after show(), so the MATCH_PARENT width and height replace the window size the
        // dialog takes when it is shown.
        dialog.window!!.attributes = layoutParams
    }

    /**
     * Fills the dialog's font list. FontAdapter receives the dialog's EditText, and
     * Utils.getFontList supplies its entries.
     */
    private fun setAdapter(dialogView: View) {
        initializeRecyclerView(dialogView)

        val alertDialogInput = dialogView.findViewById<EditText>(R.id.editText)
        val editableFontAdapter =
            FontAdapter(
                alertDialogInput
            )
        editableFontAdapter.setFontList(Utils.getFontList(this))
        editableFontAdapter.notifyDataSetChanged()
        dialogView.fonts.visibility = View.VISIBLE
        dialogView.fonts.adapter = editableFontAdapter
    }

    /**
     * Vertical list with a divider between fonts. It is called once per freshly inflated dialog,
     * so only one decoration is added to each list.
     */
    private fun initializeRecyclerView(dialogView: View) {
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        dialogView.fonts.layoutManager = manager
        dialogView.fonts.addItemDecoration(
            DividerItemDecoration(
                this,
                manager.orientation
            )
        )
    }

    private fun setAddTextClickListeners(dialogView: View, alertDialog: AlertDialog) {
        dialogView.findViewById<View>(R.id.colorPicker).setOnClickListener {
            val editText = dialogView.findViewById<EditText>(R.id.editText)
            showColorPicker(editText)
        }

        // The dialog is dismissed before the text is read. Empty text adds nothing, and the dialog
        // is still closed.
        dialogView.findViewById<View>(R.id.actionDone).setOnClickListener {
            alertDialog.dismiss()

            val textInput = alertDialog.findViewById<EditText>(R.id.editText)!!
            if (TextUtils.isEmpty(textInput.text.toString())) {
                return@setOnClickListener
            }

            val photoEditor = PhotoEditor.Builder(this, photoEditorView)
                .build() // build photo editor sdk

            // The text is added with the typeface, content and color currently shown in the
            // dialog's EditText.
            val addTextView = photoEditor.addText(
                dialogView.findViewById<EditText>(R.id.editText).typeface,
                alertDialog.findViewById<EditText>(R.id.editText)!!.text
                    .toString(),
                dialogView.findViewById<EditText>(R.id.editText).currentTextColor
            )

            // A tap on the added text reopens the dialog, pre-filled from that view's
            // tvPhotoEditorText. The parent view is passed along so editing updates this text
            // instead of adding a new one.
            addTextView.setOnClickListener({
                val textView = (addTextView.parent as View).findViewById<TextView>(R.id.tvPhotoEditorText)

                val rootView = addTextView.parent as View
                val txt = textView.text
                val txtFont  = textView.typeface
                val txtColor = textView.currentTextColor
                showEditTextAlertDialog(rootView, txt, txtFont, txtColor)
            })
        }
    }

    /**
     * Same full-screen layout as the add-text dialog, but pre-filled with the tapped text's
     * content, typeface and color. inputParent identifies which placed text view Done will update.
     */
    fun showEditTextAlertDialog(
        inputParent: View,
        inputText: CharSequence,
        typeface: Typeface,
        currentColor: Int
    ) {
        val alertDialog = AlertDialog.Builder(this, R.style.CustomDialog)
        val dialogView = layoutInflater
            .inflate(R.layout.add_text_dialog, null)

        alertDialog.setView(dialogView, 64, 64, 64, 64)
        val dialog = alertDialog.create()

        val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()

        // Copy the alert dialog's properties into the layoutParams
        layoutParams.copyFrom(dialog.window!!.attributes)

        // Now set the dialog to full screen
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT



        setEditTextClickListeners(dialogView, inputParent, dialog)

        val alertDialogInput = dialogView.findViewById<EditText>(R.id.editText)
        alertDialogInput.inputType = InputType.TYPE_CLASS_TEXT
        alertDialogInput.imeOptions = EditorInfo.IME_ACTION_DONE
        alertDialogInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
        alertDialogInput.setText(inputText)
        alertDialogInput.setTypeface(typeface)
        alertDialogInput.setTextColor(currentColor)

        setAdapter(dialogView)

        dialog.show()
        dialog.window!!.attributes = layoutParams
    }

    /**
     * Works like setAddTextClickListeners, except Done calls editText on inputParent instead of
     * adding a new view. Empty input leaves the existing text unchanged.
     */
    private fun setEditTextClickListeners(dialogView: View, inputParent: View, alertDialog: AlertDialog) {
        dialogView.findViewById<View>(R.id.colorPicker).setOnClickListener {
            val editText = dialogView.findViewById<EditText>(R.id.editText)
            showColorPicker(editText)
        }

        dialogView.findViewById<View>(R.id.actionDone).setOnClickListener {
            alertDialog.dismiss()

            val textInput = alertDialog.findViewById<EditText>(R.id.editText)!!
            if (TextUtils.isEmpty(textInput.text.toString())) {
                return@setOnClickListener
            }

            val photoEditor = PhotoEditor.Builder(this, photoEditorView)
                .build() // build photo editor sdk

            photoEditor.editText(
                inputParent,
                dialogView.findViewById<EditText>(R.id.editText).typeface,
                alertDialog.findViewById<EditText>(R.id.editText)!!.text
                    .toString(),
                dialogView.findViewById<EditText>(R.id.editText).currentTextColor)
        }
    }


   /**
    * Alternative filter sheet that lists every PhotoFilter value instead of asset thumbnails; a
    * tap applies the filter at that position and hides the sheet.
    */
   private fun showFiltersBottomSheet() {
        val photoFilters = PhotoFilter.values()
        val myAdapter = FiltersAdapter(photoFilters, this){ position ->
            val photoEditor = PhotoEditor.Builder(this, photoEditorView).build() // build photo editor sdk
            photoEditor.setFilterEffect(photoFilters[position])
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        recyclerView.adapter = myAdapter
        sheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    /**
     * The toolbar home button goes through onBackPressed, so it shows the same exit confirmation.
     * Both branches still fall through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.save_btn -> {
                saveImage()
            }
            android.R.id.home -> {
                onBackPressed()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * If the permission check fails, saving resumes from onRequestPermissionsResult with the same
     * request code. On success the rendered bitmap goes to MediaStore and the share screen opens
     * with its URI.
     */
    private fun saveImage() {
        if (Utils.appHasPermission(this, this, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
            val photoEditor = PhotoEditor.Builder(this, photoEditorView)
                .build() // build photo editor sdk

            photoEditor.saveAsBitmap(object : OnSaveBitmap {
                override fun onBitmapReady(saveBitmap: Bitmap?) {
                    // Assumes a ready callback always carries a bitmap; a null one would throw
                    // here.
                    startActivity(SharePictureActivity.newIntent(applicationContext, getImageUri(saveBitmap!!)))
                }

                override fun onFailure(exception: Exception) {
                    Toast.makeText(applicationContext, "Failed saving to bitmap", Toast.LENGTH_SHORT).show()
                }
            })

        }
    }

    /**
     * Retries saveImage only when Utils.isPermissionGranted reports a grant for this request code.
     * The message is the text passed for the refusal case.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (Utils.isPermissionGranted(this, requestCode,
                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, grantResults,
                "You need to grant permission in order to save the image")) {
            saveImage()
        }
    }

    /**
     * Inserts the bitmap into the device gallery through MediaStore with the title "Title", then
     * parses the returned string into the URI handed to SharePictureActivity.
     */
    fun getImageUri(inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(contentResolver, inImage, "Title", null)
        return Uri.parse(path)
    }

    /**
     * super is not called, so leaving only happens through finish() after confirmation. Cancel, or
     * a tap outside the dialog since it is cancelable, keeps the edit.
     */
    override fun onBackPressed() {

        AlertDialog.Builder(this)
            .setTitle("Exit?")
            .setMessage("If you exit without saving your current progress will be lost.")
            .setPositiveButton("Exit") { dialog, _ ->
                finish()
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(true)
            .show()
    }

    /**
     * Every touch, key or trackball event on this screen calls the counter in SplashActivity
     * before the default handling.
     */
    override fun onUserInteraction() {
        SplashActivity.incrementCounterAndShowInterstitialAdd()
        super.onUserInteraction()
    }

    /**
     * Each type constant is also an asset folder name, read with assets.list(type) and opened as
     * type + "/" + name. OVERLAY holds the full-size files that match the THUMBOVERLAY thumbnails
     * position by position.
     */
    companion object {

        const val ACCESSORIES = "accessories"
        const val CROWN = "crown"
        const val EMOJI = "emoji"
        const val NEON = "neon"
        const val FILTER = "filter"
        const val OVERLAY = "overlay"
        const val THUMBOVERLAY = "thumboverlay"
        const val BACKGROUND = "background"

        /**
         * The same key must be used by newIntent and by every reader of the extra in this
         * activity.
         */
        const val EXTRA_PICTURE_URI = "extra_picture_uri"
        private const val MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1

        /**
         * The URI is stored as a string; init, the filter branch and the blur slider parse it back
         * with Uri.parse.
         */
        fun newIntent(context: Context, pictureUri: Uri): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(EXTRA_PICTURE_URI, pictureUri.toString())
            return intent;
        }

    }
}
