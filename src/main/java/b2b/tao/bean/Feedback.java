/*
 * Builds a Feedback entity from one JSON object string, copying its id, name, picurl and desc
 * through the setters.
 */
package b2b.tao.bean;

import b2b.tao.AppException;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends Entity{
	
	private String name;
	private String picurl;
	private String desc;
	
	public static Feedback parse(String jsonString) throws AppException{
		Feedback FB = new Feedback();
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// getString throws JSONException when a key is absent, so all four keys are required,
			// and the catch below reports that as AppException.json.
			String id = jsonObject.getString("id");
			String name = jsonObject.getString("name");
			String picurl = jsonObject.getString("picurl");	
			String desc = jsonObject.getString("desc");	
		
			FB.setId(id);
			FB.setName(name);
			FB.setPicurl(picurl);
			FB.setDesc(desc);
		} catch (Exception e) {
			if (e instanceof JSONException) {
				throw AppException.json(e);
			}
		}
		return FB;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	
	
}
