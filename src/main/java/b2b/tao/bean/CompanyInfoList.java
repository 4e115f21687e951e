/*
 * Parses a company list into light CompanyInfo records holding only id, name, contactor and tel.
 * They are appended to a list that starts empty, so getPageSize is 0 before parsing. JSON errors
 * propagate as raw JSONException, without wrapping.
 */
package b2b.tao.bean;

import b2b.tao.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人信息列表
 * 
 * 
 */
public class CompanyInfoList extends Entity {
	private List<CompanyInfo> infoList = new ArrayList<CompanyInfo>();

	public List<CompanyInfo> getInfoList() {
		return infoList;
	}

	/**
	 * list大小
	 */
	public int getPageSize() {
		return infoList.size();
	}

	public static CompanyInfoList parse(String jsonString) throws IOException,
			AppException, JSONException {
		CompanyInfoList companyInfoList = new CompanyInfoList();

		JSONObject jobj = new JSONObject(jsonString);
		JSONArray companyList = jobj.getJSONArray("companys");
		JSONObject companyObject = null;
		CompanyInfo companyInfo = null;

		int size = companyList.length();

		for (int i = 0; i < size; i++) {
			// An element that is not an object gives null here, and the following getString then
			// throws NullPointerException.
			companyObject = companyList.optJSONObject(i);
			companyInfo = new CompanyInfo();
			String id = companyObject.getString("id");
			String name = companyObject.getString("name");
			String contactor = companyObject.getString("contactor");
			String tel = companyObject.getString("tel");

			companyInfo.setId(id);
			companyInfo.setName(name);
			companyInfo.setContactor(contactor);
			companyInfo.setTel(tel);
			companyInfoList.getInfoList().add(companyInfo);

		}
		return companyInfoList;

	}
}
