/*
 * Array adapter over CompanyBaseInfo whose getCount returns zero, so a list using it shows no
 * rows, whatever array it is given.
 */
package b2b.tao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import b2b.tao.bean.CompanyBaseInfo;

public class SearchClientExperienceListAdapter extends ArrayAdapter<CompanyBaseInfo> {

	public SearchClientExperienceListAdapter(Context context,
			int textViewResourceId, CompanyBaseInfo[] objects) {
		super(context, textViewResourceId, objects);
		
		
	}

	@Override
	public View getView(int position, View convetView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

}
