/*
 * Shows the mall tab as a web page hosted in a child Html5TabFragment. createView inflates the
 * layout and calls showMallFragment, which adds a new page into fragmentContainer through the
 * activity's fragment manager. As the tab changes, onHiddenFromUser and onVisibleToUser hide and
 * show that same page. Both visibility callbacks read curFragment, so they rely on createView
 * having run first. The ProductTypeView methods are empty.
 */
package com.torravel.foreign.product.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.h5.bean.H5TabItem
import com.torravel.foreign.producttype.ProductTypePresenter
import com.torravel.foreign.producttype.ProductTypeView
import com.torravel.foreign.product.model.ProductTypeModel
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.hybrid.url.H5UrlBuilder
import com.torravel.foreign.html5tab.Html5TabFragment
import com.qnniu.masaru.R
import com.yolanda.health.qnbaselibrary.statusbar.StatusBarBuilder

class MallTabFragment : BaseMvpFragment<ProductTypePresenter, ProductTypeView>(), ProductTypeView {
    lateinit var titleBar: TitleBar
    lateinit var fragmentContainer: FrameLayout

    /**
     * Holds the page added by the latest showMallFragment call. The visibility callbacks and the
     * next showMallFragment all act on it.
     */
    private lateinit var curFragment: Fragment

    private fun setupViews() {
    }

    override val presenter by lazy { createPresenter() }

    fun createPresenter(): ProductTypePresenter {
        return ProductTypePresenter(this)
    }

    override fun createView(context: Context, inflater: LayoutInflater): View {
        val rootView = inflater.inflate(R.layout.new_product_fragment, null)
        titleBar = rootView.findViewById(R.id.titleBar)
        fragmentContainer = rootView.findViewById(R.id.fragmentContainer)
        setupViews()
        showMallFragment()
        return rootView
    }

    private fun showMallFragment(){
        // Needs an attached activity, since activity!! throws when there is none.
        val fragmentTransaction = activity!!.supportFragmentManager.beginTransaction()
        val h5TabItem = H5TabItem().apply {
            // The page address is the H5UrlBuilder base followed by the fixed MallHome.html path.
            url = H5UrlBuilder.buildH5Url() + "/MallHome.html"
            title = "商城"
        }
        // A recreated view replaces the page added for the view before it.
        if (::curFragment.isInitialized) fragmentTransaction.remove(curFragment)
        curFragment =  Html5TabFragment.newInstance(h5TabItem)
        fragmentTransaction.add(R.id.fragmentContainer, curFragment)
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, where commit would throw.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onHiddenFromUser() {
        super.onHiddenFromUser()
        val fragmentTransaction = activity!!.supportFragmentManager.beginTransaction()
        // The isHidden check skips an empty commit when the page is already hidden.
        if(!curFragment.isHidden) {
            fragmentTransaction.hide(curFragment)
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        if(curFragment.isHidden) {
            val fragmentTransaction = activity!!.supportFragmentManager.beginTransaction()
            fragmentTransaction.show(curFragment)
            fragmentTransaction.commitAllowingStateLoss()
        }
        // Resets the status bar to white every time this tab is shown.
        StatusBarBuilder.with(this).reset().statusBarColor(R.color.white).statusBarDarkFont(true,
                .2f).fitsSystemWindows(true).keyboardEnable(true).init()
    }

    override fun showProductTypes(list: List<ProductTypeModel>) {
    }

    override fun showLoadError() {
    }
}
