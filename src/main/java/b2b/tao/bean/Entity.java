/*
 * Abstract base that adds a text id to Base for its subclasses.
 */
package b2b.tao.bean;

/**
 * 实体基类：带 id 的可序列化数据
 */
public abstract class Entity extends Base {

	/**
	 * Protected, so subclasses may read or assign the id directly without the accessors.
	 */
	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
