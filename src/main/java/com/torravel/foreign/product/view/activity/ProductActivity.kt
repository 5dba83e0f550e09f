/*
 * Shows the products of one product type passed in through the launching Intent. initViews
 * inflates the layout and binds titleBar, productType and productRv. initData then reads the
 * Parcelable extra, sets up the list and, only when a type is present, shows the progress dialog
 * and asks the presenter to load products. The presenter answers through showProducts, which hides
 * the dialog and hands the list to the adapter. The companion object builds the launching Intent
 * with the same extra key that initData reads.
 */
package com.torravel.foreign.product.view.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.PresenterActivity
import com.torravel.foreign.product.model.ProductModel
import com.torravel.foreign.product.model.ProductTypeModel
import com.torravel.foreign.product.adapter.ProductLinkAdapter
import com.torravel.foreign.producttype.ProductListPresenter
import com.torravel.foreign.producttype.ProductListView
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.util.display.DensityUtils
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.qnniu.masaru.R
import org.jetbrains.anko.dip

class ProductActivity : PresenterActivity<ProductListPresenter, ProductListView>(), ProductListView {

    private var productTypeModel: ProductTypeModel? = null

    /**
     * Created on first access; it is shown while products load and dismissed both in showProducts
     * and in onDestroy.
     */
    private val progressDialog by lazy { ProgressDialog(this) }

    override fun showProducts(products: List<ProductModel>) {
        progressDialog?.dismiss()
        adapter.setItems(products as ArrayList<ProductModel>)
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
    }

    override val presenter: ProductListPresenter get() {
        return ProductListPresenter(this)
    }

    private val adapter: ProductLinkAdapter by lazy {
        ProductLinkAdapter(this)
    }

    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Uses titleBar, productRv and productType, which are only assigned in initViews, so initViews
     * must already have run or the lateinit access throws.
     */
    override fun initData() {
        intent?.let {
            productTypeModel = it.getParcelableExtra(productTypeExtraKey)
        }

        titleBar.setBackClickListener {
            finish()
        }

        productRv.layoutManager = layoutManager
        productRv.adapter = adapter

        //增加分割线
        productRv.addItemDecoration(DividerDecoration.Builder()
                .setSize(dip(3))
                .setColor(resources.getColor(R.color.list_divider_color))
                .setStartOffset(DensityUtils.dpToPx(20f)).setEndOffset(DensityUtils.dpToPx(20f))
                .build())
        // With no type in the Intent, the title stays unset and no load starts, so the list stays
        // empty and no dialog appears.
        productTypeModel?.let {
            productType.text = it.name

            //加载对应基础信息
            progressDialog?.show()
            presenter.loadProducts(it)
        }

    }

    override fun initViews() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.product_activity, null)
        titleBar = contentView.findViewById<View>(R.id.titleBar) as TitleBar
        productType = contentView.findViewById(R.id.productType)
        productRv = contentView.findViewById(R.id.productRv)
        setContentView(contentView)
    }

    lateinit var productType: TextView

    lateinit var productRv: RecyclerView

    companion object {

        /**
         * The single key that both createIntent and initData use, so the Parcelable written by one
         * is found by the other.
         */
        private val productTypeExtraKey = "product_type_model"

        fun createIntent(context: Context, productTypeModel: ProductTypeModel) : Intent {
            return Intent(context, ProductActivity::class.java)
                    .putExtra(getProductTypeExtraKey(), productTypeModel)
        }

        /**
         * Same result as createIntent; it only delegates.
         */
        fun newIntent(context: Context, productTypeModel: ProductTypeModel) = createIntent(context, productTypeModel)

        fun getProductTypeExtraKey() : String {
            return productTypeExtraKey
        }
    }
}
