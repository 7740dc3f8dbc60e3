/*
 * Lets the user edit a company's name, industry and scale, starting from a CompanyDetails passed
 * in the "jump_data" extra. initViews fills the form from that object and wires two picker rows to
 * SelectListActivity. onActivityResult writes the picked codes back into the same object and
 * updates the row labels. The save button reads the name from the text field and sends it, with
 * the object's industry and scale, to EditCompanyInfoPresenter. The screen shows a toast and
 * closes when the presenter reports success through changeCompanySuccess.
 */
package com.selnetor.interview.ui.company.edit.card

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.interview.R
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.entity.Industry
import com.selnetor.interview.entity.UploadImage
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.company.edit.info.EditCompanyInfoPresenter
import com.selnetor.interview.ui.company.edit.info.EditCompanyInfoView
import com.selnetor.interview.ui.selectlist.SelectListActivity
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.showToast
import com.selnetor.interview.util.SelectListUtils
import kotlinx.android.synthetic.main.activity_edit_business_card.*

class EditBusinessCardActivity : AppBaseActivity<EditCompanyInfoPresenter>(), EditCompanyInfoView {

    // Read lazily on first access, which is fillForm during initViews. The same instance is then
    // mutated by onActivityResult, so picked values are still there when the save button builds
    // its map.
    private val item: CompanyDetails by lazy { intent.getParcelableExtra<CompanyDetails>("jump_data") }

    companion object {
        fun start(context: Context, item: CompanyDetails) {
            val intent = Intent(context, EditBusinessCardActivity::class.java)
            // start stores the extra under "jump_data"; the lazy item reads that same key.
            intent.putExtra("jump_data", item)
            context.startActivity(intent)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        this.setTitle("编辑企业名片")
        fillForm()
        setupSelectClicks()
        tv_re_set.setOnClickListener {
            val companyName = edit_company_name.text.toString()
            if (companyName.isEmpty()) {
                showToast("请填写企业名称")
                return@setOnClickListener
            }
            // The name comes from the field, but industry and scale come from item, which the
            // pickers update. Either may still be empty.
            val map: HashMap<String, String> = hashMapOf("company_name" to companyName, "industry" to item.industry, "company_scale" to item.companyScale)
            mPresenter.updateCompanyInfo(map)
        }
    }

    private fun setupSelectClicks() {
        tv_select_scale.setOnClickListener {
            // SELECT_COMPANY_SCALE must match the scale branch in onActivityResult.
            SelectListActivity.startForResult(this, SelectListActivity.SELECT_COMPANY_SCALE)
        }

        tv_select_industry.setOnClickListener {
            SelectListActivity.startIndustryForResult(this)
        }
    }

    private fun fillForm() {
        edit_company_name.setText(StringUtil.nullToEmpty(item.companyName))
        // The scale is stored as a code, so it is turned into display text through
        // SelectListUtils. The industry row shows industryName directly.
        tv_select_scale.setRightString(SelectListUtils.getCompanySize(item.companyScale))
        tv_select_industry.setRightString(item.industryName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data returns before the result code is checked, so the form and item
        // stay unchanged.
        if (data == null) return
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            SelectListActivity.INDUSTRY_SELECT -> {
                val addResult = data.getParcelableExtra<Industry>("jump_data")
                tv_select_industry.setRightString(addResult.industryName)
                // Both pickers return an Industry. item is only updated when id differs from
                // industryId. For example, with id "3" and industryId "3", the label changes but
                // item.industry keeps its old value.
                if (!TextUtils.equals(addResult.id, addResult.industryId))
                    item.industry = addResult.id
            }
            SelectListActivity.SELECT_COMPANY_SCALE -> {
                val sizeResult = data.getParcelableExtra<Industry>("jump_data")
                tv_select_scale.setRightString(sizeResult.industryName)
                if (!TextUtils.equals(sizeResult.id, sizeResult.industryId))
                    item.companyScale = sizeResult.id
            }
        }
    }

    override fun initVariables() {
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    // The presenter gets this activity as its view and reports back through uploadCompany and
    // changeCompanySuccess.
    override fun createPresenter(): EditCompanyInfoPresenter = EditCompanyInfoPresenter(this)

    override fun initContentView(): Int = R.layout.activity_edit_business_card

    // Left empty because this screen uploads no image.
    override fun uploadCompany(item: UploadImage) {

    }

    // The isCompany flag is not checked, so any callback shows the toast and closes the screen.
    override fun changeCompanySuccess(isCompany: Boolean) {
        showToast("修改企业资料成功")
        finish()
    }
}
