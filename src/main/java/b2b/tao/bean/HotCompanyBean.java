package b2b.tao.bean;

/**
 * 热门企业：与搜索结果的企业同一套字段
 */
public class HotCompanyBean extends CompanyBaseInfo {
}
