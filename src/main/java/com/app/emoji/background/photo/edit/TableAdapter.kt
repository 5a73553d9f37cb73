/*
 * Binds an array of drawables to RecyclerView rows; each row inflates table_row and shows one
 * drawable in its image view. Tapping a row passes that row's index to the listener given to the
 * constructor.
 */
package com.app.emoji.background.photo.edit

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class TableAdapter(val items: Array<Drawable?>, private val context: Context,
                   private val listener: (Int) -> Unit) : RecyclerView.Adapter<TableAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry throws here, so every position that gets bound needs a non-null drawable.
        val drawable = items[position]!!
        holder.bind(drawable, position, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context), parent)
    }

    override fun getItemCount() = items.size

    class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.table_row, parent, false)) {
        fun bind(drawable: Drawable, position: Int, listener: (Int) -> Unit) = with(itemView) {
            findViewById<ImageView>(R.id.imageView).setImageDrawable(drawable)
            // The position captured at bind time is what the listener gets; a rebind replaces the
            // click handler with the new position.
            setOnClickListener { listener(position) }
        }

    }
}
