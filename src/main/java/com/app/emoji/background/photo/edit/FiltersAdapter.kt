/*
 * Shows the editor's filters as a list of names in a RecyclerView. Each row, once bound, reports
 * only its index into the filters array to the listener, so the caller finds the chosen filter by
 * looking that index up in the same array it passed in.
 */
package com.app.emoji.background.photo.edit

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ja.burhanrashid52.photoeditor.PhotoFilter

class FiltersAdapter(val filters: Array<PhotoFilter>, private val context: Context,
                     private val listener: (Int) -> Unit) : RecyclerView.Adapter<FiltersAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(filters[position], position, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context), parent)
    }

    override fun getItemCount() = filters.size

    class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.filter_row, parent, false)) {
        fun bind(filter: PhotoFilter, position: Int, listener: (Int) -> Unit) = with(itemView) {
            findViewById<TextView>(R.id.filterName).text = filter.name
            // The listener receives the position captured when this row was bound. A rebind
            // replaces the click handler, so the row always reports the position of its latest
            // binding.
            setOnClickListener { listener(position) }
        }
    }
}
