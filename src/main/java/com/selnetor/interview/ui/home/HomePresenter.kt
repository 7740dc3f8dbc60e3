/*
 * Backs the home screen by holding its four top-level page fragments, building a pager adapter
 * over them, and fetching a VideoSendNum record from the server. The fragment list is built once
 * when the presenter is constructed, so the last page is picked from Variable.isLoggedIn as it
 * stands at that moment. fetchVideoSendNum stores what it gets in videoSendNum for callers to
 * read. It pushes nothing to the view on success, and a failure only shows the server's message.
 */
package com.selnetor.interview.ui.home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.VideoSendNum
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.attention.AttentionFragment
import com.selnetor.interview.ui.company.CompanyMeFragment
import com.selnetor.interview.ui.index.IndexFragment
import com.selnetor.interview.ui.me.MeFragment
import com.selnetor.interview.ui.news.NewsFragment
import com.selnetor.scrm.adapter.ViewPageAdapter

class HomePresenter(mView: HomeView) : BasePresenter<HomeView>(mView) {

    /**
     * Lazy, but the fragments list below reads it at construction, so it exists from the start and
     * getIndexFragment returns the first page itself.
     */
    private val indexPage by lazy { IndexFragment.newInstance() }

    /**
     * Page order is fixed: index 0 is the index page and index 3 is the account page. The same
     * list instance is handed to every adapter that createAdapter builds.
     */
    private val fragments = arrayListOf<Fragment>(
        indexPage,
        AttentionFragment.newInstance(),
        NewsFragment.newInstance(),
        if (Variable.isLoggedIn) MeFragment.newInstance() else CompanyMeFragment.newInstance()
    )

    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * Null until a fetch succeeds with a body. A later success replaces it, while an error or a
     * null body leaves the previous value in place.
     */
    var videoSendNum: VideoSendNum? = null

    fun createAdapter(fragmentManager: FragmentManager): FragmentPagerAdapter {
        return ViewPageAdapter(fragmentManager, fragments = fragments, titles = null)
    }

    fun getIndexFragment(): IndexFragment {
        return indexPage
    }

    fun fetchVideoSendNum() {
        // The request type follows login state: 1 when logged in, 2 otherwise.
        val type = if (Variable.isLoggedIn) 1 else 2
        // The subscription is registered through addDisposable as soon as it is subscribed, before
        // any response arrives.
        apiStore.checkVideoNum(type)
            .doOnSubscribe { addDisposable(it) }
            .compose(ApiTransformer.transformer())
            .subscribe(object : ApiCallBack<VideoSendNum>() {
                override fun onFinish() {

                }

                override fun onSuccess(num: VideoSendNum?) {
                    num?.let {
                        videoSendNum = it
                    }
                }

                override fun onError(code: Long, message: String?) {
                    message?.let { mView.showMessage(it) }
                }


            })
    }
}
