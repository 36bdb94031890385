/*
 * Base for the library's dialogs: each constructor applies a window animation, inflates the layout
 * that the subclass names in getLayoutId, and then calls the subclass's initView, so both run
 * before any subclass constructor body or field initializer. show() then sizes the window to a
 * fraction of the screen width unless setWidthCustom(true) was called. Subclasses share the
 * context, the button callback registered through setBtnChooseListener, and the button background
 * id they apply when shown.
 */
package com.example.adialogjar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import com.example.adialogjar.R;
import com.example.adialogjar.imple.IBtnCallBack;
import com.example.adialogjar.util.DialogUtils;

public abstract class DialogParent extends Dialog {
    /**
     * Fractions of the screen width used by setWidthDefault; they are public, so they can be
     * changed before show().
     */
    public float widthLandscapePer = 0.5F;
    public float widthPortraitPer = 0.8888889F;
    private boolean mWidthCustom;//是否採用自定义的宽度，默认为false
    /**
     * Null until setBtnChooseListener is called; subclasses check it before dispatching button
     * clicks.
     */
    public IBtnCallBack mIBtnCallBack;//按钮被点击的监听
    public Context mContext;
    //所有的DialogParent的ok取消按钮都共用同一共背景，方便使用统一切换
    //也可以根据主题的记录来换成不同风格的，只需要在创建dialog之前setBtnBackground就可以
    public int mBtnDrawableId = R.drawable.selector_ok_and_cancel;

    public DialogParent(Context context) {
        super(context, R.style.dialog_prop);
        mContext = context;
        this.getWindow().setWindowAnimations(R.style.mystyle);
        this.setContentView(getLayoutId());
        // initView runs inside the superclass constructor: subclass fields with initializers are
        // reset after it returns, and subclass constructor arguments are not yet stored.
        initView();
    }

    public DialogParent(Context context, int themeResId) {
        super(context, R.style.dialog_prop);
        mContext = context;
        this.getWindow().setWindowAnimations(R.style.mystyle);
        this.setContentView(getLayoutId());
        initView();
    }

    public DialogParent(Context context, int themeResId, int unused) {
        super(context, themeResId);
        mContext = context;
        this.getWindow().setWindowAnimations(R.style.mystyle);
        this.setContentView(getLayoutId());
        initView();
    }

    protected DialogParent(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        this.getWindow().setWindowAnimations(R.style.mystyle);
        this.setContentView(getLayoutId());
        initView();
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected abstract void initView();

    /**
     * These empty overrides mean the framework title is never set through these calls; subclasses
     * that show a title in their layout override them again.
     */
    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public void setTitle(int titleId) {

    }

    protected abstract void setTitle(String title);

    //此方法建议子类直接覆盖掉
    protected abstract void setContent(String content);

    /**
     * 此方法建议子类直接覆盖掉
     *
     * @param resId
     */
    protected abstract void setContent(int resId);

    /**
     * 设置是不是自定义Dialog宽度，默认为false
     *
     * @param widthCustom
     */
    public void setWidthCustom(boolean widthCustom) {
        mWidthCustom = widthCustom;
    }

    public void setBtnBackground(int mBtnDrawableId) {
        this.mBtnDrawableId = mBtnDrawableId;
    }

    /**
     * 展示Dialog，如果Dialog的宽度不是自定义，会采用默认宽度
     */
    @Override
    public void show() {
        super.show();
        // Width is applied after super.show() on every show, so edits to the width fractions take
        // effect on the next show.
        if (!mWidthCustom) {
            setWidthDefault();
        }
    }

    /**
     * 设置Dialog的宽度，默认依据横竖屏为屏幕宽度的1/2或者8/9
     */
    public void setWidthDefault() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (DialogUtils.isLandscape(mContext)) {
            //横屏
            layoutParams.width = (int) (DialogUtils.getScreenWH(mContext)[0] * widthLandscapePer);
        } else {
            // Example: element 0 of getScreenWH at 1080 in portrait gives (int)(1080 * 0.8888889)
            // = 960; 1920 in landscape gives (int)(1920 * 0.5) = 960.
            layoutParams.width = (int) (DialogUtils.getScreenWH(mContext)[0] * widthPortraitPer);
        }
        // Applies the edited attributes to the window.
        onWindowAttributesChanged(layoutParams);
    }


    /**
     * 设置Dialog的位置
     */
    public void setLocation(int x, int y) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = x;
        layoutParams.y = y;
        onWindowAttributesChanged(layoutParams);

    }

    public WindowManager.LayoutParams getDialogLayoutParams() {
        return getWindow().getAttributes();
    }

    public void setBtnChooseListener(IBtnCallBack iBtnCallBack) {
        mIBtnCallBack = iBtnCallBack;
    }
}
