/*
 * Single callback that NoOperationVideoPlayer invokes when its video surface is tapped.
 */
package com.selnetor.interview.widget.videoplay;

/**
 * 点击视频接口
 */
public interface IADVideo {
    void videoClick();
}
