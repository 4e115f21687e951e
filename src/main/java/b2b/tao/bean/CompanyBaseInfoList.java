/*
 * Parses one page of companies: count is required, previous and next are optional, and each
 * element of "companys" becomes a CompanyBaseInfo through its own parse. Any failure surfaces as
 * an AppException: one already of that type is rethrown as is, and anything else goes through
 * AppException.json.
 */
package b2b.tao.bean;

import b2b.tao.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公司基本信息列表
 * 
 */
public class CompanyBaseInfoList extends Entity {
	protected List<CompanyBaseInfo> baseInfoList = null;
	protected String next;
	protected String previous;
	protected String count;

	/**
	 * list大小
	 */
	public int getPageSize() {
		// Throws NullPointerException while baseInfoList is still null, e.g. on an instance not
		// filled by a successful parse.
		return baseInfoList.size();
	}

	public static CompanyBaseInfoList parse(String jsonString)
			throws AppException {
		CompanyBaseInfoList companyBaseInfoList = new CompanyBaseInfoList();

		try {
			JSONObject obj = new JSONObject(jsonString);

			String count = obj.getString("count");
			// An absent previous or next key becomes "", e.g. a first page without previous gives
			// previous equal to "".
			String previous = "";
			if (obj.has("previous")) {
				previous = obj.getString("previous");
			}
			String next = "";
			if (obj.has("next")) {
				next = obj.getString("next");
			}

			JSONObject companyObject = null;
			JSONArray companyList = obj.getJSONArray("companys");
			CompanyBaseInfo companyBaseInfo = null;
			List<CompanyBaseInfo> companys;
			if (companyList != null) {
				int size = companyList.length();
				companys = new ArrayList<CompanyBaseInfo>();
				for (int i = 0; i < size; i++) {
					// optJSONObject gives null for an element that is not an object; the toString
					// call then throws, and that ends as the AppException from AppException.json.
					companyObject = companyList.optJSONObject(i);
					companyBaseInfo = CompanyBaseInfo.parse(companyObject
							.toString());
					companys.add(companyBaseInfo);
				}
			} else {
				return companyBaseInfoList;
			}

			companyBaseInfoList.setCount(count);
			companyBaseInfoList.setPrevious(previous);
			companyBaseInfoList.setNext(next);
			companyBaseInfoList.setBaseInfoList(companys);

		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.json(e);
		}

		return companyBaseInfoList;
	}

	public String getCount() {
		return count;
	}

	public String getPrevious() {
		return previous;
	}

	public String getNext() {
		return next;
	}

	public List<CompanyBaseInfo> getBaseInfoList() {
		return baseInfoList;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setPrevious(String previous) {
		this.previous = previous;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public void setBaseInfoList(List<CompanyBaseInfo> baseInfoList) {
		this.baseInfoList = baseInfoList;
	}

}
