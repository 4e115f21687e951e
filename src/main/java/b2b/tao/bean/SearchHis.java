/*
 * One search-history entry. Id, content and time are all text, and only the content can be read
 * back through a getter.
 */
package b2b.tao.bean;

/**
 * 搜索历史
 */
public class SearchHis {

	private String id;
	private String content;
	private String time;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
