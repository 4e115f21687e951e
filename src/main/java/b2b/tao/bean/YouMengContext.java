package b2b.tao.bean;

/**
 * 统计上下文类，通过此类名操作友盟统计的信息
 *
 */
public class YouMengContext {

    /** 注册 */
    public static final String REGISTCOUNT = "registCount";
    
    /**
     * 登录
     */
    public static final String LOGINCOUNT = "loginCount";

    /**
     * 搜索相关词
     */
    public static final String TAO_RELATION_WORD = "tao_relation_word";

    /**
     * 搜索
     */
    public static final String SO_SEARCH_COUNT = "so_search_count";

    /**
     * 摇一摇
     */
    public static final String SO_SHARK_COUNT = "so_shark_count";

    /**
     * 搜索意向客户
     */
    public static final String SO_SEARCHINTENTION_COUNT = "so_searchIntention_count";

    /**
     * 搜索采购商
     */
    public static final String SO_SEARCHCLIENT_COUNT = "so_searchClient_count";

    /**
     * 搜索地图模式
     */
    public static final String SO_MAPSEARCH_COUNT = "so_mapSearch_count";
    
    /**
     * 搜索关键词
     */
    public static final String SO_SEARCH_WORD = "so_search_word";

    /**
     * 在客户发掘中搜索次数
     */
    public static final String SOCLIENT_SEARCH_COUNT = "soClient_search_count";
    
    /**
     * 在客户发掘中输入搜索条件
     */
    public static final String SOCLIENT_SEARCH_CRITERIA = "soClient_search_criteria";

    /**
     * 在搜索结果导出功能中发送到邮箱次数
     */
    public static final String SEARCHRESULT_EXPORTCOUNT = "searchResult_exportCount";
    
    /**
     * 在搜索结果中点击地图模式次数
     */
    public static final String SEARCHRESULT_MAPCOUNT = "searchResult_mapCount";
    
    /**
     * 在搜索结果中点击翻页的次数
     */
    public static final String SEARCHRESULT_PAGECOUNT = "searchResult_pageCount";
    
    /**
     * exportManager中发送到邮箱的次数
     */
    public static final String EXPORTMANAGER_EMAIL_COUNT = "exportManager_email_count";
    
    /**
     * exportManager中发送到快盘的次数 
     */
    public static final String EXPORTMANAGER_KUAIPAN_COUNT = "exportManager_kuaipan_count";
    
    /**
     * 详细页面收藏按钮点击次数
     */
    public static final String DETAIL_BUREAU_COUNT = "detail_bureau_Count";
    
    /** 详细页面校对按钮点击次数 */
    public static final String DETAIL_RECORRECT_COUNT = "detail_recorrect_count";
    
    /** 详细页面签单按钮点击次数 */
    public static final String DETAIL_SIGNET_COUNT = "detail_signet_count";
}
