/*
 * Lets a company pick a business-license image and submit it for review. loadData asks the
 * presenter for the company record, and getCompanySuccess reads its checkStatus to decide the
 * submit button's state. Status 1 shows the stored license and locks the button. Statuses 0 and 3
 * wire the button to upload imagePath. The picker result comes back through onActivityResult and
 * fills imagePath, which the submit listener reads later. submitSuccess closes the screen once the
 * presenter's two-step submission completes.
 */
package com.selnetor.interview.ui.company.certification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import com.selnetor.interview.R
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.loadRounded
import com.selnetor.interview.util.showToast
import com.luck.picture.lib.PictureSelector
import kotlinx.android.synthetic.main.activity_certification.*

/**
 * 企业认证
 */
class CertificationActivity : AppBaseActivity<CertificationPresenter>(), CertificationView {

    // Set only from a picker result. It stays null until an image with a compressed path is
    // chosen, and the submit listener refuses to upload while it is empty.
    private var imagePath: String? = null

    override fun initContentView(): Int = R.layout.activity_certification


    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        title = "企业认证"
        showUploadHint()
    }

    // Builds text with only the middle word in red. The span covers the whole inserted
    // SpannableString and is exclusive at both ends, so the text appended after it stays
    // uncoloured.
    private fun showUploadHint() {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append("上传")
        val spannableString = SpannableString("营业执照")
        val span = ForegroundColorSpan(Color.RED)
        spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(spannableString)
        spannableStringBuilder.append("完成企业认证")
        tv_upload_image.text = spannableStringBuilder
    }

    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.loadCompanyDetails()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result carries no data, so the method returns before the result
        // code is checked.
        if (data == null)
            return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only request code 188 is handled. Any other code is ignored.
                188 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (!selectList.isEmpty()) {
                        //图片选择结果回调
                        for (media in selectList) {
                            if (media.compressPath != null) {
                                imagePath = media.compressPath//拿到图片的压缩地址
                                showCoverImage(imagePath!!)
                            }
                            break
                        }
                    }
                }
            }
        }
    }

    // Hides the upload prompt and shows the image with rounded corners. The radius of 6 dp is
    // converted to pixels.
    private fun showCoverImage(imagePath: String) {
        tv_upload.visibility = View.GONE
        image_company_cover.loadRounded(imagePath, dp2px(6).toFloat(), this)
    }

    override fun getCompanySuccess(item: CompanyDetails) {
        val checkStatus = item.checkStatus
        when (checkStatus) {
            // Under review, status 1: the stored license path is shown, and the submit button is
            // disabled and drawn in the unable colour.
            1 -> {
                showCoverImage(item.businessLicensePath)
                tv_change_mobile.isEnabled = false
                tv_change_mobile.setShapeSolidColor(getColor(R.color.colorAccentUnable)).setShapeSolidColor(getColor(R.color.colorAccentUnable)).setUseShape()
            }
            // Only statuses 0 and 3 get a submit listener. Any other status leaves the button
            // without one.
            0, 3 -> {
                tv_change_mobile.setOnClickListener {
                    if (TextUtils.isEmpty(this@CertificationActivity.imagePath))
                        showMessage("请选择营业执照")
                    else {
                        //上传图片
                        mPresenter.uploadImage(this@CertificationActivity.imagePath!!)
                    }
                }
            }
        }
        // The picker listener is attached for every status, including 1.
        tv_upload.setOnClickListener {
            ProjectUtils.openAvatarPicker(this@CertificationActivity, true, false)
        }
    }

    // Called by the presenter after applyApprove succeeds.
    override fun submitSuccess() {
        showToast("提交成功，等待管理员审核")
        finish()
    }

    override fun createPresenter(): CertificationPresenter = CertificationPresenter(this)

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CertificationActivity::class.java))
        }
    }
}
