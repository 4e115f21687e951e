/*
 * A ListView with only the constructor that layouts use, adding nothing of its own.
 */
package b2b.tao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 左侧菜单等处使用的列表，由布局文件创建
 */
public class DragListView extends ListView {

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
