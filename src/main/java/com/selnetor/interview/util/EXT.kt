/*
 * Kotlin helpers that use the app-wide context from Utils.getContext() for toasts, string and
 * colour lookups and dp conversion, plus RecyclerView setup and Glide image loading on an
 * ImageView. The resource helpers catch failed lookups, log them under the "EXT" Timber tag and
 * fall back to a default value or to no toast. Every image loader does nothing when the url is
 * null. Otherwise it builds a RequestOptions and passes url, view and options to
 * GlideUtils.loadImage, with the given context or else the view's own.
 */
package com.selnetor.interview.util

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.loader.GlideUtils
import com.selnetor.goengine.utils.Utils
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.interview.R
import es.dmoral.toasty.Toasty
import timber.log.Timber

/**
 * Kotlin扩展
 */

fun String.showToast() {
    // Duration 0 is Toast.LENGTH_SHORT.
    Toasty.normal(Utils.getContext(), this, 0).show()
}

fun Int.showToast() {
    // An id that is not a string resource throws on lookup; the exception is only logged, and no
    // toast appears.
    try {
        Toasty.normal(Utils.getContext(), Utils.getContext().getString(this), 0).show()
    } catch (e: Exception) {
        Timber.tag("EXT").d("$this is not string resources")
    }
}

fun dp2px(dpValue: Int) = SizeUtils.dp2px(dpValue.toFloat())

/**
 * When the lookup fails, this logs and returns an empty string instead of throwing.
 */
fun Int.getString(): String {
    return try {
        Utils.getContext().getString(this)
    } catch (e: Exception) {
        Timber.tag("EXT").d("$this is not string resources")
        ""
    }
}

/**
 * When the lookup throws, this logs and returns -1.
 */
fun Int.getColor(): Int {
    return try {
        ContextCompat.getColor(Utils.getContext(), this)
    } catch (e: Exception) {
        Timber.tag("EXT").d("$this is not color resources")
        -1
    }
}

/**
 * This always installs a vertical LinearLayoutManager over any previous one, and a null adapter or
 * decoration skips that step. Decorations are added rather than replaced, so two calls on one view
 * stack two decorations.
 */
fun RecyclerView.initRecyclerView(adapter: BaseQuickAdapter<*, *>?, decoration: RecyclerView.ItemDecoration?) {
    layoutManager = LinearLayoutManager(context)
    adapter?.let {
        this.adapter = it
        it.bindToRecyclerView(this)
    }
    decoration?.let {
        addItemDecoration(it)
    }
}

/**
 * Crops with 3dp rounded corners inside a 0.5dp padding on each side and uses one drawable for
 * both placeholder and error. A null url leaves the view's image and padding as they were.
 */
fun ImageView.loadRounded(url: String?) {
    url?.let {
        setPadding(SizeUtils.dp2px(.5f), SizeUtils.dp2px(.5f), SizeUtils.dp2px(.5f), SizeUtils.dp2px(.5f))
        val options = RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(3f)))
                .placeholder(R.drawable.qybj_icon_xitong)
                .error(R.drawable.qybj_icon_xitong)
        GlideUtils.loadImage(context ?: this.context, it, this, options)
    }
}

/**
 * Like loadRounded(url), but with a corner radius given in dp and with no padding, placeholder or
 * error drawable.
 */
fun ImageView.loadRounded(url: String?, radius: Float, context: Context?) {
    url?.let {
        val options = RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(radius)))
        GlideUtils.loadImage(context ?: this.context, it, this, options)
    }
}

fun ImageView.loadRounded(url: String?, radius: Float, context: Context?,
                          placeholderRes: Int, errorRes: Int) {
    url?.let {
        val options = RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(radius)))
        // Resource id 0 means none, so a drawable is set only when a real id is passed.
        if (placeholderRes != 0) {
            options.placeholder(placeholderRes)
        }
        if (errorRes != 0) {
            options.error(errorRes)
        }
        GlideUtils.loadImage(context ?: this.context, it, this, options)
    }
}

fun ImageView.load(url: String?, context: Context?, options: RequestOptions?) {
    url?.let {
        GlideUtils.loadImage(context ?: this.context, it, this, options)
    }
}

/**
 * A plain centre-crop load with no placeholder or error drawable.
 */
fun ImageView.load(url: String?, context: Context?) {
    url?.let {
        val options = RequestOptions()
                .centerCrop()
        GlideUtils.loadImage(context ?: this.context, it, this, options)
    }
}

/**
 * The context defaults to null, which falls back to the view's own context.
 */
fun ImageView.loadCircle(url: String?, context: Context? = null) {
    url?.let {
        val options = RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(R.drawable.qybj_icon_xitong)
                .error(R.drawable.qybj_icon_xitong)
        GlideUtils.loadImage(context ?: this.context, it, this, options)
    }
}

fun ImageView.loadRoundedWithBorder(url: String?) {
    url?.let {
        // The 0.5dp padding leaves a ring around the image, and the background drawable set next
        // shows through it as a border.
        setPadding(SizeUtils.dp2px(.5f), SizeUtils.dp2px(.5f), SizeUtils.dp2px(.5f), SizeUtils.dp2px(.5f))
        setBackgroundResource(R.drawable.image_br_rounded_bg)
        val options = RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(3f)))
                .placeholder(R.drawable.qybj_icon_xitong)
                .error(R.drawable.qybj_icon_xitong)
        GlideUtils.loadImage(context ?: this.context, it, this, options)
    }
}

fun ImageView.loadCircleWithBorder(url: String?) {
    url?.let {
        setPadding(SizeUtils.dp2px(.5f), SizeUtils.dp2px(.5f), SizeUtils.dp2px(.5f), SizeUtils.dp2px(.5f))
        // Same border scheme as loadRoundedWithBorder, but with a circular crop and a different
        // background drawable.
        setBackgroundResource(R.drawable.image_br_bg)
        val options = RequestOptions()
                .transforms(CenterCrop(), CircleCrop())
                .placeholder(R.drawable.qybj_icon_xitong)
                .error(R.drawable.qybj_icon_xitong)
        GlideUtils.loadImage(context ?: this.context, it, this, options)
    }
}

/**
 * Kotlin prefers member functions to extensions, so this one only applies to nullable receivers;
 * it is true for null and for zero length.
 */
fun CharSequence?.isEmpty(): Boolean {
    return TextUtils.isEmpty(this)
}

/**
 * Top-level form of Int.getString, with the same logged fallback.
 */
fun getString2(id: Int) = id.getString()

/**
 * This and String.showToast would both compile to a static showToast(String) in the same file
 * class, so the JVM name is changed to avoid the clash.
 */
@JvmName("showToastText")
fun showToast(text: String) = text.showToast()
