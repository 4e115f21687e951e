package b2b.tao.bean;

import java.util.LinkedList;

import b2b.tao.R;

/**
 * 左侧菜单的一行：标题(字符串资源)和图标(图片资源)。
 * 第 0 行是标题行，其后依次为 搜索、我在哪、客户电话、我的名片、有奖活动、(未登录时)注册、设置。
 */
public class Navigation {

	private int title;
	private int icon;

	public Navigation(int title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public int getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	/**
	 * Fills the given list and returns it, so an adapter that holds the list sees the new rows.
	 * logout true adds the register row before the settings row.
	 */
	public static LinkedList<Navigation> getNavigations(
			LinkedList<Navigation> list, boolean logout) {
		list.clear();
		list.add(new Navigation(R.string.taoclient_main_choicepage_title, 0));
		list.add(new Navigation(R.string.navigation_bar1, R.drawable.icon1));
		list.add(new Navigation(R.string.navigation_bar2, R.drawable.icon2));
		list.add(new Navigation(R.string.navigation_bar3, R.drawable.icon3));
		list.add(new Navigation(R.string.navigation_bar4, R.drawable.icon4));
		list.add(new Navigation(R.string.navigation_bar5, R.drawable.icon5));
		if (logout) {
			list.add(new Navigation(R.string.navigation_bar6, R.drawable.icon6));
		}
		list.add(new Navigation(R.string.navigation_bar7, R.drawable.icon7));
		return list;
	}
}
