/*
 * Binds one user row in a RecyclerView: the avatar, the display name and a selection icon. The
 * icon is the check bitmap recoloured with the holder's color when the user is selected, and the
 * plain unselected bitmap otherwise.
 */
package com.torravel.foreign.measure.history.user

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.imageview.CircleImageView
import com.torravel.foreign.user.model.UserModel
import com.qnniu.masaru.R

class UserViewHolder(itemView: View, private val context: Context, private val color:Int) : RecyclerView.ViewHolder(itemView) {

    /**
     * Public, unlike the other views, so code outside the holder can reach the row's root layout.
     */
    val rootLayout : RelativeLayout = itemView.findViewById(R.id.root_rl)
    private val avatarView: CircleImageView = itemView.findViewById(R.id.avatarIv)
    private val nameView: TextView = itemView.findViewById(R.id.nameTv)
    private val stateView: ImageView = itemView.findViewById(R.id.stateIv)

    fun bindUser(userModel: UserModel) {
        userModel.loadAvatar(avatarView)
        nameView.text = userModel.displayName
        // Both images are rebuilt on every bind, so the icon always follows userModel.selected.
        // The unselected resource must be a BitmapDrawable, or the cast throws ClassCastException.
        val bitmap=if(userModel.selected){
            ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(context.resources, R.drawable.choose_blue_background),  color)
        }else{
            (context.resources.getDrawable(R.drawable.unchoose_background)as BitmapDrawable).bitmap
        }
        stateView.setImageBitmap(bitmap)

    }

}
