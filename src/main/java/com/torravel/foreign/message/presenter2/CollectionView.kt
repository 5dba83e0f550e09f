/*
 * Empty marker interface giving an ActivityView a collection-screen type, as held by ViewHolder.
 */
package com.torravel.foreign.message.presenter2

import com.torravel.foreign.base.view.ActivityView

interface CollectionView : ActivityView {
}
