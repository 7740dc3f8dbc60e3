/*
 * Base activity that creates its presenter and runs a fixed setup sequence in onCreate:
 * createPresenter, initVariables, initContentView and setContentView, then initData, initViews and
 * loadData. The steps come from IActivity plus the two abstract methods below. onDestroy detaches
 * and drops the presenter. It then uses reflection to clear any View fields of the system
 * InputMethodManager that still point at this activity.
 */
package com.selnetor.goengine.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selnetor.goengine.base.delegate.IActivity;
import com.selnetor.goengine.mvp.BasePresenter;

import java.lang.reflect.Field;

/**
 * 基类activity ，所有activity应继承此类，封装了统一的与presenter绑定逻辑
 *
 * @param <P> {@link BasePresenter} 的子类
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IActivity {
    /**
     * Assigned before any subclass setup step runs, so initVariables and later steps can use it.
     * It is null again after onDestroy.
     */
    protected P presenter;

    /**
     * 执行顺序见onCreate()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before initVariables, which is the reverse of BaseFragment's
        // order.
        presenter = createPresenter();
        initVariables();
        try {
            int layoutId = initContentView();
            // A layout id of 0 skips setContentView. Any exception from layout setup is printed,
            // and initData, initViews and loadData still run.
            if (layoutId != 0)
                setContentView(layoutId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These three steps run in this order whether or not the layout was set.
        initData(savedInstanceState);
        initViews(savedInstanceState);
        loadData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is detached before the reference is cleared, so it can release its
            // view while it is still reachable.
            presenter.detachView();
        }
        presenter = null;
        clearInputMethodCache();
    }

    /**
     * 防止InputMethodManager造成内存泄露
     */
    private void clearInputMethodCache() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The loop checks each of these InputMethodManager fields in turn, nulling the ones whose
        // View was created with this activity as its context.
        String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field declaredField;
        for (String fieldName : fieldNames) {
            try {
                declaredField = imm.getClass().getDeclaredField(fieldName);
                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }
                Object obj = declaredField.get(imm);
                if (obj != null && obj instanceof View) {
                    View view = (View) obj;
                    if (view.getContext() == this) {
                        declaredField.set(imm, null);
                    } else {
                        // The loop stops at the first field holding a View from another context,
                        // so any names after it are not checked.
                        return;
                    }
                } else {
                    continue;
                }
            } catch (Throwable th) {
                // If a field cannot be read, for example because it is absent on this platform
                // build, the error is printed and the loop moves on to the next name.
                th.printStackTrace();
            }
        }
    }

    /**
     * 在设置布局之后、initViews之前调用
     *
     * @param savedInstanceState 保存的状态
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 创建类相对应的P
     *
     * @return presenter
     */
    protected abstract P createPresenter();

    public P getMPresenter() {
        return presenter;
    }
}
