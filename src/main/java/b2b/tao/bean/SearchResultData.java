package b2b.tao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果信息
 */
public class SearchResultData implements Serializable {

	/**
	 * Keep this at 1 unless the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Serializing also needs the list and its CompanyBaseInfo elements to be Serializable.
	 */
	private List<CompanyBaseInfo> listData;

	/**
	 * @return the listData
	 */
	public List<CompanyBaseInfo> getListData() {
		return listData;
	}

	/**
	 * @param listData the listData to set
	 */
	public void setListData(List<CompanyBaseInfo> listData) {
		this.listData = listData;
	}

	
}
