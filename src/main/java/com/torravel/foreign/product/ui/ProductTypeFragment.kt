/*
 * Lists product types in a RecyclerView and opens the one the user taps. createView inflates the
 * layout and adds a divider. setupRecycler then attaches the adapter and click listener, shows a
 * progress dialog and asks a presenter for the types. The presenter answers through
 * showProductTypes, which fills the adapter, or through showLoadError, and both of them dismiss
 * the dialog. A tap goes to openProductType, which chooses between an external link and
 * ProductActivity.
 */
package com.torravel.foreign.product.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.util.display.DensityUtils
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.torravel.foreign.product.adapter.ProductTypeAdapter
import com.torravel.foreign.producttype.ProductTypePresenter
import com.torravel.foreign.producttype.ProductTypeView
import com.torravel.foreign.product.model.ProductTypeModel
import com.torravel.foreign.product.view.activity.ProductActivity
import com.torravel.foreign.titlebar.TitleBar
import com.qnniu.masaru.R
import org.jetbrains.anko.dip

class ProductTypeFragment : BaseMvpFragment<ProductTypePresenter, ProductTypeView>(), ProductTypeView {
    lateinit var titleBar: TitleBar
    lateinit var recyclerView: RecyclerView
    lateinit var productSource: TextView

    /**
     * The adapter, layout manager and progress dialog are all lazy and built from
     * requireContext(). They are first created in setupRecycler, while the fragment is attached.
     */
    val adapter by lazy {
        ProductTypeAdapter(requireContext())
    }

    val layoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    private val progressDialog: ProgressDialog? by lazy {
        ProgressDialog(requireContext())
    }

    private fun setupTitleBar() {
    }

    private fun setupRecycler() {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.setListener(object: ProductTypeAdapter.ProductTypeClickListener {
            override fun onItemClick(data: ProductTypeModel) {
                openProductType(data)
            }
        })
        productSource.text = "More from ${getString(R.string.app_name)}"

        // Shown before the request. showProductTypes, showLoadError and onDestroyView each dismiss it, but a
        // null response calls neither view method, so the dialog then stays until onDestroyView.
        progressDialog?.show()
        // This calls createPresenter() directly, so the request runs on a new ProductTypePresenter
        // rather than on the lazy presenter property. That new presenter still holds this fragment
        // as its view.
        createPresenter().loadProductTypes()
    }

    private fun openProductType(productType: ProductTypeModel) {
        // A type with a non-empty jumpLink opens that link with an ACTION_VIEW intent, so a web
        // address, for example, goes to whatever app handles it. A null or empty link opens
        // ProductActivity for the type instead.
        if (!productType.jumpLink.isNullOrEmpty()) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(productType.jumpLink)
            requireContext().startActivity(intent)
        } else {
            requireContext().startActivity(ProductActivity.newIntent(requireContext(), productType))
        }
    }

    override val presenter by lazy { createPresenter() }

    fun createPresenter(): ProductTypePresenter {
        return ProductTypePresenter(this)
    }

    override fun createView(context: Context, inflater: LayoutInflater): View {
        val rootView = inflater.inflate(R.layout.product_fragment, null)
        recyclerView = rootView.findViewById(R.id.product_type_rv)
        productSource = rootView.findViewById(R.id.productSource)
        // 分隔线
        recyclerView.addItemDecoration(DividerDecoration.Builder()
                .setSize(requireActivity().dip(3))
                .setColor(resources.getColor(R.color.list_divider_color))
                .setStartOffset(DensityUtils.dpToPx(20f))
                .setEndOffset(DensityUtils.dpToPx(20f))
                .build())
        titleBar = rootView.findViewById(R.id.titleBar)
        setupTitleBar()
        // setupRecycler uses recyclerView and productSource, so it must run after the findViewById
        // calls above.
        setupRecycler()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        progressDialog?.dismiss()
    }

    override fun showProductTypes(list: List<ProductTypeModel>) {
        progressDialog?.dismiss()
        adapter.setItems(list as ArrayList<ProductTypeModel>)
    }

    override fun showLoadError() {
        progressDialog?.dismiss()
    }
}
