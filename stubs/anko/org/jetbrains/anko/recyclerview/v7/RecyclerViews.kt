// Stands in for Anko 0.10 (recyclerview-v7), which is not served: adds a RecyclerView to a parent.
package org.jetbrains.anko.recyclerview.v7

import android.view.ViewManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.recyclerView(init: RecyclerView.() -> Unit = {}) = ankoView(::RecyclerView, 0, init)
