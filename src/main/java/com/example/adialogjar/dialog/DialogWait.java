/*
 * A wait dialog that only shows the dialog_wait layout with DialogParent's sizing and animation;
 * it binds no views, and its title and content setters do nothing.
 */
package com.example.adialogjar.dialog;

import android.content.Context;

import com.example.adialogjar.R;

public class DialogWait extends DialogParent {
    public DialogWait(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wait;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setTitle(String title) {

    }

    @Override
    protected void setContent(String content) {

    }

    @Override
    protected void setContent(int resId) {

    }
}
