/*
 * Shows each font as a row of sample text in that typeface and sets a tapped row's typeface on the
 * EditText passed to the constructor.
 */
package com.app.emoji.background.photo.edit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.emoji.background.photo.edit.R

class FontAdapter(private var editText: EditText) : RecyclerView.Adapter<FontAdapter.FontViewHolder>() {
    private var fonts: List<Font>? = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.font_row, parent, false)
        return FontViewHolder(view)
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        // The assertion holds since fonts starts empty and setFontList accepts only non-null
        // lists.
        holder.render(fonts!![position])
    }

    override fun getItemCount(): Int = fonts?.size ?: 0

    /**
     * Only stores the list; no notify call is made, so rows refresh on a later change
     * notification.
     */
    fun setFontList(fonts: List<Font>) {
        this.fonts = fonts
    }

    inner class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val fontView: TextView = itemView.findViewById(R.id.font)

        init {
            itemView.setOnClickListener(this)
        }

        fun render(font: Font) {
            // Every row shows the same sample text; the name is never displayed.
            fontView.text = "Abc"
            fontView.typeface = font.typeface
        }

        // Applies the tapped row's typeface to the edited text
        override fun onClick(v: View) {
            editText.typeface = v.findViewById<TextView>(R.id.font).typeface
        }
    }
}
