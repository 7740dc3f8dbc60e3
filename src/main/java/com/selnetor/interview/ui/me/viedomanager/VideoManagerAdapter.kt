/*
 * Binds one VideoManager entry to each list row: it shows a rounded cover, the title, the
 * description and a status label, styles the edit button by status, and wires the play, delete and
 * edit clicks. The adapter keeps no list logic of its own. Play and delete call back into the
 * VideoManagerPresenter that created it, and messages go to the VideoManagerView. Edit opens the
 * post-video screen with the whole entry.
 */
package com.selnetor.interview.ui.me.viedomanager

import android.graphics.Color
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.interview.R
import com.selnetor.interview.entity.VideoManager
import com.selnetor.interview.ui.post.postvideo.PostVideoActivity
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.getColor
import com.selnetor.interview.util.loadRounded
import kotlinx.android.synthetic.main.item_video_manager.view.*

class VideoManagerAdapter(private val presenter: VideoManagerPresenter, private val view: VideoManagerView, layoutResId: Int) :
        BaseQuickAdapter<VideoManager, BaseViewHolder>(layoutResId) {
    // A null holder or a null item is skipped, so that row keeps whatever it was last bound to.
    override fun convert(holder: BaseViewHolder?, item: VideoManager?) {
        if (holder != null) item?.apply { convertItem(holder, this) }
    }

    private fun convertItem(holder: BaseViewHolder, manager: VideoManager) {
        holder.itemView.apply {
            image_video_cover.loadRounded(
                    manager.thumb,
                    dp2px(3).toFloat(),
                    context
                    , R.drawable.transcoding, R.drawable.transcoding)
            tv_video_title.text = manager.videoName
            tv_video_description.text = manager.des
            // Status 1 is "under review": editing is disabled until the review ends
            if (manager.status != 1) {
                // Every status other than 1 re-enables and restyles the edit button, because a
                // recycled row may still carry the disabled style from a status-1 entry.
                tv_video_edit.setShapeStrokeColor(R.color.white.getColor())
                        .setShapeSolidColor(Color.parseColor("#2AD3AC"))
                        .setUseShape()
                tv_video_edit.apply { isEnabled = true;isSelected = true }
                // Statuses 2, 3 and 4 each set their own label and color; any other value leaves
                // tv_video_status with the text and color it already had.
                when (manager.status) {
                    2 -> {
                        tv_video_status.setTextColor(R.color.green_color.getColor())
                        tv_video_status.setText(R.string.video_published)
                    }
                    3 -> {
                        tv_video_status.setTextColor(R.color.orange_color.getColor())
                        tv_video_status.setText(R.string.video_audit_failed)
                    }
                    4 -> {
                        tv_video_status.setTextColor(R.color.video_hint.getColor())
                        tv_video_status.setText(R.string.video_draft)
                    }
                }

            } else {
                // Both isEnabled and isSelected are cleared, which undoes what the other branch
                // sets when this view is reused.
                tv_video_edit.apply { isEnabled = false;isSelected = false }
                tv_video_status.setTextColor(R.color.colorPrimary.getColor())
                tv_video_status.setText(R.string.video_under_review)
                tv_video_edit.setShapeStrokeColor(Color.parseColor("#B6B6B6"))
                        .setShapeSolidColor(Color.parseColor("#E6E6E6"))
                        .setUseShape()
            }
            // Play only works once playUrl is non-empty; until then the view shows a message
            // instead of opening the player.
            image_play_btn.setOnClickListener {
                if (!TextUtils.isEmpty(manager.playUrl)) {
                    presenter.startPlayActivity(manager.playUrl,
                            manager.videoName, manager.des, manager.thumb, context)
                } else view.showMessage("视频正在后台转码中，请稍等")
            }
            tv_video_delete.setOnClickListener {
                // adapterPosition is read when the click happens, not at bind time, and the
                // presenter finds the row again by id once the delete succeeds.
                presenter.deleteVideo(manager.id, holder.adapterPosition)
            }
            tv_video_edit.setOnClickListener {
                // Editing passes the whole VideoManager entry, so the post screen starts with this
                // video's data.
                PostVideoActivity.startWithData(context, manager)
            }
        }
    }
}
