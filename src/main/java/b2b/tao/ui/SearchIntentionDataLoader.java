/*
 * Fetches intention-client results for a keyword on a TaskManager background task. A new search
 * first resolves the keyword to a chain id through appContext.getChainId. Every call then fetches
 * one page of PAGESIZE chains for that id with appContext.getChainList. Rows are appended to the
 * shared list on the handler's thread, and the outcome goes to the activity as INIT_DATA, UPDATE,
 * NO_DATA or NET_ERROR. The static page counter picks the page to fetch and advances only after a
 * full page.
 */
package b2b.tao.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.adapter.TaoClientRelationDetailAdapter;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.Chain;
import b2b.tao.bean.ChainList;

import java.util.List;

public class SearchIntentionDataLoader {
	private AppContext appContext;
	private Context context;
	private Handler handler;
	private ProgressDialog dialog;
	private String chainId;
	private TaoClientRelationDetailAdapter adapter;
	private List<Chain> list;
	/**
	 * Static, so every loader instance shares it; SearchIntentionActivity.onResume sets it back to
	 * 1.
	 */
	public static int page = 1;
	private static final int PAGESIZE = 20;
	
	public SearchIntentionDataLoader(AppContext appContext, Context context, Handler handler, TaoClientRelationDetailAdapter adapter, List<Chain> list){
		this.appContext = appContext;
		this.context = context;
		this.handler = handler;
		this.adapter = adapter;
		this.list = list;
	}
	
	public void getDataFromServer(final String searchKey, final boolean isMore){
		// When offline, NET_ERROR is sent before any progress dialog is shown, so there is nothing
		// to dismiss.
		if(!appContext.isNetworkConnected(context)){
			handler.sendEmptyMessage(SearchIntentionActivity.NET_ERROR);
			return;
		}
		AppContext.onEvent(context, "so_searchIntention_count");
		showDialog("正在加载...");
		TaskManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				// A new search clears the list and chain id. A "more" call keeps both and reuses
				// the chain id resolved by the previous new search on this loader.
				if(!isMore){
					list.clear();
					chainId = null;
					try {
						String chainJson  = appContext.getChainId(searchKey);
						Chain chain = null;
						// An empty response means no chain matched, leaving chainId null and
						// leading to NO_DATA.
						if(!"".equals(chainJson)){
							chain = Chain.parse(chainJson);
							chainId = chain.getChainid();
						}
						if(chainId == null || "".equals(chainId)){
							dissDialog();
							handler.sendEmptyMessage(SearchIntentionActivity.NO_DATA);
						}
						
					} catch (AppException e2) {
						dissDialog();
						e2.printStackTrace();
						handler.sendEmptyMessage(SearchIntentionActivity.NO_DATA);
					}
				}
				ChainList clientList;
				try {
					clientList = appContext.getChainList(Integer.parseInt(chainId), "2", page, PAGESIZE);
					if(clientList == null || clientList.getChainList().size() == 0) {
						dissDialog();
						handler.sendEmptyMessage(SearchIntentionActivity.NO_DATA);
					}else{
						// The list is the one the results screen shows, so it changes on the
						// handler's thread, with the adapter told at once.
						handler.post(new Runnable() {
							@Override
							public void run() {
								for(int i = 0; i < clientList.getChainList().size(); i++){
									Chain chain = clientList.getChainList().get(i);
									list.add(chain);
								}
								adapter.notifyDataSetChanged();
							}
						});
						// A full page suggests more may exist. For example, 20 results set isMore
						// and move page from 1 to 2, while 13 results mark the end and leave page
						// unchanged.
						if(clientList.getChainList().size()==PAGESIZE){
							adapter.setIsMore(true);
							page++;
						}else{
							adapter.setIsMore(false);
						}
						// The first page opens the results. Later pages only refresh the adapter.
						if(!isMore){
							handler.sendEmptyMessage(SearchIntentionActivity.INIT_DATA);
						}else{
							handler.sendEmptyMessage(SearchIntentionActivity.UPDATE);
						}
					}
				} catch (NumberFormatException e) {
					dissDialog();
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
					dissDialog();
				}
			}
		});
		
	}
	
	public void dissDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * Back closes only the progress dialog and consumes the key; the background task keeps running
	 * and still reports to the handler.
	 */
	private void showDialog(String content) {
		dialog = ProgressDialog.show(context, null,
				content);
		dialog.show();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
					ret = true;
				}
				return ret;
			}
		});
	}
}
