// Stands in for Anko 0.10 (sdk27 views), which is not served: builders that add plain Android views to a parent.
package org.jetbrains.anko

import android.view.View
import android.view.ViewManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.textView(init: TextView.() -> Unit = {}) = ankoView(::TextView, 0, init)
/**
 * The text here, and the image in imageView below, is set before init, which can replace it; Anko
 * runs init first, so its argument wins.
 */
inline fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit = {}) = ankoView(::TextView, 0) { setText(text); init() }
inline fun ViewManager.textView(text: Int, init: TextView.() -> Unit = {}) = ankoView(::TextView, 0) { setText(text); init() }

inline fun ViewManager.button(init: Button.() -> Unit = {}) = ankoView(::Button, 0, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}) = ankoView(::ImageView, 0, init)
inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}) =
    ankoView(::ImageView, 0) { setImageResource(imageResource); init() }

inline fun ViewManager.view(init: View.() -> Unit = {}) = ankoView(::View, 0, init)
inline fun ViewManager.space(init: Space.() -> Unit = {}) = ankoView(::Space, 0, init)
inline fun ViewManager.progressBar(init: ProgressBar.() -> Unit = {}) = ankoView(::ProgressBar, 0, init)
