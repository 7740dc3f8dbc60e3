package com.selnetor.interview.ui.lunch;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.interview.entity.ADEntity;

import java.util.ArrayList;

/**
 * 闪屏页
 */
public interface FlashView extends IView {

    void goToHome();

    /**
     * Goes on to the next screen once the login result is known; does nothing before.
     */
    void loadDataStatus();

    void toLogin();

    void playBanner(ArrayList<ADEntity> entityList);

    void play(String url, String link);

    /**
     * Shows the skip button.
     */
    void setCanJump();

    /**
     * There is no ad to show.
     */
    void emptyAD();

    void loadOneImage(ADEntity entity);

    /**
     * True once emptyAD() was called.
     */
    boolean adStatus();

    /**
     * 200 = logged in with the stored user; any other nonzero code = not logged in.
     */
    void loginStatus(int code);
}
