/*
 * Builds a screen with a title bar and a divided list of related products, then asks a
 * RelatedProductPresenter to load them. The list comes back through showRelatedProducts and goes
 * into ProductListAdapter. createView must assign recyclerView and mTitleBar before setupViews
 * runs, because setupViews reads both lateinit fields. It also first touches adapterLazy, whose
 * initializer needs recyclerView.
 */
package com.torravel.foreign.product.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.product.adapter.ProductListAdapter
import com.torravel.foreign.product.model.ProductModel
import com.torravel.foreign.related.RelatedProductPresenter
import com.torravel.foreign.related.RelatedProductView
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.qnniu.masaru.R
import org.jetbrains.anko.dip

class ProductFragment : BaseMvpFragment<RelatedProductPresenter, RelatedProductView>(),
    RelatedProductView {
    lateinit var recyclerView: RecyclerView
    val adapterLazy by lazy {
        // Built on first access, so recyclerView must already be assigned. The presenter given to
        // it comes from its own createPresenter call.
        ProductListAdapter(requireContext(), recyclerView, createPresenter())
    }
    val layoutManagerLazy by lazy {
        LinearLayoutManager(context)
    }
    lateinit var mTitleBar: TitleBar

    override fun createView(context: Context, inflater: LayoutInflater): View {
        val rootView = inflater.inflate(R.layout.old_product_fragment, null)

        recyclerView = rootView.findViewById(R.id.product_rv) as RecyclerView
        // Puts a 5 dp gap in the divider colour between rows; dip converts 5 to pixels for the
        // screen density.
        val itemDecoration = DividerDecoration.Builder()
            .setSize(requireActivity().dip(5))
            .setColor(resources.getColor(R.color.list_divider_color))
            .build()
        recyclerView.addItemDecoration(itemDecoration)
        mTitleBar = rootView.findViewById(R.id.titleBar) as TitleBar
        initListeners()
        setupViews()
        return rootView
    }


    private fun initListeners() {

    }

    override val presenter by lazy { createPresenter() }

    /**
     * Each call builds a new presenter bound to this fragment. The presenter property, the adapter
     * and the load in setupViews each get their own instance.
     */
    fun createPresenter(): RelatedProductPresenter {
        return RelatedProductPresenter(this)

    }

    override fun showRelatedProducts(list: ArrayList<ProductModel>) {
        adapterLazy?.setItems(list)
    }

    private fun setupViews() {
        mTitleBar.titleTv.text = StringUtils.formatTwoResources(
            context,
            R.string.tabtar_product_title,
            R.string.app_name
        )
        recyclerView.layoutManager = layoutManagerLazy
        recyclerView.adapter = adapterLazy
        // Loading starts only after the adapter is attached, so a list delivered to
        // showRelatedProducts lands in a visible RecyclerView.
        createPresenter().loadRelatedProducts()
    }

}
