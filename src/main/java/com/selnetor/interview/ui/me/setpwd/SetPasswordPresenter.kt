/*
 * Sends a new password and provides the checks the activity runs first. Both entries are hashed
 * with MD5, and Variable.isLoggedIn picks the member or company endpoint. The outcome goes to
 * SetPasswordView, and changeSuccess is called only after a successful response.
 */
package com.selnetor.interview.ui.me.setpwd

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.cipher.MD5
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.http.ApiStore
import io.reactivex.Observable
import java.util.regex.Pattern

class SetPasswordPresenter(mView: SetPasswordView) : BasePresenter<SetPasswordView>(mView) {

    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * 修改密码
     */
    private fun requestPasswordChange(pwd: String, confirmPwd: String): Observable<List<EmptyEntity>> {
        // True sends to modifyMemberPassword and false to modifyCompanyPassword. Either way only
        // the MD5 hashes of the two values are sent, never the typed text.
        return if (Variable.isLoggedIn) {
            apiStore.modifyMemberPassword(MD5.md5Encryption(pwd), MD5.md5Encryption(confirmPwd))
        } else {
            apiStore.modifyCompanyPassword(MD5.md5Encryption(pwd), MD5.md5Encryption(confirmPwd))
        }
    }

    /**
     * 修改密码
     */
    fun changePassword(pwd: String, confirmPwd: String) {
        mView.showLoading()
        requestPasswordChange(pwd, confirmPwd).doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transform())
            .subscribe(object : ApiCallBack<List<EmptyEntity>?>() {
                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(t: List<EmptyEntity>?) {
                    // The success message is shown before changeSuccess, which in the activity
                    // finishes the screen.
                    mView.showMessage("密码设置成功")
                    mView.changeSuccess()
                }

                override fun onError(code: Long, msg: String?) {
                    // The server's message is added to the fixed failure text, and the view stays
                    // open so the user can retry.
                    mView.showMessage("密码修改失败," +msg)
                }
            })
    }

    /**
     * 正则表达式判断字符串中是否包含字母
     */
    fun containsLetter(content: String): Boolean {
        // matches() must cover the whole string, so the surrounding .* lets one ASCII letter
        // appear anywhere. For example, "123a" gives true and "12345" gives false.
        val pattern = ".*[a-zA-Z]+.*"
        val m = Pattern.compile(pattern).matcher(content)
        return m.matches()
    }

    /**
     * 正则表达式判断字符串是否包含数字
     */
    fun containsDigit(content: String): Boolean {
        var result = false
        // Same approach for digits: "a1b" gives true and "abcdef" gives false.
        val p = Pattern.compile(".*\\d+.*")
        val m = p.matcher(content)
        if (m.matches()) result = true
        return result
    }
}
