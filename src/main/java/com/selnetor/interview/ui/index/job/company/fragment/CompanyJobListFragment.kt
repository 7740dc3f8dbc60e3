/*
 * Lists a company's jobs in a RecyclerView and opens a job's detail screen on tap. The job list
 * arrives through the arguments bundle from newInstance, is read once through a lazy property, and
 * is copied into the adapter in initViews.
 */
package com.selnetor.interview.ui.index.job.company.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.interview.R
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.ui.adapter.CompanyJobsListAdapter
import com.selnetor.interview.ui.base.AppBaseFragment
import com.selnetor.interview.ui.index.job.detail.JobDetailActivity
import com.selnetor.interview.util.initRecyclerView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.view_recycler_view.*

class CompanyJobListFragment : AppBaseFragment<BasePresenter<*>>(), IView {
  companion object {
    fun newInstance(list: ArrayList<JobDetails>): CompanyJobListFragment {
      val bundle = Bundle()
      val fragment = CompanyJobListFragment()
      // The key must match the one read in the lazy list property below.
      bundle.putParcelableArrayList("jump_data", list)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun createPresenter(): BasePresenter<*>? = null

  override fun initContentView(): Int = R.layout.view_recycler_view

  private val adapter by lazy { CompanyJobsListAdapter() }
  // Read on first access only; it is null when the fragment has no arguments or the key is
  // missing.
  private val list by lazy {
    arguments?.getParcelableArrayList<JobDetails>("jump_data")
  }

  override fun initViews(view: View) {
    recycler_view.setBackgroundColor(Color.WHITE)
    // Rows are separated by a 7 dp divider converted to pixels.
    recycler_view.initRecyclerView(adapter,
        HorizontalDividerItemDecoration.Builder(context).
            size(SizeUtils.dp2px(7.toFloat()))
            .color(Color.parseColor("#F4F4F4")).build())
    // Clearing first means that building the views again replaces the rows rather than appending a
    // second copy.
    adapter.data.clear()
    list?.let {
      adapter.data.addAll(it)
      adapter.notifyDataSetChanged()
    }
    adapter.setOnItemClickListener { adapter, _, position ->
      (adapter.data[position]as JobDetails).apply {
        JobDetailActivity.start(mActivity, id)
      }
    }

  }

  override fun initVariables() {
  }

  override fun initData(savedInstanceState: Bundle?) {
  }

  override fun loadLazyData() {
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
