/*
 * Holds a nullable name and typeface pair that FontAdapter renders as one row.
 */
package com.app.emoji.background.photo.edit.adapter

import android.graphics.Typeface

class Font {
    var name: String? = null
    var typeface: Typeface? = null

    constructor(name: String?, typeface: Typeface?) {
        this.name = name
        this.typeface = typeface
    }
}
