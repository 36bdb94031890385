/*
 * Shows four readings, cn, level, mer and ber, each as a text label plus a progress bar bound in
 * initView. Callers push text with setTVValue and bar positions with setPGValue; the dialog has no
 * buttons, and its title and content setters do nothing.
 */
package com.example.adialogjar.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.adialogjar.R;

/**
 * 卫星的更多属性
 */

public class DialogSatMore extends DialogParent {
    private TextView tv_cn;
    private TextView tv_level;
    private TextView tv_mer;
    private TextView tv_ber;
    private ProgressBar pg_cn;
    private ProgressBar pg_level;
    private ProgressBar pg_mer;
    private ProgressBar pg_ber;

    public DialogSatMore(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sat_more_main;
    }

    @Override
    protected void initView() {
        tv_cn = findViewById(R.id.tv_cn);
        tv_level = findViewById(R.id.tv_level);
        tv_mer = findViewById(R.id.tv_mer);
        tv_ber = findViewById(R.id.tv_ber);
        pg_cn = findViewById(R.id.pg_cn);
        pg_level = findViewById(R.id.pg_level);
        pg_mer = findViewById(R.id.pg_mer);
        pg_ber = findViewById(R.id.pg_ber);
    }

    public void setProgressDrawableByMy(Drawable progressDrawable){
        // The same Drawable object is given to all four bars.
        pg_cn.setProgressDrawable(progressDrawable);
        pg_level.setProgressDrawable(progressDrawable);
        pg_mer.setProgressDrawable(progressDrawable);
        pg_ber.setProgressDrawable(progressDrawable);
    }

    /**
     * 设置四个TV的文字，空值的不更新
     * @param cn
     * @param level
     * @param mer
     * @param ber
     */
    public void setTVValue(String cn,String level,String mer,String ber){
        // TextUtils.isEmpty is true for both null and "", so either one leaves the current label
        // unchanged.
        if (!TextUtils.isEmpty(cn)){
            tv_cn.setText(cn);
        }
        if (!TextUtils.isEmpty(level)){
            tv_level.setText(level);
        }
        if (!TextUtils.isEmpty(mer)){
            tv_mer.setText(mer);
        }
        if (!TextUtils.isEmpty(ber)){
            tv_ber.setText(ber);
        }
    }
    public void setPGValue(int cn,int level,int mer,int ber){
        // ProgressBar clamps each value into its own 0..max range.
        pg_cn.setProgress(cn);
        pg_level.setProgress(level);
        pg_mer.setProgress(mer);
        pg_ber.setProgress(ber);
    }
    public void setPGValue(long cn,long level,long mer,long ber){
        // Narrowing keeps only the low 32 bits, so 4294967396L becomes 100. A call that mixes int
        // and long arguments resolves to this overload.
        pg_cn.setProgress((int)cn);
        pg_level.setProgress((int)level);
        pg_mer.setProgress((int)mer);
        pg_ber.setProgress((int)ber);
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
