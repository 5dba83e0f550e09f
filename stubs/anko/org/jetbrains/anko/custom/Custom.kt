// Stands in for Anko 0.10 (org.jetbrains.anko.custom), which is not served: adds a view made by a factory.
package org.jetbrains.anko.custom

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.AnkoInternals

/** Makes the view in the parent's context (themed when [theme] names a style), runs [init], adds it to the parent. */
inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit = {}): T =
    AnkoInternals.addView(this, factory(AnkoInternals.themed(AnkoInternals.contextOf(this), theme)).apply(init))

/** Makes a view that has no parent yet. */
inline fun <T : View> Context.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit = {}): T =
    factory(AnkoInternals.themed(this, theme)).apply(init)

/** Makes the view and shows it as the activity's content. */
inline fun <T : View> Activity.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit = {}): T =
    factory(AnkoInternals.themed(this, theme)).apply(init).also { setContentView(it) }
