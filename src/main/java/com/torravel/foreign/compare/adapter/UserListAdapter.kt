/*
 * Lists users and keeps one of them selected. Tapping a row clears selected on every user in the
 * shared users list, marks the tapped user and redraws all rows.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.measure.history.user.UserViewHolder
import com.torravel.foreign.user.model.UserModel
import com.qnniu.masaru.R

class UserListAdapter(private val context: Context, val users: ArrayList<UserModel>, private val mode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_unknown_assign, parent, false), context, mode)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is UserViewHolder -> {
                val user = users[position]
                holder.bindUser(user)
                // Users are matched by serverId, and find marks only the first user with that id.
                // notifyDataSetChanged rebinds every row, so the row that was selected before is
                // redrawn as well.
                holder.rootLayout.setOnClickListener {
                    users.forEach { it.selected = false }
                    users.find { it.serverId == user.serverId }?.let {
                        it.selected = true
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }
}
