/*
 * Lets a user edit a company profile passed in through the intent, showing its fields and a
 * three-column grid of company photos. Industry, scale, intro, avatar and province/city are sent
 * through the presenter as soon as each is picked, while name, address and photos wait for the
 * submit button. On submit, ids of photos already on the server are gathered in uploadImageID,
 * then local photos in imagelist are uploaded one at a time: each uploadCompany callback records
 * the new id, drops the head of imagelist and starts the next upload, and the last one triggers
 * submitCompanyInfo. The screen closes only when the presenter calls changeCompanySuccess with
 * true.
 */
package com.selnetor.interview.ui.company.edit.info

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.gson.reflect.TypeToken
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.interview.R
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.entity.CompanyImage
import com.selnetor.interview.entity.DefaultAvatar
import com.selnetor.interview.entity.Industry
import com.selnetor.interview.entity.UploadImage
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.company.companyinfo.CompanyInfoActivity
import com.selnetor.interview.ui.me.resume.experience.WorkContentActivity
import com.selnetor.interview.ui.selectlist.SelectListActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.SelectListUtils
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.loadCircle
import com.selnetor.interview.util.loadCircleWithBorder
import com.selnetor.interview.widget.location.AddressBean
import com.selnetor.interview.widget.location.AreaPickerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_edit_company_info.*

class EditCompanyInfoActivity : AppBaseActivity<EditCompanyInfoPresenter>(), EditCompanyInfoView {

    // Profile being edited, read from the "jump_data" extra on first access; fillViews reads it
    // during initViews, and the result handlers write back each value they send, so later
    // comparisons are made against the last value sent.
    private val details: CompanyDetails by lazy { intent.getParcelableExtra<CompanyDetails>("jump_data") }

    // Photos picked on the device that have no server id yet; the upload chain consumes it from
    // the front, so it is empty once every photo has been uploaded.
    private val imagelist: ArrayList<LocalMedia> by lazy { arrayListOf<LocalMedia>() }

    // Ids joined into the "image" parameter on submit, covering kept server photos and newly
    // uploaded ones; it lives as long as the activity, so a repeated submit reuses it.
    private val uploadImageID: ArrayList<String> by lazy { arrayListOf<String>() }

    override fun createPresenter(): EditCompanyInfoPresenter {
        return newPresenter()
    }

    companion object {
        /**
         * Opens the editor for item, which is read back under the same "jump_data" key that
         * details uses.
         */
        fun start(context: Context, item: CompanyDetails) {
            val intent = Intent(context, EditCompanyInfoActivity::class.java)
            intent.putExtra("jump_data", item)
            context.startActivity(intent)
        }

        /**
         * Request code for the company photo picker handled in onActivityResult; 188 and 291 are
         * the avatar results and 1122 the intro editor.
         */
        const val PICTURE_SELECT = 297
    }


    override fun initContentView(): Int {
        return R.layout.activity_edit_company_info
    }

    // Only a true flag closes the screen; any other update result leaves it open.
    override fun changeCompanySuccess(isCompany: Boolean) {
        if (isCompany) {
            finish()
        }
    }

    override fun initVariables() {

    }

    protected fun newPresenter(): EditCompanyInfoPresenter {
        return EditCompanyInfoPresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        mImmersionBar.reset().statusBarColor(R.color.colorPrimary).navigationBarColorInt(Color.WHITE).fitsSystemWindows(true).keyboardEnable(true)
                .init()
        setTitle("编辑企业信息")
        // The adapter belongs to the presenter, which fills it through setImageList and
        // appendSelectedMedia, so the grid shows whatever list the presenter holds.
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.adapter = mPresenter.adapter
        recycler_view.isNestedScrollingEnabled = false

        fillViews()
        setClick()
    }

