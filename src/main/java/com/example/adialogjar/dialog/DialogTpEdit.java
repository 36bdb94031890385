/*
 * Form dialog for a frequency, a symbol value and a pol choice, with an optional LNB row shown
 * only in DIALOG_TP_MODE_260_SET_TP. Clicks are routed by view tag: 1 and 2 go to the registered
 * IBtnCallBack, 3 cycles pol between the first two entries of R.array.pols, and 4 hands the LNB
 * text view to an ILNBCalback. The caller pre-fills the form with setFre, setSym and setPol and
 * reads integers back with getFre, getSym and getPol.
 */
package com.example.adialogjar.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adialogjar.R;
import com.example.adialogjar.util.DialogUtils;

/**
 * 添加频点的Dialog
 */
public class DialogTpEdit extends DialogParent implements View.OnClickListener {
    //作为模式，第一个为专门代表新增，第二个为代表编辑
    public static final int DIALOG_TP_MODE_ADD = 0;
    public static final int DIALOG_TP_MODE_EDIT = 1;
    //该模式下显示LNB的布局
    public static final int DIALOG_TP_MODE_260_SET_TP = 2;
    /**
     * Only the value 2 changes behavior, by showing the LNB row; 0 and 1 both hide it.
     */
    private int mMode;//此Dialog展示和着处理的模式
    private Button dialog_addtp_ok;
    private Button dialog_addtp_cancel;
    private TextView dialog_addtp_title;
    private TextView dialog_addtp_tv_pol;
    private EditText dialog_addtp_et_fre;
    private EditText dialog_addtp_et_sym;
    private LinearLayout dialog_lnb_ll;
    private TextView dialog_lnb_tv;
    private ImageView dialog_lnb_img;
    private TextView tv_dialog_divider;
    private String[] mPols;
    /**
     * Pol tap count; only its parity matters. Its = 0 initializer runs after initView, which does
     * no harm only because initView also reads it as 0.
     */
    private int mClickPolCount = 0;

