/*
 * Shows a web page in one of two modes, chosen by the boolean extra. In one mode it opens the
 * string extra as a url. In the other it treats that string as a news id, fetches the item, wraps
 * its title, relative time and content in a generated HTML document, and loads that. The
 * companion's two start methods set both extras for each mode. In news mode a loading indicator is
 * shown before the fetch and hidden when the page finishes or the request fails; the share menu
 * and webTitle exist for that mode.
 */
package com.selnetor.interview.ui.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.NewsList
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.ShareUtils
import com.selnetor.interview.util.showToast
import kotlinx.android.synthetic.main.activity_webview.*

class WebViewActivity : AppBaseActivity<BasePresenter<*>>(), IView {
	// Built on first use, which happens only in loadNews, so url mode never creates it.
	private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

	override fun initVariables() {}
	override fun initContentView(): Int = R.layout.activity_webview
	override fun createPresenter() = null
	// Holds either a url or a news id, depending on pageType; both start methods always set it.
	val url: String by lazy { intent.getStringExtra("jump_text") }

	// true: "jump_text" holds a news id to fetch; false: it holds a url to open directly
	val pageType: Boolean by lazy { intent.getBooleanExtra("jump_boolean", false) }

	// Stays empty until a news fetch succeeds; it is the text passed to the share action.
	private var webTitle = ""

	// Url mode needs no fetch here because initViews loads the url directly.
	override fun loadData(bundle: Bundle?) {
		if (pageType) {
			loadNews()
		}
	}

	override fun initViews(bundle: Bundle?) {
		title = if (pageType) "资讯详情" else "广告详情"

		with(webview.settings) {
			javaScriptEnabled = true
			blockNetworkImage = true
			blockNetworkImage = false
			setRenderPriority(WebSettings.RenderPriority.HIGH)
			loadsImagesAutomatically = true
			defaultTextEncodingName = "utf-8"
		}
		// Both onReceivedError overloads show the same toast, so errors are reported on platform
		// levels that call either one.
		webview.webViewClient = object : WebViewClient() {
			override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
				super.onReceivedError(view, request, error)
				showToast("数据获取失败，请检查网络后再重试 ")
			}

			override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
				super.onReceivedError(view, errorCode, description, failingUrl)
				showToast("数据获取失败，请检查网络后再重试")
			}

			override fun onPageFinished(view: WebView?, url: String?) {
				super.onPageFinished(view, url)
				// Dismisses the loading shown by loadNews once the built HTML has rendered.
				hideLoading()
			}
		}

		// In news mode the WebView stays empty until loadNews delivers the generated HTML.
		if (!pageType) webview.loadUrl(url)
	}

	private fun loadNews() {
		showLoading()
		// The id from the extra is sent as the request argument, then passed through the shared
		// transformer before the callback runs.
		apiStore.getNewsInfo(url)
				.compose(ApiTransformer.transformer<NewsList>())
				.subscribe(object : ApiCallBack<NewsList?>() {
					override fun onSuccess(t: NewsList?) {
						t?.let {
							webTitle = it.title
							// The nowrap rule is removed so long lines can wrap inside the narrow
							// viewport, alongside the break-word CSS in style.
							val content = buildHtml(it.title, it.ctime, it.content.replace("white-space: nowrap;", ""))
							println(content)
							// With a null base url, relative links or images in the content have
							// no page address to resolve against.
							webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
						}
					}

					override fun onError(code: Long, msg: String?) {
						// No page loads, so onPageFinished never hides the loading.
						hideLoading()
						msg?.let { showMessage(it) }
					}

					override fun onFinish() {
					}

				})
	}

	// Forces images and videos to the full body width with scaled height, and adds 15px side and
	// top margins.
	var style = "<style type=\"text/css\"> img,video {width:100%!important;height:auto!important;}" +
			"body {margin-right:15px;margin-left:15px;margin-top:15px;word-wrap:break-word;}" +
			"p { word-wrap: break-word; word-break: break-all;}</style>"

	// The viewport meta fixes the scale at 1.0 and disables zoom; the content string is inserted
	// as raw HTML after the article header.
	private fun buildHtml(title: String, time: Long, content: String): String {
		val head = "<head><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; user-scalable=0;\"/>" +
				style +
				"</head>"
		return "<!DOCTYPE html>\n<html>" + head + "<body>" + buildArticleHeader(title, time) + content + "</body></html>"
	}

	// Places the title in bold 20px text, with the time below it as a relative string from
	// formatTimeAgo.
	private fun buildArticleHeader(title: String, time: Long): String {
		return " <div style=\"font-size: 20px;color: #000;font-weight: bold\">$title</div>\n" +
				"<div style=\"color: #C2C2C2;font-size: 15px;margin-top: 8px\"> ${ProjectUtils.formatTimeAgo(time)}</div>"
	}

	companion object {
		/**
		 * Marks the page as url mode, so the string is loaded directly.
		 */
		fun startWebPage(context: Context, url: String) {
			val intent = Intent(context, WebViewActivity::class.java)
			intent.putExtra("jump_text", url)
			intent.putExtra("jump_boolean", false)
			context.startActivity(intent)
		}

		/**
		 * Marks the page as news mode, so the string is used as an id for getNewsInfo.
		 */
		fun startNewsPage(context: Context, id: String) {
			val intent = Intent(context, WebViewActivity::class.java)
			intent.putExtra("jump_text", id)
			intent.putExtra("jump_boolean", true)
			context.startActivity(intent)
		}
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		// The share menu is added only in news mode, since webTitle is filled only there.
		if (pageType) menuInflater.inflate(R.menu.share_news_menu, menu)
		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		// Runs for every selected item, not only the share entry; it shares only when this flag is
		// set and otherwise shows a toast.
		if (Variable.instance.videoReady) {
			ShareUtils.shareNews(this, webTitle)
		} else showToast("请先登录")
		return super.onOptionsItemSelected(item)
	}
}
