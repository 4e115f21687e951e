/*
 * Gives screens one entry point to the stored browsing history. Every method gets the
 * DataPersistence for the given Context and hands the call straight to it, returning its result
 * unchanged. No state is kept between calls.
 */
package b2b.tao.bean;

import android.content.Context;

import b2b.tao.db.DataPersistence;

import java.util.List;

public class PersonService {
	private static final String TAG = "PersonService";




	
	/**
	 * Returns the record count that DataPersistence.getdataCount reports.
	 */
	public long getdataCount(Context context){
        DataPersistence persistence = DataPersistence
                .getPersistence(context);
		return persistence.getdataCount();
		
	}
	
	/**
	 * Records one history entry for the user and company by calling SetBrowserHis. The returned
	 * flag is that call's result.
	 */
	public boolean addScanData(Context context,String userid,String companyid,String companyname){
        DataPersistence persistence = DataPersistence
                .getPersistence(context);
		return persistence.SetBrowserHis(userid,companyid,companyname);
	}
	
	
	/**
	 * offset and maxResult are passed through as given, so the paging rules are those of
	 * DataPersistence.getScrollData.
	 */
	public List<BrowserHis> getScrollData(Context context,int offset,int maxResult){
        DataPersistence persistence = DataPersistence
                .getPersistence(context);
		return persistence.getScrollData(offset,maxResult);
	}
	
	/**
	 * Removes the history entry matching this user and company. The boolean is DataPersistence's
	 * result.
	 */
	public boolean DeleteBrowserHis(Context context,String userid,String companyid){
        DataPersistence persistence = DataPersistence
                .getPersistence(context);
		return persistence.DeleteBrowserHis(userid,companyid);
	}
	//清除所有数据
	public void deleteBrowsHis(Context context){
	    DataPersistence persistence = DataPersistence
                .getPersistence(context);
	    persistence.deleteBrowsHis();
	}
	
	
	
}
