/*
 * Draws a horizontal bar filled from the left edge in proportion to progress, painted with a
 * left-to-right gradient built from mColors at the mLocation stops. setCustomProgress, or
 * setProgress, computes the filled width and puts the gradient on the paint; onDraw only paints
 * that width. Calls made before the view has a width are ignored.
 */
package com.lormerio.sateliteone4sf.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class Sen5Custom_ProgressBar extends View{
	private static final String TAG = Sen5Custom_ProgressBar.class.getSimpleName();
	
	private float filledWidth = 0F;
	private LinearGradient lgGradient = null;
	private int progress = 0;
	private int[] mColors = new int[]{0xFFFF0000,0xFFF7F709,0xFF00FF00};
	private float[] mLocation = new float[]{0.05F,0.18F,0.65F};
	private Paint mPaint;
	private int mProgressMax = 100;
	
	public Sen5Custom_ProgressBar(Context context) {
		super(context);
		init();
	}

	public Sen5Custom_ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Sen5Custom_ProgressBar(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL); // 设置填充样式
		mPaint.setStrokeCap(Cap.ROUND);
		mPaint.setStrokeJoin(Join.MITER);
		mPaint.setDither(true);
		mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);
	}
	
	public void setColors(int[] mColors) {
		this.mColors = mColors;
		// The rebuilt gradient reaches mPaint only on the next setCustomProgress call, which also
		// triggers the redraw.
		lgGradient = new LinearGradient(0, 0, 0+this.getWidth(), 10,this.mColors, mLocation, Shader.TileMode.MIRROR);
	}

	public void setLocations(float[] mLocation) {
		this.mLocation = mLocation;
		lgGradient = new LinearGradient(0, 0, 0+this.getWidth(), 10,this.mColors, this.mLocation, Shader.TileMode.MIRROR);
	}
	
	public float getProgress() {
		return progress;
	}

	public void setCustomProgress(int progress) {
		// Before layout the width is 0, so the call returns without storing progress, and nothing
		// is drawn until a later call made after layout.
		if(this.getWidth() <= 0){
			Log.e(TAG, "--------------------this.getWidth() = "+this.getWidth());
			return;
		}
		this.progress = progress;
		//配置渲染器
		if(lgGradient == null){
			lgGradient = new LinearGradient(0, 0, 0+this.getWidth(), 10,this.mColors, this.mLocation, Shader.TileMode.MIRROR);
		}
		mPaint.setShader(lgGradient);
		// For example, progress 50 with max 100 and a width of 400 fills 200 pixels.
		filledWidth = ((float)progress/mProgressMax)*this.getWidth();
		this.invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawFill(canvas);
	}

	private void drawFill(Canvas canvas) {
		canvas.drawRect(0,0,filledWidth, this.getHeight(), mPaint);
	}
	
	public void setProgress(int progress){
		this.setCustomProgress(progress);
	}

	/**
	 * Changing the maximum does not redraw; it takes effect on the next setCustomProgress call.
	 */
	public void setMax(int mProgressMax) {
		this.mProgressMax = mProgressMax;
	}
	
}
