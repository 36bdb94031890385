/*
 * Defines two callbacks, one per button choice, each given the DialogParent involved.
 */
package com.example.adialogjar.imple;

import com.example.adialogjar.dialog.DialogParent;

public interface IBtnCallBack {

	void onClickOK(DialogParent parent);
	void onClickCancel(DialogParent parent);
}
