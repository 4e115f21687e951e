package b2b.tao.bean;

import android.content.Context;

import b2b.tao.db.DataPersistence;

import java.util.List;

/**
 * Holds no state: every call fetches DataPersistence for the given context and forwards to it.
 */
public class PersonService {
	private static final String TAG = "PersonService";




	
	public long getdataCount(Context paramContext){
        DataPersistence localPersistence = DataPersistence
                .getPersistence(paramContext);
        long localCursor = localPersistence.getdataCount();
		return localCursor;
		
	}
	
	/**
	 * The result of SetBrowserHis is passed back unchanged.
	 */
	public boolean addScanData(Context paramContext,String userid,String companyid,String companyname){
        DataPersistence localPersistence = DataPersistence
                .getPersistence(paramContext);
        boolean localCursor = localPersistence.SetBrowserHis(userid,companyid,companyname);
		return localCursor;
	}
	
	
	/**
	 * offset and maxResult are passed through unchecked.
	 */
	public List<BrowserHis> getScrollData(Context paramContext,int offset,int maxResult){
        DataPersistence localPersistence = DataPersistence
                .getPersistence(paramContext);
        List<BrowserHis> localCursor = localPersistence.getScrollData(offset,maxResult);
		return localCursor;
	}
	
	/**
	 * Deletes by userid and companyid. deleteBrowsHis below takes no keys.
	 */
	public boolean DeleteBrowserHis(Context paramContext,String userid,String companyid){
        DataPersistence localPersistence = DataPersistence
                .getPersistence(paramContext);
        boolean localCursor = localPersistence.DeleteBrowserHis(userid,companyid);
		return localCursor;
	}
	//清除所有数据
	public void deleteBrowsHis(Context paramConText){
	    DataPersistence localPersistence = DataPersistence
                .getPersistence(paramConText);
	    localPersistence.deleteBrowsHis();
	}
	
	
	
}
