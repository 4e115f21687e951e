/*
 * Builds a two-column picker: industries on the left and, on the right, a leading "全部" entry
 * followed by the sub-industries of the selected industry. DataPersistence supplies both lists,
 * and the first industry's entries fill the right column at start. A tap on the left marks the
 * tapped row through the adapter's per-row "isimage" flag and rebuilds the right column. It also
 * records the position so callers can read it back.
 */
package b2b.tao.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import b2b.tao.R;
import b2b.tao.adapter.CategoryAdapter;
import b2b.tao.db.DataPersistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryView extends LinearLayout{
	private List<Object> categorymain;
	private List<Object> categorysecond = new ArrayList<Object>();
	public ListView mainListView;
	public ListView secondListView;
	private Button button=null;
	CategoryAdapter adapter;
	/**
	 * Last tapped industry position, 0 until a tap.
	 */
	private int cateindex=0;
	private CategoryAdapter adapterSecond;
	public CategoryView(final Context context){
		super(context);
		categorymain = DataPersistence.getPersistence(context).GetIndustryArray();
		categorysecond.add("全部");
		// This local list shadows the field. Its entries are copied after the leading entry.
		List<Object> categorysecond = 
				DataPersistence.getPersistence(context)
				.GetIndustry2ArrayByIndustryName(categorymain.get(0).toString());
		for(Object obj:categorysecond){
			this.categorysecond.add(obj);
		}		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.activity_client_category, this);
		mainListView= (ListView) findViewById(R.id.category_main_listview);
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				cateindex=position;
				if(position != 0){
					// indexpath still holds the previous selection here, so that row's mark is
					// cleared. Each touched row map is emptied, leaving only "isimage".
					HashMap<String, Object> previousRow = adapter.hashMaps.get(indexpath);
					previousRow.clear();
					previousRow.put("isimage", "no");					
					HashMap<String, Object> firstRow = adapter.hashMaps.get(0);
					firstRow.clear();
					firstRow.put("isimage", "no");
					HashMap<String, Object> clickedRow = adapter.hashMaps.get(position);
					clickedRow.clear();
					clickedRow.put("isimage", "yes");
				}else{					
					HashMap<String, Object> previousRow = adapter.hashMaps.get(indexpath);
					previousRow.clear();
					previousRow.put("isimage", "no");
					HashMap<String, Object> clickedRow = adapter.hashMaps.get(position);
					clickedRow.clear();
					clickedRow.put("isimage", "yes");
				}
				// The field list is refilled in place, so a list obtained earlier from
				// getCategorysecond sees the new entries.
				CategoryView.this.categorysecond.clear();
				List<Object> categorysecond = 
						DataPersistence.getPersistence(context)
						.GetIndustry2ArrayByIndustryName(categorymain.get(position).toString());
				CategoryView.this.categorysecond.add("全部");
				for(Object obj:categorysecond){
					CategoryView.this.categorysecond.add(obj);
				}	
				adapterSecond = new CategoryAdapter(context,R.layout.category_list_item,CategoryView.this.categorysecond,true,CategoryView.this.categorysecond.size());
				secondListView.setAdapter(adapterSecond);
				// Redraws the left column so the moved mark shows.
				adapter.notifyDataSetChanged();
				// Updated last, after the previous row has been unmarked.
				indexpath=position;

			}
		});
		secondListView = (ListView) findViewById(R.id.category_second_listview);			
				// Both adapters are created after the click listener is set. The listener only
				// runs on a tap, when they already exist.
				adapter = new CategoryAdapter(context,R.layout.category_list_item,categorymain,false,categorymain.size());
				adapterSecond = new CategoryAdapter(context,R.layout.category_list_item,this.categorysecond,true,this.categorysecond.size());
				mainListView.setAdapter(adapter);
				secondListView.setAdapter(adapterSecond);			
	}
	public List<Object> getCategorymain() {
		return categorymain;
	}
	public List<Object> getCategorysecond() {
		return categorysecond;
	}
	public int getindex(){
		return cateindex;
	}
	int indexpath=0;
}
