/*
 * Reads a JSON reply into a Result. A reply is treated as a success when its err_des value is
 * missing or empty. Any extra fields that the caller names are gathered into a map of strings. A
 * JSONException while reading is reported as AppException.json.
 */
package b2b.tao.bean;

import b2b.tao.AppException;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Result extends Base{
	private int errorCode;
	private String errorMessage;
	
	private HashMap<String, Object> others;
	
	public HashMap<String, Object> getOthers() {
		return others;
	}

	public void setOthers(HashMap<String, Object> others) {
		this.others = others;
	}

	/**
	 * Success is coded as 1 by Parse. A fresh Result has errorCode 0, so isOk is false until Parse
	 * sets it.
	 */
	public boolean isOk(){
		return errorCode==1;
	}
	
	public static Result Parse(String jsonString, List<String> otherFields) throws AppException{
		Result res=new Result();
		
		try {
			JSONObject jsonObject=new JSONObject(jsonString);
			
			HashMap<String, Object> others=new HashMap<String, Object>();
			
			String errorMessage=null;
			// The key is found by a substring test on the raw text, so err_des is read only when
			// that name appears somewhere in the string.
			if(jsonString.contains("err_des")){
				errorMessage = jsonObject.getString("err_des");
			}
			
			if(otherFields!=null&&otherFields.size()>0){
				for (String of : otherFields) {
					// Each requested field must exist, or getString throws and the whole parse
					// fails with AppException.json.
					String ov = jsonObject.getString(of);
					others.put(of, ov);
				}
			}
			// Example: {"err_des":""} gives errorCode 1 and isOk true, while {"err_des":"bad"}
			// gives errorCode 0 with message bad.
			if(errorMessage==null|| errorMessage.equals("")){
				res.setErrorCode(1);
			}else{
				res.setErrorCode(0);
				res.setErrorMessage(errorMessage);
			}
			
			res.setOthers(others);
		} catch (Exception e) {
			if (e instanceof JSONException) {
				throw AppException.json(e);
			}			
		}
		
		return res;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
