/*
 * Sends resume edits to the server through a Retrofit ApiStore service and reports loading, errors
 * and success to an EditResumeView. Each request hands its disposable to addDisposable as it
 * subscribes, so the base presenter can dispose it. uploadHeadPic sends an image as multipart form
 * data and, on success, passes the returned id to updateResume as head_pic_id; updateProvinceCity
 * compares the chosen place with the stored member data and sends only the fields that differ.
 */
package com.selnetor.interview.ui.me.resume.edit

import android.text.TextUtils
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.MemberCenter
import com.selnetor.interview.entity.UploadImage
import com.selnetor.interview.http.ApiStore
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EditResumePresenter(mView: EditResumeView)
    : BasePresenter<EditResumeView>(mView) {
    /**
     * Created on the first request and reused by every later one.
     */
    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * changeCompany is only passed back to the view on success; loading is hidden in onFinish, and
     * an error with a null message shows nothing.
     */
    fun updateResume(params: HashMap<String, String>, changeCompany: Boolean = false) {
        view.showLoading()
        apiStore.modifyMemberBaseData(params)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onFinish() {
                        view.hideLoading()
                    }

                    override fun onSuccess(m: List<EmptyEntity>?) {
                        view.changeCompanySuccess(changeCompany)
                    }

                    override fun onError(code: Long, msg: String?) {
                        if (msg != null) {
                            view.showMessage(msg)
                        }
                    }
                })
    }

    /**
     * 上传头像
     */
    fun uploadHeadPic(path: String) {
        view.showLoading()
        val file = File(path)
        val fileBody = RequestBody.create(MediaType.parse("image/*"),
                file)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", if (Variable.instance.isLoggedIn) "1" else "2")
                .addFormDataPart("file", file.name, fileBody)
                .build()
        apiStore.uploadImage(body).doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<UploadImage>() {
                    // Loading is left visible here so it stays up between the upload and the
                    // follow-up updateResume call.
                    override fun onFinish() {

                    }

                    // A successful upload starts updateResume, which shows loading again and hides
                    // it when it finishes. A null result sends nothing and hides the loading.
                    override fun onSuccess(m: UploadImage?) {
                        if (m != null)
                            updateResume(hashMapOf("head_pic_id" to m.id))
                        else
                            view.hideLoading()
                    }

                    override fun onError(code: Long, msg: String?) {
                        view.hideLoading()
                        if (msg != null)
                            view.showMessage(msg)
                    }

                })
    }

    fun updateProvinceCity(provinceId: String, cityId: String, item: MemberCenter) {
        val map = HashMap<String, String>()
        // If either value is unchanged, only the changed one is sent; with stored province "10"
        // and city "100", choosing "10" and "200" sends only city_id, choosing "11" and "200"
        // sends both, and choosing "10" and "100" leaves the map empty so no request is made.
        if (TextUtils.equals(provinceId, item.provinceId) || TextUtils.equals(cityId, item.cityId)) {
            if (!TextUtils.equals(provinceId, item.provinceId))
                map.put("province_id", provinceId)
            if (!TextUtils.equals(cityId, item.cityId))
                map.put("city_id", cityId)
        } else {
            map.put("province_id", provinceId)
            map.put("city_id", cityId)
        }
        if (!map.isEmpty())
            updateResume(map)
    }
}
