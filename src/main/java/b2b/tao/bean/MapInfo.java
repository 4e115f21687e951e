/*
 * Holds one map point: an id, a name, x and y coordinates kept as text, and an isSearch flag. Each
 * field is written only through its setter and stays null until set.
 */
package b2b.tao.bean;

/**
 * 地图点
 */
public class MapInfo {

	private String id;
	private String name;
	private String pointx;
	private String pointy;
	private String isSearch;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPointx(String pointx) {
		this.pointx = pointx;
	}

	public void setPointy(String pointy) {
		this.pointy = pointy;
	}

	public void setIsSearch(String isSearch) {
		this.isSearch = isSearch;
	}
}
