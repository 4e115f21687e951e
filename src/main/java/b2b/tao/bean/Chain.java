/*
 * Builds a chain record from one JSON object, copying chainid, id and name only when each key is
 * present and not JSON null; absent keys leave the field null.
 */
package b2b.tao.bean;

import b2b.tao.AppException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连锁信息
 * 
 */
public class Chain extends Entity {
	private String chainid;
	protected String name;

	public static Chain parse(String jsonString) throws AppException {
		Chain chain = new Chain();
		try {
			JSONObject obj = new JSONObject(jsonString);
			String chainid;
			if (!obj.isNull("chainid")) {
				chainid = obj.getString("chainid");
				chain.setChainid(chainid);
			}
			String id;
			if (!obj.isNull("id")) {
				id = obj.getString("id");
				chain.setId(id);
			}
			String name;
			if (!obj.isNull("name")) {
				name = obj.getString("name");
				chain.setName(name);
			}

		} catch (Exception e) {
			// Only JSON errors surface, as the AppException from AppException.json; other
			// exceptions are not rethrown, and the partly filled chain is returned.
			if (e instanceof JSONException) {
				throw AppException.json(e);
			}
		}

		return chain;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChainid() {
		return chainid;
	}

	public void setChainid(String chainid) {
		this.chainid = chainid;
	}

}
