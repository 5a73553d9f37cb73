/*
 * Shows a saved picture and lets the user send it through any app that accepts images. newIntent
 * stores the picture's Uri as a string extra. onCreate parses that string back, shows the picture,
 * and passes the same Uri as the stream of an ACTION_SEND intent, which is wrapped in a chooser.
 */
package com.app.emoji.background.photo.edit

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_share_picture.*

class SharePictureActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_picture)

        // Uri.parse needs a string, so the activity is expected to be started through newIntent,
        // which always puts the extra.
        val pictureUri = Uri.parse(intent?.extras?.getString(EXTRA_PICTURE_URI))
        sharedPicture.setImageURI(pictureUri)

        shareButton.setOnClickListener {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "image/jpeg"
            share.putExtra(Intent.EXTRA_STREAM, pictureUri)
            // The chooser asks the user for a target app on every share, and it is titled with the
            // share string.
            startActivity(Intent.createChooser(share, getString(R.string.share)))
        }
    }

    companion object {
        private const val EXTRA_PICTURE_URI = "extra_picture_uri"

        fun newIntent(context: Context, pictureUri: Uri): Intent {
            val intent = Intent(context, SharePictureActivity::class.java)
            // The caller may pass the application context, which can start an activity only in a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_PICTURE_URI, pictureUri.toString())
            return intent
        }
    }
}
