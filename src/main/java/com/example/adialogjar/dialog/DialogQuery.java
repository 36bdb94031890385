/*
 * Yes/no dialog with a title, a content line, a divider and OK/cancel buttons. initView binds the
 * views and tags the buttons 1 and 2, and onClick switches on that tag to call the registered
 * IBtnCallBack's onClickOK or onClickCancel with this dialog, or shows a toast when no callback is
 * set. show() reapplies the shared button background each time, and the setters skip or toast
 * instead of touching a missing view.
 */
package com.example.adialogjar.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adialogjar.R;
import com.example.adialogjar.util.DialogUtils;

public class DialogQuery extends DialogParent implements View.OnClickListener {
    private Button dialog_query_ok;
    private Button dialog_query_cancel;
    private TextView dialog_query_title;
    private TextView dialog_query_content;
    private TextView dialog_query_tv_dividing_line;

    public DialogQuery(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_query_main;
    }

    @Override
    protected void initView() {
        dialog_query_title = findViewById(R.id.dialog_query_title);
        dialog_query_content = findViewById(R.id.dialog_query_content);
        dialog_query_tv_dividing_line = findViewById(R.id.dialog_query_tv_dividing_line);
        dialog_query_ok = findViewById(R.id.dialog_query_ok);
        // Tags must be Integers: onClick unboxes them, so a view with no tag or a non-Integer tag
        // would throw there.
        dialog_query_ok.setTag(1);
        dialog_query_cancel = findViewById(R.id.dialog_query_cancel);
        dialog_query_cancel.setTag(2);
        dialog_query_ok.setOnClickListener(this);
        dialog_query_cancel.setOnClickListener(this);
    }

    public void setDividerbg(int bgId) {
        dialog_query_tv_dividing_line.setBackgroundResource(bgId);
    }

    @Override
    public void show() {
        super.show();
        // Backgrounds are set on every show, so setBtnBackground called before show() takes
        // effect.
        dialog_query_ok.setBackgroundResource(mBtnDrawableId);
        dialog_query_cancel.setBackgroundResource(mBtnDrawableId);
    }

    public void setOKBtnClickable(boolean clickable) {
        if (dialog_query_ok != null) {
            dialog_query_ok.setClickable(clickable);
        }
    }

    @Override
    public void onClick(View v) {
        // This is an unboxing cast: a null tag throws NullPointerException, and any other type
        // throws ClassCastException.
        int tag = (int) v.getTag();
        switch (tag) {
            case 1:
                if (DialogUtils.isNull(mIBtnCallBack)) {
                    Toast.makeText(mContext, "please setBtnChooseListener", Toast.LENGTH_SHORT).show();
                } else {
                    // The callback receives the dialog itself and decides whether to dismiss it;
                    // nothing here dismisses on click.
                    mIBtnCallBack.onClickOK(this);
                }
                break;
            case 2:
                if (DialogUtils.isNull(mIBtnCallBack)) {
                    Toast.makeText(mContext, "please setBtnChooseListener", Toast.LENGTH_SHORT).show();
                } else {
                    mIBtnCallBack.onClickCancel(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setTitle(String title) {
        if (DialogUtils.isNull(dialog_query_title)) {
            Toast.makeText(mContext, "dialog_query_title is null", Toast.LENGTH_SHORT).show();
        } else {
            dialog_query_title.setText(title);
        }
    }

    /**
     * Overrides DialogParent's empty setTitle(int) and setTitle(CharSequence) so those calls reach
     * the layout's title view; a String argument picks setTitle(String) as the most specific
     * overload.
     */
    public void setTitle(int title) {
        if (DialogUtils.isNull(dialog_query_title)) {
            Toast.makeText(mContext, "dialog_query_title is null", Toast.LENGTH_SHORT).show();
        } else {
            dialog_query_title.setText(title);
        }
    }

    public void setTitle(CharSequence title) {
        if (DialogUtils.isNull(dialog_query_title)) {
            Toast.makeText(mContext, "dialog_query_title is null", Toast.LENGTH_SHORT).show();
        } else {
            dialog_query_title.setText(title);
        }
    }

    @Override
    protected void setContent(String content) {
        // Unlike setTitle, a missing view is skipped silently.
        if (!DialogUtils.isNull(dialog_query_content)) {
            dialog_query_content.setText(content);
        }
    }

    @Override
    protected void setContent(int content) {
        if (!DialogUtils.isNull(dialog_query_content)) {
            dialog_query_content.setText(content);
        }
    }

    public void setContentVisibility(int visibility) {
        if (!DialogUtils.isNull(dialog_query_content)) {
            dialog_query_content.setVisibility(visibility);
        }
    }

    public void setTitleVisibility(int visibility) {
        // Title and divider are shown or hidden together, and only when both views exist.
        if (!DialogUtils.isNull(dialog_query_title) && !DialogUtils.isNull(dialog_query_tv_dividing_line)) {
            dialog_query_tv_dividing_line.setVisibility(visibility);
            dialog_query_title.setVisibility(visibility);
        }
    }

}
