/*
 * Lets the user choose a picture from any app that serves image content, then opens the editor on
 * it. The pick button sends a GET_CONTENT request for any image type. onActivityResult checks the
 * request code, the result and the returned Uri before it starts MainActivity with that Uri.
 */
package com.app.emoji.background.photo.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_picture_picker.*

class PicturePickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_picker)

        pickButton.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            // The request code ties the result to this pick, so onActivityResult can ignore
            // results from other requests.
            startActivityForResult(intent, PICK_PICTURE_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns no Uri and opens nothing.
        val pictureUri = data?.data
        if (requestCode == PICK_PICTURE_REQUEST && resultCode == Activity.RESULT_OK && pictureUri != null) {
            startActivity(MainActivity.newIntent(this, pictureUri))
        }
    }

    companion object {
        /**
         * Any value works as long as the request and the check in onActivityResult use the same
         * one.
         */
        private const val PICK_PICTURE_REQUEST = 1

        fun newIntent(context: Context): Intent {
            return Intent(context, PicturePickerActivity::class.java)
        }
    }
}
