/*
 * Serves pager pages from a list of FragmentParent slots. getCount is the list size. getItem
 * returns the stored fragment, or for an empty slot at positions 0 to 3 it creates a fixed page
 * type and stores it back. setNewData replaces a slot, and because getItemPosition always answers
 * POSITION_NONE, the pager rebuilds its pages.
 */
package com.lormerio.sateliteone4sf.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lormerio.sateliteone4sf.fragment.FragmentFind;
import com.lormerio.sateliteone4sf.fragment.FragmentParent;
import com.lormerio.sateliteone4sf.fragment.FragmentSettings;
import com.lormerio.sateliteone4sf.fragment.FragmentTPSetting260;
import com.lormerio.sateliteone4sf.util.DLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages come from mFragmentList; a null slot is filled lazily in getItem, and getCount follows
 * the list size.
 */
public class MyPageAdapter extends FragmentStatePagerAdapter {
	// 装填具体fragment的集合
	private List<FragmentParent> mFragmentList;
	// 装在具体的tilte或者icon的集合
	private List<String> mTitleList;
	
	/**
	 * Set through setChangeTPSettingPage; in this class it is only read for the log line in
	 * instantiateItem.
	 */
	private boolean mChangeTPSettingPage;
	
	private MyPageAdapter(FragmentManager fm) {
		super(fm);
	}
	
	
	/**
     * 首次进来时使用
     * @param fm
     * @param titleList
     */
	public MyPageAdapter(FragmentManager fm,List<String> titleList) {
		this(fm);
		this.mTitleList = titleList;
		// With an empty list, getCount returns 0 for an adapter built this way.
		this.mFragmentList = new ArrayList<FragmentParent>();
	}
	
	/**
     * 当有数据更新或者换肤是使用
     * @param fm
     * @param titleList
     * @param fragmentList
     */
	public MyPageAdapter(FragmentManager fm,List<String> titleList,List<FragmentParent> fragmentList) {
		this(fm);
		this.mTitleList = titleList;
		// The caller's list reference is kept, so its size decides the page count and getItem
		// fills its null entries in place.
		this.mFragmentList = fragmentList;
	}
	
	public void setNewData(int position,FragmentParent fragment){
		// List.set only replaces an existing slot, so position must be below the list size.
		mFragmentList.set(position, fragment);
		notifyDataSetChanged();
	}
	
	public void setChangeTPSettingPage(boolean change){
		this.mChangeTPSettingPage = change;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		DLog.e("----------------mChangeTPSettingPage = "+mChangeTPSettingPage +" position = "+position);
		return super.instantiateItem(container, position);
	}
	
	
	@Override  
    public int getItemPosition(Object object) {  
        // Reporting every page as gone makes notifyDataSetChanged recreate all pages, so a
        // fragment swapped in by setNewData is shown.
        return POSITION_NONE;  
    }  

	@Override
	public FragmentParent getItem(int position) {
		FragmentParent fragment = mFragmentList.get(position);
		
		DLog.e("-------------------Fragment arg0 = "+position +" fragment = "+fragment);
		if(fragment!=null){
			return fragment;
		}else{
			// Example: a null slot at position 1 gets a new FragmentTPSetting260, and positions 2
			// and 3 both get FragmentSettings.
			switch (position) {
				case 0:
					fragment = new FragmentFind();
					break;
				case 1:
					fragment = new FragmentTPSetting260();
					break;
				case 2:
					fragment = new FragmentSettings();
					break;
				case 3:
					fragment = new FragmentSettings();
					break;
			}
			// Storing the new fragment makes later calls for this position return the same
			// instance.
			mFragmentList.set(position, fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}

}
