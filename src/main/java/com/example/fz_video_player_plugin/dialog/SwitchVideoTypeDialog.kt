/*
 * A dialog that lists text labels, marks the one equal to current and, on a tap, closes and
 * reports the tapped position. initList fills the title and a vertical RecyclerView. Calling it
 * again replaces the adapter.
 */
package com.example.fz_video_player_plugin.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.fz_video_player_plugin.R
import com.example.fz_video_player_plugin.custom.OnValueCallBack

/**
 * Picker for one of several labels (qualities, speeds). The current one is marked; a tap reports the tapped
 * position and closes the dialog.
 */
class SwitchVideoTypeDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    init {
        setContentView(R.layout.dialog_selector)
    }

    fun initList(title: String, list: List<String>?, current: String?, callBack: OnValueCallBack<Int>) {
        // A null list shows an empty picker.
        val items = list ?: emptyList()
        findViewById<TextView>(R.id.tvTitle).text = title
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_selector_item, parent, false)
                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Labels are compared by string equality, so with a null current none is marked
                // and every duplicate of current is marked.
                val selected = items[position] == current
                val tvItem = holder.itemView.findViewById<TextView>(R.id.tvItem)
                tvItem.text = items[position]
                tvItem.setTextColor(if (selected) Color.parseColor("#FF5A5F") else Color.WHITE)
                holder.itemView.findViewById<View>(R.id.indicator).visibility = if (selected) View.VISIBLE else View.INVISIBLE
                // The dialog is dismissed before the callback runs.
                holder.itemView.setOnClickListener {
                    dismiss()
                    // adapterPosition is read at tap time, so it is the row's current position in
                    // the adapter.
                    callBack.callback(holder.adapterPosition)
                }
            }

            override fun getItemCount(): Int = items.size
        }
    }
}
