/*
 * Unit settings menu. It lists a weight-unit row and a length-unit row in a RecyclerView through
 * UnitShiftAdapter, and tapping a row opens WeightUnitShiftActivity or HeightUnitShiftActivity.
 * The order of the list fixes the positions that the click listener checks.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.R
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.system.view.adapter.UnitShiftAdapter

class UnitShiftActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_unit_shift
    }

    override fun initViews() {
        titleBar?.apply {
            setCaptionText(getString(R.string.circumference_change_unit))
            setTheme(currentThemeColor)
        }
        // Row order is a contract with the listener below: index 0 must be weight and index 1
        // length. Any other position is ignored.
        val contentList = ArrayList<String>()
        contentList.add(getString(R.string.circumference_weight_unit))
        contentList.add(getString(R.string.circumference_length_unit))

        mAdapter = UnitShiftAdapter(this, contentList)
        mAdapter.setItemClickListener { position, t ->
            if (position == 0) {
                startActivity(WeightUnitShiftActivity.createIntent(context))
            } else if (position == 1) {
                startActivity(HeightUnitShiftActivity.createIntent(context))
            }
        }

        // With a LinearLayoutManager the two rows show as a plain vertical list.
        mRecyclerView = findViewById(R.id.recycleView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Assigned in initViews, and reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: UnitShiftAdapter

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, UnitShiftActivity::class.java)
        }
    }
}
