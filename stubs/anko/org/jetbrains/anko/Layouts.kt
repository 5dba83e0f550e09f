// Stands in for Anko 0.10 (commons/sdk27 layouts), which is not served: layout classes with lparams and their DSL builders.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import org.jetbrains.anko.custom.ankoView

object AnkoInternals {
    /**
     * Both casts assume a ViewGroup parent and throw ClassCastException otherwise; Anko also
     * accepts its AnkoContext as a parent and throws AnkoException for anything else.
     */
    fun contextOf(manager: ViewManager): Context = (manager as ViewGroup).context

    /**
     * A nonzero theme that is not a style resource is dropped here, whereas Anko wraps the context
     * for any nonzero theme.
     */
    fun themed(ctx: Context, theme: Int): Context =
        if (theme != 0 && runCatching { ctx.resources.getResourceTypeName(theme) }.getOrNull() == "style")
            ContextThemeWrapper(ctx, theme) else ctx

    fun <T : View> addView(manager: ViewManager, view: T): T = view.also { (manager as ViewGroup).addView(it) }
}

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: LinearLayout.LayoutParams.() -> Unit = {}): T =
        apply { layoutParams = LinearLayout.LayoutParams(width, height).apply(init) }
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: RelativeLayout.LayoutParams.() -> Unit = {}): T =
        apply { layoutParams = RelativeLayout.LayoutParams(width, height).apply(init) }
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: FrameLayout.LayoutParams.() -> Unit = {}): T =
        apply { layoutParams = FrameLayout.LayoutParams(width, height).apply(init) }
}

open class _ScrollView(ctx: Context) : ScrollView(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: FrameLayout.LayoutParams.() -> Unit = {}): T =
        apply { layoutParams = FrameLayout.LayoutParams(width, height).apply(init) }
}

@PublishedApi internal val verticalFactory = { ctx: Context -> _LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL } }

inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}) = ankoView(verticalFactory, 0, init)
inline fun Context.verticalLayout(init: _LinearLayout.() -> Unit = {}) = ankoView(verticalFactory, 0, init)
inline fun Activity.verticalLayout(init: _LinearLayout.() -> Unit = {}) = ankoView(verticalFactory, 0, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}) = ankoView(::_LinearLayout, 0, init)
inline fun Context.linearLayout(init: _LinearLayout.() -> Unit = {}) = ankoView(::_LinearLayout, 0, init)
inline fun Activity.linearLayout(init: _LinearLayout.() -> Unit = {}) = ankoView(::_LinearLayout, 0, init)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit = {}) = ankoView(::_RelativeLayout, 0, init)
inline fun Context.relativeLayout(init: _RelativeLayout.() -> Unit = {}) = ankoView(::_RelativeLayout, 0, init)
inline fun Activity.relativeLayout(init: _RelativeLayout.() -> Unit = {}) = ankoView(::_RelativeLayout, 0, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}) = ankoView(::_FrameLayout, 0, init)
inline fun Context.frameLayout(init: _FrameLayout.() -> Unit = {}) = ankoView(::_FrameLayout, 0, init)

inline fun ViewManager.scrollView(init: _ScrollView.() -> Unit = {}) = ankoView(::_ScrollView, 0, init)
