/*
 * Shows a list of companies passed in by the starting intent, and lets the user open one company
 * or export them all. onCreate reads the CompanyBaseInfoList from the "companylist" extra and
 * hands its entries to a SearchCompanyAdapter. It then wires three handlers: a row tap starts
 * SearchClientDetailActivity with that entry under "companyInfo", the back button finishes the
 * screen, and the export button sends the whole list to ExportActivity.
 */
package b2b.tao.MapSearchActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import b2b.tao.R;
import b2b.tao.bean.CompanyBaseInfoList;
import b2b.tao.common.UIHelper;
import b2b.tao.ui.ExportActivity;
import b2b.tao.ui.SearchClientDetailActivity;

/**
 * 搜索 企业列表
 */
public class SearchCompanyList extends   Activity{

	/**
	 * The back button finishes the screen; the export button calls exportBtnPressed().
	 */
	private Button backbutton;
	private CompanyBaseInfoList infoList;
	private ListView listView;
	private ImageButton exportButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchcompanylist);
		exportButton=(ImageButton) findViewById(R.id.client_results_export);
		// The starting intent must carry this extra, because the adapter is filled from its
		// entries a few steps below, before any null check.
		infoList=(CompanyBaseInfoList) this.getIntent().getSerializableExtra("companylist");
		listView=(ListView) findViewById(R.id.searchviewlist);
		backbutton=(Button) findViewById(R.id.common_back);
		SearchCompanyAdapter companyAdapter=new SearchCompanyAdapter(this);
		listView.setAdapter(companyAdapter);
		companyAdapter.refresh(infoList.getBaseInfoList());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(SearchCompanyList.this,SearchClientDetailActivity.class);
				// The position indexes the same list given to the adapter above, so the rows and
				// the list entries must stay one to one and in the same order.
				intent.putExtra("companyInfo", infoList.getBaseInfoList().get(position));
				startActivity(intent);
			}
		});
		backbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SearchCompanyList.this.finish();
				
			}
		});
		 exportButton.setOnClickListener(new View.OnClickListener() {
	        	
	        	@Override
	        	public void onClick(View arg0) {
	        		exportBtnPressed();
	        	}
	        });
	}
	 public void exportBtnPressed(){
	        
	        Intent intent = new Intent(this,ExportActivity.class);
	        // The list is sent under "companys" with "pagecount" fixed to the string "1". When
	        // infoList is null, no activity starts and a toast is shown instead.
	        if (infoList!=null) {
				intent.putExtra("companys", infoList);
				intent.putExtra("pagecount", "1");
				startActivity(intent);
			}else{
				UIHelper.ToastMessage(this, "数据源为空");
			}
	        
	    }
	
	
}
