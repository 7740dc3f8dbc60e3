/*
 * Once a RecyclerView stops scrolling while shown, looks up the player view in its first attached
 * child. Unless that player is already playing the item at currentPosition, it posts the player's
 * showWifiDialog 300 ms later. Callers keep currentPosition current through setCurrentPosition.
 */
package com.selnetor.interview.util;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnetor.interview.widget.videoplay.ListVideoPlayer;

//滚动类
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class ScrollCalculatorHelper {

  private int playerViewId;
  private int currentPosition = 0;
  // A no-argument Handler binds to the constructing thread's Looper, so this helper must be built
  // on a looper thread such as the main thread.
  private Handler handler = new Handler();

  public ScrollCalculatorHelper(int playerViewId) {
    this.playerViewId = playerViewId;
  }

  public void handleScrollState(RecyclerView recyclerView, int newState) {
    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.isShown()) {
      // check smooth scroll move to the state shown item
      tryShowWifiDialog(recyclerView);
    }
  }

  public void setCurrentPosition(int currentPosition) {
    if (this.currentPosition == currentPosition) return;
    this.currentPosition = currentPosition;
  }

  private void tryShowWifiDialog(RecyclerView recyclerView) {
    if (recyclerView == null) return;
    // getChildAt(0) is the topmost attached row on screen, not adapter position 0.
    if(recyclerView.getChildAt(0)==null){
      return;
    }
    View currentView = recyclerView.getChildAt(0).findViewById(playerViewId);
    if(currentView==null){
      return;
    }
    final ListVideoPlayer player = recyclerView.getChildAt(0).findViewById(playerViewId);
    if (player == null) return;
    // state 2: playing
    if (player.getCurrentState() == ListVideoPlayer.CURRENT_STATE_PLAYING
            && player.getPlayPosition() == currentPosition) {
      return;
    }
    handler.postDelayed(player::showWifiDialog, 300);
  }

}
