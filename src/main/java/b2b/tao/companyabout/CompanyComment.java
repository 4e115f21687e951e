package b2b.tao.companyabout;

//客户点评
public class CompanyComment {

}
