/*
 * Drives the edit-company-info screen by sending changed company fields to the server, uploading a
 * picked image as a multipart form, and rebuilding the photo grid adapter's list. Each request
 * shows loading, registers its subscription through addDisposable and reports back through
 * EditCompanyInfoView. A non-company upload is chained into updateCompanyInfo as head_pic_id, so
 * two requests run one after the other.
 */
package com.selnetor.interview.ui.company.edit.info

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.entity.CompanyImage
import com.selnetor.interview.entity.UploadImage
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.adapter.CompanyImageAdapter
import com.luck.picture.lib.entity.LocalMedia
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 编辑公司信息Presenter实现
 */

class EditCompanyInfoPresenter(mView: EditCompanyInfoView) : BasePresenter<EditCompanyInfoView>(mView) {

    /**
     * Built on first use, so one Retrofit service is shared by every request of this presenter.
     */
    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    val adapter: CompanyImageAdapter by lazy {
        CompanyImageAdapter()
    }

    /**
     * isCompany is not sent to the server; it is only handed back to changeCompanySuccess. Loading
     * is hidden only in onFinish.
     */
    fun updateCompanyInfo(params: HashMap<String, String>, isCompany: Boolean = false) {
        mView.showLoading()
        apiStore.modifyCompanyBaseData(params)
                .doOnSubscribe(this::addDisposable)
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onSuccess(data: List<EmptyEntity>?) {
                        mView.changeCompanySuccess(isCompany)
                    }

                    override fun onError(code: Long, error: String?) {
                        error?.let {
                            mView.showMessage(it)
                        }
                    }

                    override fun onFinish() {
                        mView.hideLoading()
                    }
                })

    }

    /**
     * Loading is closed by whichever branch ends the upload: onError and a null result hide it
     * here, the head-picture branch leaves it to updateCompanyInfo, and the isCompany branch does
     * not hide it, so onFinish stays empty.
     */
    fun uploadImage(path: String, isCompany: Boolean = false) {
        mView.showLoading()
        val file = File(path)
        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
        // The type part is "1" when Variable.isLoggedIn() is true and "2" otherwise.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", if (Variable.isLoggedIn()) "1" else "2")
                .addFormDataPart("file", file.name, requestFile)
                .build()
        apiStore.uploadImage(body)
                .doOnSubscribe(this::addDisposable)
                .compose(ApiTransformer.transformer())
                .subscribe(object : ApiCallBack<UploadImage>() {
                    override fun onSuccess(data: UploadImage?) {
                        data?.let {
                            if (isCompany) {
                                mView.uploadCompany(data)
                            } else {
                                updateCompanyInfo(hashMapOf("head_pic_id" to it.id))
                            }
                        } ?: mView.hideLoading()
                    }

                    override fun onError(code: Long, error: String?) {
                        mView.hideLoading()
                        error?.let {
                            mView.showMessage(it)
                        }
                    }

                    override fun onFinish() {

                    }

                })
    }

    /**
     * Only ids that differ from details are sent, e.g. same province and new city sends just
     * city_id. details is overwritten as soon as the request starts, not after the server replies.
     */
    fun updateProvinceAndCity(provinceId: String, cityId: String, details: CompanyDetails) {
        val params: HashMap<String, String> = hashMapOf()
        when {
            !provinceId.equals(details.provinceId) && !cityId.equals(details.cityId) -> {
                params.put("province_id", provinceId)
                params.put("city_id", cityId)
            }
            !provinceId.equals(details.provinceId) -> params.put("province_id", provinceId)
            !cityId.equals(details.cityId) -> params.put("city_id", cityId)
        }
        //需要修改就调接口
        if (!params.isEmpty()) {
            updateCompanyInfo(params)
            details.provinceId = provinceId
            details.cityId = cityId
        }
    }

    /**
     * The list is rebuilt from scratch, so an old add slot never carries over; e.g. 3 images give
     * 4 entries, 9 give 9.
     */
    fun setImageList(imageList: ArrayList<CompanyImage>) {
        adapter.data.clear()
        adapter.data.addAll(imageList)
        //最多添加九张照片
        if (adapter.data.size < 9) {
            adapter.data.add(CompanyImage())
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The total is not capped: 8 existing plus 3 selected gives 11 entries and no add slot.
     */
    fun appendSelectedMedia(selectList: List<LocalMedia>, imageList: ArrayList<CompanyImage>) {
        adapter.data.clear()
        adapter.data.addAll(imageList)
        if (selectList.isNotEmpty()) {
            for (media in selectList) {
                adapter.data.add(CompanyImage(path = media.compressPath))
            }
        }
        if (adapter.data.size < 9) {
            adapter.data.add(CompanyImage())
        }
        adapter.notifyDataSetChanged()
    }
}
