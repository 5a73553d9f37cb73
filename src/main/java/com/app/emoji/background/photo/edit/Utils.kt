/*
 * Static helpers for runtime permissions and the font picker. appHasPermission checks a permission
 * and, if it is missing, starts a request and returns false. The outcome comes back to the
 * activity's permission-result callback under permissionRequestCode. isPermissionGranted takes
 * that callback's request code and grant results, and decides whether the request succeeded.
 * getFontList builds the display-name and typeface pairs from bundled font resources.
 */
package com.app.emoji.background.photo.edit

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.app.emoji.background.photo.edit.adapter.Font

class Utils {

    companion object {

        fun appHasPermission(context: Context, activity: Activity, permissionRequestCode: Int, permission: String): Boolean {
            val permissionCheck = ContextCompat.checkSelfPermission(context, permission)
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(activity, arrayOf(permission),
                        permissionRequestCode)
                // False means a request is now pending; the answer arrives later through the
                // activity's permission-result callback, not through this return value.
                return false
            } else
                return true

        }

        fun isPermissionGranted(context: Context, requestCode: Int, permissionRequestCode: Int, grantResults: IntArray, toastMessage: String): Boolean {

            // A different request code returns false without a toast, so results for other
            // requests are ignored here.
            if (requestCode == permissionRequestCode) {
                // Only the first result is checked, since one permission was requested. An empty
                // array, as when the request is cancelled, counts as denied and shows the toast.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return true
                } else {

                    Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show()

                }
            }
            return false
        }

        /**
         * Returns 18 entries in a fixed order. Each typeface is loaded from resources on the
         * calling thread, every time this is called.
         */
        fun getFontList(context: Context): List<Font> {
            var fontList = arrayListOf<Font>()
            fontList.add(Font("Allyca", ResourcesCompat.getFont(context, R.font.allyca_regular_ersonal_use)))
            fontList.add(Font("coolstory", ResourcesCompat.getFont(context, R.font.coolstory_regular)))
            fontList.add(Font("Please write me a song", ResourcesCompat.getFont(context, R.font.please_write_me_a_song)))
            fontList.add(Font("Rounded_Elegance", ResourcesCompat.getFont(context, R.font.rounded_elegance)))
            fontList.add(Font("Beautiful", ResourcesCompat.getFont(context, R.font.beautiful_lovers_personal_use)))
            fontList.add(Font("Comfortaa", ResourcesCompat.getFont(context, R.font.comfortaa_bold)))
            fontList.add(Font("Everything", ResourcesCompat.getFont(context, R.font.everything)))
            fontList.add(Font("Good Vibes", ResourcesCompat.getFont(context, R.font.luna)))
            fontList.add(Font("Luna", ResourcesCompat.getFont(context, R.font.luna)))
            fontList.add(Font("New Cicle Gordita", ResourcesCompat.getFont(context, R.font.new_cicle_gordita)))
            fontList.add(Font("Rosalina", ResourcesCompat.getFont(context, R.font.rosalina)))
            fontList.add(Font("Serithai", ResourcesCompat.getFont(context, R.font.serithai_regular)))
            fontList.add(Font("SUNDAY", ResourcesCompat.getFont(context, R.font.sunday_personal_use)))
            fontList.add(Font("All Things Pink", ResourcesCompat.getFont(context, R.font.all_things_pink)))
            fontList.add(Font("GOOD", ResourcesCompat.getFont(context, R.font.good_news_personal_use)))
            fontList.add(Font("Goodlight", ResourcesCompat.getFont(context, R.font.goodlight_light)))
            fontList.add(Font("Macadamia", ResourcesCompat.getFont(context, R.font.macadamia)))
            fontList.add(Font("NewPress", ResourcesCompat.getFont(context, R.font.new_press)))
            return fontList
        }

    }
}
