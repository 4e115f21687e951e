/*
 * Parses one page of chains: each element of the "chains" array becomes a Chain, then count,
 * previous and next are read as strings. Unlike Chain.parse, all of these top-level keys must be
 * present for getString to succeed.
 */
package b2b.tao.bean;

import b2b.tao.AppException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连锁店列表
 * 
 */
public class ChainList extends Entity implements Serializable {

	private List<Chain> chainList;
	private String count;
	private String previous;
	private String next;

	public static ChainList parse(String jsonString) throws AppException {
		ChainList chainList = new ChainList();
		try {
			JSONObject obj = new JSONObject(jsonString);
			JSONArray chains = obj.getJSONArray("chains");
			JSONObject tempObj = null;
			Chain chain = null;
			List<Chain> list = new ArrayList<Chain>();
			for (int i = 0; i < chains.length(); i++) {
				tempObj = chains.getJSONObject(i);
				// Each element is turned back into text and passed through Chain.parse, so that
				// method's per-key null checks apply to every chain.
				chain = Chain.parse(tempObj.toString());
				list.add(chain);
			}

			String count = obj.getString("count");
			String previous = obj.getString("previous");
			String next = obj.getString("next");

			// The list and paging fields are set only after every read succeeds; on a
			// JSONException the AppException from AppException.json is thrown, and other
			// exceptions are not rethrown, leaving all four fields null.
			chainList.setChainList(list);
			chainList.setCount(count);
			chainList.setPrevious(previous);
			chainList.setNext(next);

		} catch (Exception e) {
			if (e instanceof JSONException) {
				throw AppException.json(e);
			}
		}

		return chainList;
	}

	public List<Chain> getChainList() {
		return chainList;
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

	public void setChainList(List<Chain> chainList) {
		this.chainList = chainList;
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

}
