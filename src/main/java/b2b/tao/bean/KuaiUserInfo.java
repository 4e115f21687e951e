/*
 * Reads account details from a JSON object string into six string fields. Each field is filled
 * only when its key name appears in the text, and fields not found stay null. Invalid JSON throws
 * JSONException from the constructor before any field is read.
 */
package b2b.tao.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class KuaiUserInfo {
    /**
     * All six values are kept as the strings read from JSON; sizes and quotas are not converted to
     * numbers.
     */
    private String max_file_size;
    private String user_name;
    private String user_id;
    private String mobile;
    private String quota_total;
    private String quota_used;
    
    
    public static KuaiUserInfo parse(String jsonStr) throws JSONException{
        KuaiUserInfo info = new KuaiUserInfo();
        JSONObject jsonObject = new JSONObject(jsonStr);
        // The test is a substring match on the raw text, not a key lookup. A name that appears
        // only inside some value still passes, and getString then throws JSONException. Example:
        // {"user_name":"mobile"} passes the mobile check, but there is no mobile key.
        if(jsonStr.contains("max_file_size")){
            String size = jsonObject.getString("max_file_size");
            info.setMax_file_size(size);
        }
        // The checks run in a fixed order, so a JSONException from one of them leaves the
        // remaining fields unread, since the method throws and returns nothing.
        if(jsonStr.contains("user_id")){
            String id = jsonObject.getString("user_id");
            info.setUser_id(id);
        }
        if(jsonStr.contains("mobile")){
            String mobile = jsonObject.getString("mobile");
            info.setMobile(mobile);
        }
        if(jsonStr.contains("quota_total")){
            String total = jsonObject.getString("quota_total");
            info.setQuota_total(total);
        }
        if(jsonStr.contains("quota_used")){
            String used = jsonObject.getString("quota_used");
            info.setQuota_used(used);
        }
        // user_name is checked last, after all the other fields.
        if(jsonStr.contains("user_name")){
            String name = jsonObject.getString("user_name");
            info.setUser_name(name);
        }
        return info;
    }
    public String getMax_file_size() {
        return max_file_size;
    }
    public void setMax_file_size(String max_file_size) {
        this.max_file_size = max_file_size;
    }
    public String getUser_name() {
        return user_name;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    public String getUser_id() {
        return user_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getQuota_total() {
        return quota_total;
    }
    public void setQuota_total(String quota_total) {
        this.quota_total = quota_total;
    }
    public String getQuota_used() {
        return quota_used;
    }
    public void setQuota_used(String quota_used) {
        this.quota_used = quota_used;
    }
    
	
}
