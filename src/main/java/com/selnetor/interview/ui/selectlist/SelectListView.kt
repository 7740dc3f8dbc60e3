package com.selnetor.interview.ui.selectlist

import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.entity.Industry

/**
 * requestSuccess is called only by loadSubIndustries, after its list is refreshed.
 */
interface SelectListView : IView {

    /**
     * Item selected.
     *
     * @param item the item
     */
    fun itemSelect(item: Industry)


    /**
     * Request success.
     */
    fun requestSuccess()
}
