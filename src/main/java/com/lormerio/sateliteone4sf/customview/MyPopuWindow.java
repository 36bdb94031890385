/*
 * PopupWindow subclass whose content-view setter only forwards to PopupWindow's own.
 */
package com.lormerio.sateliteone4sf.customview;

import android.view.View;
import android.widget.PopupWindow;

public class MyPopuWindow extends PopupWindow{
	
	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

}
