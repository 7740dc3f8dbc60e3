/*
 * Runs the network calls for the certification screen. loadCompanyDetails fetches the company
 * record and hands it to getCompanySuccess. uploadImage posts the picked file as a multipart form
 * and chains into submitCertification with the returned id, which ends in submitSuccess. Each
 * request passes its subscription to addDisposable and drives the view's loading indicator.
 */
package com.selnetor.interview.ui.company.certification

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.CompanyDetails
import com.selnetor.interview.entity.UploadImage
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.util.showToast
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class CertificationPresenter(mView: CertificationView) : BasePresenter<CertificationView>(mView) {

    /**
     * Created lazily on the first request and reused by all three calls.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * Submission has two steps: upload the file, then pass the returned id to submitCertification.
     * onFinish does nothing here: a failed or empty upload hides the indicator shown above, and
     * after a successful one submitCertification's onFinish hides it.
     */
    fun uploadImage(imagePath: String) {
        mView.showLoading()
        val file = File(imagePath)
        // OkHttp reads the file when the request body is written, not here. A path that cannot be
        // read fails at send time.
        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", if (Variable.isLoggedIn()) "1" else "2")
                .addFormDataPart("file", file.name, requestFile)
                .build()
        apiStore.uploadImage(multipartBody).doOnSubscribe { addDisposable(it) }.compose(ApiTransformer.transform())
                .subscribe(object : ApiCallBack<UploadImage>() {
                    override fun onFinish() = Unit

                    override fun onSuccess(entity: UploadImage?) {
                        // A null entity ends the chain: no approval request is sent and the loading is hidden.
                        entity?.let { submitCertification(it.id) } ?: mView.hideLoading()
                    }

                    override fun onError(code: Long, msg: String?) {
                        // Hidden here because this callback's onFinish does nothing.
                        mView.hideLoading()
                        msg?.let { mView.showMessage(msg) }
                    }
                })
    }

    fun submitCertification(id: String) {
        // Called while the indicator from uploadImage is still showing. onFinish below hides it.
        mView.showLoading()
        apiStore.applyApprove(id).doOnSubscribe { addDisposable(it) }.compose(ApiTransformer.transform())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(entity: List<EmptyEntity>?) {
                        mView.submitSuccess()
                    }

                    override fun onError(code: Long, msg: String?) {
                        // The indicator is handled by onFinish, so only the message is passed on.
                        msg?.let { mView.showMessage(msg) }
                    }
                })
    }

    fun loadCompanyDetails() {
        mView.showLoading()
        apiStore.getCompanyCenter().doOnSubscribe { addDisposable(it) }.compose(ApiTransformer.transform())
                .subscribe(object : ApiCallBack<CompanyDetails>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(entity: CompanyDetails?) {
                        // A null record leaves the view untouched, so the submit button gets no
                        // listener.
                        entity?.let { mView.getCompanySuccess(entity) }
                    }

                    override fun onError(code: Long, msg: String?) {
                        // Errors go to a toast rather than to the view's showMessage.
                        msg?.let { showToast(msg) }
                    }
                })
    }
}
