// Stand-in for the Baidu map SDK: told when a shown PopupOverlay is tapped.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
