/*
 * Shows NotificationModel items in a RecyclerView, with one extra footer row at the end once the
 * list is non-empty. getItemCount and getItemViewType both treat any position at or past
 * notifications.size as the footer. onCreateViewHolder inflates the holder that matches each type,
 * and onBindViewHolder fills the notification rows and sends taps to
 * NotificationPresenter.onNotificationClick. Callers grow the list with addNotifications, set
 * every readFlag with markAllRead and clear showLoadMore with stopLoadMore.
 */
package com.torravel.foreign.user.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.message.presenter.NotificationPresenter
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.user.model.NotificationModel
import com.qnniu.masaru.R
import java.util.Date

class NotificationAdapter(private val context: Context, val presenter: NotificationPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TYPE_NORMAL = 0
    private val TYPE_LOAD_MORE = 1
    val notifications = arrayListOf<NotificationModel>()

    private var showLoadMore = true

    /**
     * Appends the new items and notifies only the new range. If the list was empty, the footer row
     * appears at the same moment, so the count is one larger. For example, adding 5 to an empty
     * list inserts 6 positions starting at 0, while adding 5 to a list of 10 inserts 5 positions
     * at 10.
     */
    fun addNotifications(tempList: List<NotificationModel>) {
        val lastIndex = notifications.size
        notifications.addAll(tempList)
        notifyItemRangeInserted(lastIndex, if (lastIndex == 0 && tempList.isNotEmpty()) tempList.size + 1 else tempList.size)
    }

    fun markAllRead() {
        for (noti in notifications) {
            noti.readFlag = 1
        }
        notifyDataSetChanged()
    }

    fun stopLoadMore() {
        showLoadMore = false
        notifyDataSetChanged()
    }

    /**
     * An empty list has no footer, so nothing is shown. Otherwise one row is added at the end, so
     * 3 notifications give 4 items.
     */
    override fun getItemCount(): Int {
        val size = notifications.size
        if (size == 0) {
            return 0
        } else {
            return size + 1
        }
    }

    /**
     * With 3 notifications, positions 0 to 2 are normal and position 3 is the footer. An empty
     * list reports the normal type for every position.
     */
    override fun getItemViewType(position: Int): Int {
        val size = notifications.size
        if (size != 0 && position >= size) return TYPE_LOAD_MORE
        else return TYPE_NORMAL
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (viewHolder is NotificationViewHolder) {
            //顶部的分隔线
            if (position == 0) {
                viewHolder.topDivider.visibility = View.VISIBLE
            } else {
                viewHolder.topDivider.visibility = View.GONE
            }
            // Protects the notifications lookup below when the list is empty.
            if (notifications.isEmpty()) return
            val note = notifications[position]
            ImageUtils.displayImage(note.picture, viewHolder.notificationIv, R.drawable.icon_notification_default)
            viewHolder.titleTv.text = note.title//标题
            // sendAt is multiplied by 1000 because Date takes milliseconds, so sendAt is held in
            // seconds.
            viewHolder.timeTv.text = DateUtils.formatDateStyled(Date(note.sendAt * 1000L), 3)//时间


            // The listener passes the position and model captured at this bind.
            viewHolder.rootLl.setOnClickListener { presenter.onNotificationClick(position, note) }

        } else if (viewHolder is LoadMoreViewHolder) {
            if (showLoadMore) {
                viewHolder.rootLl.visibility = View.VISIBLE
            } else {
                viewHolder.rootLl.visibility = View.GONE
            }
            //加载更多已隐藏
            viewHolder.rootLl.visibility = View.GONE
        }
    }

    /**
     * Any view type other than the two known ones falls back to a normal notification row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_NORMAL) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false)
            viewHolder = NotificationViewHolder(view)
        } else if (viewType == TYPE_LOAD_MORE) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_notification_load_more, parent, false)
            viewHolder = LoadMoreViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false)
            viewHolder = NotificationViewHolder(view)
        }
        return viewHolder
    }

    inner class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //整个设置项的ll
        val rootLl: LinearLayout = itemView.findViewById(R.id.root_ll)
        //顶部的分割线
        val topDivider: View = itemView.findViewById(R.id.top_divider)
        val notificationIv: ImageView = itemView.findViewById(R.id.notification_iv)
        val titleTv: TextView = itemView.findViewById(R.id.notification_title_tv)
        val timeTv: TextView = itemView.findViewById(R.id.notification_time_tv)
    }

    inner class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //整个设置项的ll
        val rootLl: LinearLayout = itemView.findViewById(R.id.root_ll)
    }
}
