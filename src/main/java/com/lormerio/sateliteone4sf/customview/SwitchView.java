package com.lormerio.sateliteone4sf.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormerio.sateliteone4sf.R;

/**
 * On/off switch: a track that is coloured by the state and a knob at the left (off) or right (on)
 * end. A tap flips it and reports the new state.
 */
public class SwitchView extends View {

    /**
     * Told the new state after a tap, and after setChecked unless the switch mirrors the finder.
     */
    public interface OnChangedListener {
        void OnChanged(View v, boolean checkState);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private boolean mMirrorsBluetooth;
    private OnChangedListener mOnChangedListener;

    public SwitchView(Context context) {
        super(context);
        setClickable(true);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mOnChangedListener = listener;
    }

    /**
     * With true the switch shows the finder's state: setChecked then only redraws, so a status
     * reply is not sent back to the finder as a command.
     */
    public void set2bluetooth(boolean mirrorsBluetooth) {
        mMirrorsBluetooth = mirrorsBluetooth;
    }

    public void setChecked(View v, boolean checked) {
        mChecked = checked;
        invalidate();
        if (!mMirrorsBluetooth && mOnChangedListener != null) {
            mOnChangedListener.OnChanged(v, checked);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        mChecked = !mChecked;
        invalidate();
        if (mOnChangedListener != null) {
            mOnChangedListener.OnChanged(this, mChecked);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float radius = height / 2;
        mRect.set(0, 0, getWidth(), height);
        mPaint.setColor(getResources().getColor(mChecked ? R.color.switch_on : R.color.switch_off));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(getResources().getColor(R.color.switch_knob));
        float cx = mChecked ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius * 0.8f, mPaint);
    }
}
