// Stands in for Anko 0.10 (sdk27-listeners), which is not served: click handler as a lambda.
package org.jetbrains.anko.sdk27.listeners

import android.view.View

fun View.onClick(handler: (View?) -> Unit) = setOnClickListener(handler)