    private fun setClick() {
        fl_select_avatar.setOnClickListener { DialogUtils.showAvatarSelect(this@EditCompanyInfoActivity, fl_select_avatar) }
        tv_select_industry.setOnClickListener { SelectListActivity.startIndustryForResult(this@EditCompanyInfoActivity) }

        tv_select_scale.setOnClickListener { SelectListActivity.startForResult(this@EditCompanyInfoActivity, SelectListActivity.SELECT_COMPANY_SCALE) }

        tv_select_address.setOnClickListener {
            // The region list is parsed from JSON on every tap; the picker returns indices,
            // value[0] into the provinces and value[1] into that province's children.
            val addressBeans: ArrayList<AddressBean> = GsonUtil.getGson().fromJson<ArrayList<AddressBean>>(DialogUtils.readRegionJson(this), object : TypeToken<ArrayList<AddressBean>>() {
            }.type)
            DialogUtils.showAreaPicker(this, addressBeans, object : AreaPickerView.AreaPickerViewCallback {
                override fun callback(value: IntArray) {
                    // Example: value [2, 5] shows the label of province 2 followed by the label of
                    // its sixth city, and both codes are sent together through
                    // updateProvinceAndCity.
                    tv_select_address.setRightString(addressBeans[value[0]].label + addressBeans[value[0]].children[value[1]].label)
                    mPresenter.updateProvinceAndCity(addressBeans[value[0]].value, addressBeans[value[0]].children[value[1]].value, details)
                }
            })
        }

        tv_company_info.setOnClickListener {
            // The current intro is passed to the editor, and the edited text comes back under
            // request code 1122.
            val hint = StringUtil.nullToEmpty(tv_company_info.text.toString())
            WorkContentActivity.start(this@EditCompanyInfoActivity, 1122, hint)
        }

        // Submit checks name, address, intro and that at least one photo exists, in that order,
        // showing a dialog and stopping at the first gap before anything is sent.
        tv_re_set.setOnClickListener {
            val companyName = StringUtil.nullToEmpty(edit_company_name.text.toString())
            val companyAddress = StringUtil.nullToEmpty(ed_company_address.text.toString())

            //判空
            if (companyName.isEmpty()) {
                DialogUtils.showDialog(supportFragmentManager, "请输入公司全称", View.OnClickListener { })
                return@setOnClickListener
            }
            if (companyAddress.isEmpty()) {
                DialogUtils.showDialog(supportFragmentManager, "请完善公司具体地址", View.OnClickListener { })
                return@setOnClickListener
            }
            if (tv_company_info.text.isEmpty()) {
                DialogUtils.showDialog(supportFragmentManager, "请输入公司介绍", View.OnClickListener { })
                return@setOnClickListener
            }
            // A photo counts when either the server list or the local list has one; the
            // placeholder grid item is in neither list.
            if (details.imageList.isEmpty() && imagelist.isEmpty()) {
                DialogUtils.showDialog(supportFragmentManager, "请输上传企业照片", View.OnClickListener { })
                return@setOnClickListener
            }
            //上传
            details.companyName = companyName
            details.address = companyAddress

            //已存在的图片提取id
            for (image in details.imageList) {
                // Kept server photos join the id list; the contains check stops a second tap on
                // submit from adding the same id twice.
                if (!uploadImageID.contains(image.imageId)) uploadImageID.add(image.imageId)
            }

            //有需要上传的发那个开始上传，否则直接提交
            if (imagelist.isNotEmpty()) {
                // Starts the chain with the first local photo; each following upload is started
                // from uploadCompany.
                mPresenter.uploadImage(imagelist[0].compressPath, true)
            } else {
                submitCompanyInfo()
            }

        }
    }

    // Presenter callback after each photo upload. Example: with two local photos, the first call
    // records its id and uploads the second, and the second call empties imagelist and submits.
    override fun uploadCompany(item: UploadImage) {
        uploadImageID.add(item.id)
        imagelist.removeAt(0)

        if (imagelist.isNotEmpty()) {
            mPresenter.uploadImage(imagelist[0].compressPath, true)
        } else {
            submitCompanyInfo()
        }
    }

    // Sends name, address and all image ids in one update; these are the only fields not sent as
    // soon as they are chosen.
    private fun submitCompanyInfo() {
        //提取图片ID
        val builder = StringBuilder()
        // Each id is followed by a comma and the final comma is cut off below, so ids a and b
        // become "a,b".
        for (imageId in uploadImageID) {
            builder.append(imageId).append(",")
        }

        //提交，获取结果
        val map = hashMapOf<String, String>(
                "company_name" to details.companyName,
                "address" to details.address,
                "image" to builder.substring(0, builder.toString().length - 1)
        )
        mPresenter.updateCompanyInfo(map, true)
    }


    // Fills each view from details and hands the server photos to the presenter, which builds the
    // grid items.
    private fun fillViews() {
        //头像，企业名，工作行业，公司规模，所在地区，具体地址，公司介绍
        image_avatar.loadCircle(details.headPicPath, this)
        edit_company_name.setText(details.companyName)
        tv_select_industry.setRightString(details.industryName)
        tv_select_scale.setRightString(SelectListUtils.getCompanySize(details.companyScale))
        tv_select_address.setRightString(details.provinceName + details.cityName)
        ed_company_address.setText(details.address)
        tv_company_info.text = details.companyIntro
        mPresenter.setImageList(details.imageList)

        setAdapterListeners()
    }

    private fun setAdapterListeners() {
        // Tapping opens the picker only for the placeholder, the item with neither an id nor a
        // path; tapping a real photo does nothing.
        mPresenter.adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as CompanyImage
            //如果本地和网络图片都不存在
            if (item.imageId.isEmpty() && item.imagePath.isEmpty()) {
                // The picker receives imagelist and a limit of 10 minus the gap between the grid
                // size and the local count; e.g. 4 grid items with 1 local photo give 7.
                ProjectUtils.openImagePicker(this@EditCompanyInfoActivity, imagelist, 10 - Math.abs(adapter.data.size - imagelist.size))
            }
        }

        // A child view click removes the photo at position from the grid and then from whichever
        // list backs it.
        mPresenter.adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as CompanyImage
            //移除掉操作的item
            adapter.data.removeAt(position)
            adapter.notifyItemRemoved(position)