    public DialogTpEdit(Context context, int mode) {
        super(context);
        mMode = mode;
        // initView runs inside the super constructor before mMode is set, so apply the mode here
        if (mMode == DIALOG_TP_MODE_260_SET_TP) {
            setLNBLayoutVisibility(View.VISIBLE);
        } else {
            setLNBLayoutVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_addtp_main;
    }

    @Override
    protected void initView() {
        // Loaded before the pol text is set below; at least two entries are needed, since taps
        // index 0 and 1.
        mPols = mContext.getResources().getStringArray(R.array.pols);
        tv_dialog_divider = findViewById(R.id.tv_dialog_divider);
        dialog_addtp_ok = findViewById(R.id.dialog_addtp_ok);
        dialog_addtp_ok.setOnClickListener(this);
        dialog_addtp_ok.setTag(1);
        dialog_addtp_cancel = findViewById(R.id.dialog_addtp_cancel);
        dialog_addtp_cancel.setTag(2);
        dialog_addtp_cancel.setOnClickListener(this);
        dialog_addtp_title = findViewById(R.id.dialog_addtp_title);
        dialog_addtp_tv_pol = findViewById(R.id.dialog_addtp_tv_pol);
        dialog_addtp_tv_pol.setTag(3);
        dialog_addtp_tv_pol.setText(mPols[mClickPolCount]);
        dialog_addtp_tv_pol.setOnClickListener(this);
        dialog_addtp_et_fre = findViewById(R.id.dialog_addtp_et_fre);
        dialog_addtp_et_sym = findViewById(R.id.dialog_addtp_et_sym);
        dialog_lnb_ll = findViewById(R.id.dialog_lnb_ll);
        dialog_lnb_tv = findViewById(R.id.dialog_lnb_tv);
        dialog_lnb_img = findViewById(R.id.dialog_lnb_img);
        dialog_lnb_ll.setTag(4);
        dialog_lnb_ll.setOnClickListener(this);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(dialog_addtp_tv_pol.getWindowToken(), 0);
        if (mMode == DIALOG_TP_MODE_260_SET_TP) {
            setLNBLayoutVisibility(View.VISIBLE);
        } else {
            setLNBLayoutVisibility(View.GONE);
        }
    }

    public void setDividerbg(int bgId) {
        tv_dialog_divider.setBackgroundResource(bgId);
    }

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
        switch (tag) {
            case 1:
                if (DialogUtils.isNull(mIBtnCallBack)) {
                    Toast.makeText(mContext, "please setBtnChooseListener", Toast.LENGTH_SHORT).show();
                } else {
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
            case 3:
                //pol选择集
                mClickPolCount++;
                // Example: starting at 0, one tap gives count 1 and shows mPols[1], and a second
                // tap shows mPols[0] again.
                dialog_addtp_tv_pol.setText(mPols[mClickPolCount % 2]);
                break;
            case 4:
                //lnb 的选择
                if (mILNBCalback != null) {
                    // The LNB text view is passed so the listener can set its text; with no
                    // listener the tap does nothing.
                    mILNBCalback.click(dialog_lnb_tv);
                }
                break;
        }
    }

    private ILNBCalback mILNBCalback;

    public void setLNBClickListener(ILNBCalback iLNBCalback) {
        mILNBCalback = iLNBCalback;
    }

    public void setLNBLayoutVisibility(int visibility) {
        if (dialog_lnb_ll != null) {
            dialog_lnb_ll.setVisibility(visibility);
        }
    }

    public void setLNBText(String text) {
        if (dialog_lnb_tv != null) {
            dialog_lnb_tv.setText(text);
        }
    }

    public void setLNBImg(int imgId) {
        if (dialog_lnb_img != null) {
            dialog_lnb_img.setImageResource(imgId);
        }
    }

    @Override
    public void setTitle(String title) {
        dialog_addtp_title.setText(title);
    }

    public void setTitle(int title) {
        dialog_addtp_title.setText(title);
    }

    @Override
    protected void setContent(String content) {
    }

    @Override
    protected void setContent(int resId) {
    }

    public void setFre(String value) {
        dialog_addtp_et_fre.setText(value);
        // Puts the cursor after the prefilled text; null or "" skips this step.
        if (!TextUtils.isEmpty(value)) {
            dialog_addtp_et_fre.setSelection(value.length());
        }
    }

    public void setSym(String value) {
        dialog_addtp_et_sym.setText(value);
    }

    public void setPol(int value) {
        mClickPolCount = value;
        // value must be non-negative, because -1 % 2 is -1 and would index outside mPols.
        // Afterwards getPol returns 1 for an even value and 0 for an odd one.
        dialog_addtp_tv_pol.setText(mPols[value % 2]);
    }

    public View getLNBTextView() {
        return dialog_lnb_tv;
    }

    public int getFre() {
        int fre = 0;
        String frStr = dialog_addtp_et_fre.getText().toString();
        try {
            // Empty, non-numeric or out-of-int-range text, e.g. "" or "12a", falls through to 0,
            // so a 0 cannot be told apart from invalid input.
            fre = Integer.parseInt(frStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return fre;
    }

    public int getSym() {
        int sym = 0;
        String symStr = dialog_addtp_et_sym.getText().toString();
        try {
            sym = Integer.parseInt(symStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sym;
    }

    public int getPol() {
        // An even count maps to 1 and an odd count to 0: untouched (mPols[0] shown) returns 1, and
        // one tap returns 0.
        return (mClickPolCount % 2 == 0) ? 1 : 0;
    }


    @Override
    public void show() {
        super.show();
        // Backgrounds are applied on each show, so setBtnBackground called before show() takes
        // effect.
        dialog_addtp_ok.setBackgroundResource(mBtnDrawableId);
        dialog_addtp_cancel.setBackgroundResource(mBtnDrawableId);
        // 需要获取展示后的控件的方法来获取其焦点
        dialog_addtp_et_fre.requestFocus();
    }

    /**
     * Listener for taps on the LNB row; it receives the row's text view, the same view that
     * getLNBTextView returns.
     */
    public interface ILNBCalback {
        void click(View view);
    }
}
