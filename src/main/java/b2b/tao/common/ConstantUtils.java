/*
 * Gives each named constant a fixed string, read through getValue; the documented uses are keys
 * for saved search histories and names of broadcasts.
 */
package b2b.tao.common;

/**
 * 全局变量 枚举
 */
public enum ConstantUtils {

    /** 搜索历史保存标志 */
    TAO_CLIENT_SEARCH_HISTORY("tao_client_search_history"),
    /** 搜索相关搜索历史 */
    TAO_RELATION_SEARCH_HISTORY("tao_relation_search_history"),
    /** 热门公司搜索历史 */
    HOT_COMPANY_HISTORY("hot_company_history"),
    /** 登录状态广播 */
    LOGIN_SUCESS_MESSAGE("login_sucess_message"),
    /** 更新头像广播 */
    UPDATE_GRAVATAR_MESSAGE("update_gravatar_message"),
    /** 签单状态发生改变广播 */
    SEARCHDETAIL_SIGNANDCONFIRM_BROADCAST("searchdetail_signandconfirm_broadcast"),
    /** 删除头像广播 */
    DELETE_Contests_PIC("delete_contests_pic");
    
    ConstantUtils(String value) {
        this.value = value;
    }

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private String value;

    public String getValue() {
        return value;
    }
}