            //如果没有占位item，就加上
            var flag = true
            // The placeholder is the item with an empty path; if the removal left none, one is
            // appended at the end so photos can be added again.
            for (image in adapter.data) {
                if (TextUtils.isEmpty((image as CompanyImage).imagePath)) {
                    flag = false
                }
            }
            if (flag) {
                adapter.data.add(CompanyImage())
                adapter.notifyItemInserted(adapter.data.size - 1)
            }

            // URL paths mark server photos, which are dropped from details.imageList along with
            // their id in uploadImageID; other paths are local and matched against compressPath in
            // imagelist. In each case only the first match is removed.
            if (StringUtil.isUrl(item.imagePath)) {
                //网络图片
                for (image in details.imageList) {
                    if (TextUtils.equals(image.imagePath, item.imagePath)) {
                        details.imageList.remove(image)
                        uploadImageID.remove(image.imageId)
                        break
                    }
                }
            } else {
                //本地图片
                for (media in imagelist) {
                    if (TextUtils.equals(media.compressPath, item.imagePath)) {
                        //移除掉图片
                        imagelist.remove(media)
                        break
                    }
                }
            }

        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.preview_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // Preview builds the profile from the unsaved name and address fields and the current grid,
    // without sending anything.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(item?.itemId==R.id.preview){
            //预览     companyId, companyName, address, imageList
            val companyName = StringUtil.nullToEmpty(edit_company_name.text.toString())
            val companyAddress = StringUtil.nullToEmpty(ed_company_address.text.toString())
            val imagelist = ArrayList<CompanyImage>()
            imagelist.addAll(mPresenter.adapter.data as List<CompanyImage>)

            // A trailing item with an empty path is the add placeholder and is left out of the
            // preview.
            if(imagelist[imagelist.size-1].imagePath.isEmpty()){
                imagelist.removeAt(imagelist.size-1)
            }

            CompanyInfoActivity.startWithDetails(this,details.companyId,companyName,companyAddress,imagelist)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handled only when the called screen returned data with RESULT_OK; cancelled
        // or empty results change nothing.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    // 188 carries a picked avatar image: it is shown at once and uploaded through
                    // the presenter without the true flag that company photos use.
                    188 -> {
                        // 图片选择结果回调
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        if (!selectList.isEmpty()) {
                            image_avatar.loadCircleWithBorder(selectList[0].compressPath)
                            mPresenter.uploadImage(selectList[0].compressPath)

                        }

                    }
                    // Industry, scale and intro are each sent on their own, and only when the new
                    // value differs from the one in details, which then keeps the value sent.
                    SelectListActivity.INDUSTRY_SELECT -> {
                        // The name is only shown; the id is what is compared with details and
                        // sent.
                        val industry = data.getParcelableExtra<Industry>("jump_data")
                        tv_select_industry.setRightString(industry.industryName)
                        //检查是否需要提交
                        if (!TextUtils.equals(industry.id, details.industryId)) {
                            //提交修改后的内容
                            mPresenter.updateCompanyInfo(hashMapOf<String, String>("industry" to industry.id))
                            details.industryId = industry.id
                        }
                    }
                    // Scale uses the request code SELECT_COMPANY_SCALE set on tv_select_scale. Its
                    // result comes back as an Industry parcel.
                    SelectListActivity.SELECT_COMPANY_SCALE -> {
                        val size = data.getParcelableExtra<Industry>("jump_data")
                        tv_select_scale.setRightString(size.industryName)
                        //检查是否需要提交
                        if (!TextUtils.equals(size.id, details.companyScale)) {
                            //提交修改后的内容
                            mPresenter.updateCompanyInfo(hashMapOf<String, String>("company_scale" to size.id))
                            details.companyScale = size.id
                        }
                    }
                    1122 -> {
                        // The edited text replaces the view first, so the check below compares the
                        // new intro with details.companyIntro.
                        tv_company_info.text = data.getStringExtra("jump_text")
                        //检查是否需要提交
                        if (!TextUtils.equals(tv_company_info.text.toString(), details.companyIntro)) {
                            //提交修改后的内容
                            mPresenter.updateCompanyInfo(hashMapOf<String, String>("company_intro" to tv_company_info.text.toString()))
                            details.companyIntro = tv_company_info.text.toString()
                        }
                    }
                    291 -> {
                        // 291 returns a preset avatar: its thumbnail is shown and its headId sent
                        // at once, with no comparison against the current avatar.
                        val headIcon = data.getParcelableExtra<DefaultAvatar>("jump_data")
                        image_avatar.loadCircleWithBorder(headIcon.thumb)
                        //提交修改后的内容
                        mPresenter.updateCompanyInfo(hashMapOf<String, String>("head_pic_id" to headIcon.headId))

                    }
                    PICTURE_SELECT -> {
                        // 图片选择结果回调
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        if (!selectList.isEmpty()) {
                            // The new selection replaces imagelist instead of adding to it, and
                            // the presenter merges it with the server photos to rebuild the grid.
                            imagelist.clear()
                            imagelist.addAll(selectList)
                            mPresenter.appendSelectedMedia(imagelist, details.imageList)
                        }

                    }
                }
            }
        }
    }

}
