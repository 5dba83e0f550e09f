/*
 * Supplies view factories and Anko DSL builders for a preconfigured pull-to-refresh layout, circle
 * images, title bars and horizontal linear layouts, plus a helper that spaces LinearLayout
 * children with an invisible divider.
 */
package app.ui.helper

import android.content.Context
import android.view.ViewManager
import android.widget.LinearLayout
import app.drawable.SpacerDrawable
import com.torravel.foreign.other.widget.imageview.CircleImageView
import com.torravel.foreign.titlebar.TitleBar
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko._LinearLayout

private val ptrLayoutFactory: (Context) -> PtrClassicFrameLayout = { ctx ->
    PtrClassicFrameLayout(ctx).apply {
        // header的移除时长
        setDurationToClose(200)
        // header回弹时间
        setDurationToCloseHeader(1000)
        isKeepHeaderWhenRefresh = true
        // False makes the refresh start when the finger is released, not as soon as the pull
        // distance is reached.
        setPullToRefresh(false)
        // The pull offset is divided by this resistance, so a 170px drag moves the header about
        // 100px.
        resistance = 1.7f
    }
}

val circleImageFactory: (Context) -> CircleImageView = { ctx -> CircleImageView(ctx) }

private val titleBarFactory: (Context) -> TitleBar = { ctx -> TitleBar(ctx) }

val horizontalLayoutFactory: (Context) -> _LinearLayout = { ctx -> _LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL } }

/**
 * Theme 0 means no theme override; ankoView builds the layout from the factory and then runs init
 * on it.
 */
inline fun ViewManager.horizontalLayout(init: _LinearLayout.() -> Unit): _LinearLayout = ankoView(horizontalLayoutFactory, 0, init)
inline fun Context.horizontalLayout(init: _LinearLayout.() -> Unit): _LinearLayout = ankoView(horizontalLayoutFactory, 0, init)

/**
 * Orientation is read when this is called, so set it first; SHOW_DIVIDER_MIDDLE puts gaps only
 * between children, e.g. three children with space 10 get two 10px gaps and none at the ends.
 */
fun LinearLayout.itemSpace(space: Int) {
    if (orientation == LinearLayout.VERTICAL) {
        dividerDrawable = SpacerDrawable(0, space)
    } else {
        dividerDrawable = SpacerDrawable(space, 0)
    }
    showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
}
