/*
 * Builds a two-pane province/city picker: the left list shows the provinces from DataPersistence
 * and the right list shows the cities of one province. Clicking a province marks its row through
 * the adapter's row maps, refills categorysecond with that province's cities and gives the right
 * list a fresh adapter. indexpath keeps the last clicked row between clicks so its mark can be
 * removed.
 */
package b2b.tao.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import b2b.tao.R;
import b2b.tao.adapter.CategoryAdapter;
import b2b.tao.db.DataPersistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 省份/城市选择器
 */
public class CityIdView extends LinearLayout {
    public ListView mainListView, secondListView;

    private List<Object> categorymain;
    private List<Object> categorysecond = new ArrayList<Object>();
    CategoryAdapter adapter;

    private CategoryAdapter adapterSecond;
    /**
     * Row last clicked in the left list; it starts at 0, so the first click also resets row 0.
     */
    int indexpath = 0;

    public CityIdView(Context context) {
        super(context);
        categorymain = DataPersistence.getPersistence(context).GetProvinceArray();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_client_category, this);
        // 左侧listview
        mainListView = (ListView) findViewById(R.id.category_main_listview);
        // 右侧listview
        categorysecond = DataPersistence.getPersistence(context).GetCityArrayByProvinceName(categorymain.get(0).toString());

        // The listener uses secondListView, which is only assigned further down; this works
        // because clicks can only arrive after the constructor has finished.
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each touched row map is emptied and left with only the isimage key. A click on
                // any row but 0 resets row 0 as well as the previous row; e.g. with indexpath 3, a
                // click on 5 sets rows 3 and 0 to no and row 5 to yes.
                if (position != 0) {
                    HashMap<String, Object> previousRow = adapter.hashMaps.get(indexpath);
                    previousRow.clear();
                    previousRow.put("isimage", "no");
                    HashMap<String, Object> firstRow = adapter.hashMaps.get(0);
                    firstRow.clear();
                    firstRow.put("isimage", "no");
                    HashMap<String, Object> clickedRow = adapter.hashMaps.get(position);
                    clickedRow.clear();
                    clickedRow.put("isimage", "yes");
                } else {
                    HashMap<String, Object> previousRow = adapter.hashMaps.get(indexpath);
                    previousRow.clear();
                    previousRow.put("isimage", "no");
                    HashMap<String, Object> clickedRow = adapter.hashMaps.get(position);
                    clickedRow.clear();
                    clickedRow.put("isimage", "yes");
                }
                // categorysecond is refilled in place, so a list already obtained from
                // getCategorysecond sees the new cities.
                categorysecond.clear();
                List<Object> cities = DataPersistence.getPersistence(context).GetCityArrayByProvinceName(
                        categorymain.get(position).toString());

                for (Object obj : cities)
                    categorysecond.add(obj);

                adapterSecond = new CategoryAdapter(context, R.layout.category_list_item, categorysecond,
                        true, categorysecond.size());
                secondListView.setAdapter(adapterSecond);

                // Redraws the left list so the changed isimage marks show.
                adapter.notifyDataSetChanged();
                indexpath = position;

            }
        });
        secondListView = (ListView) findViewById(R.id.category_second_listview);
        adapter = new CategoryAdapter(context, R.layout.category_list_item, categorymain,
                false, categorymain.size());
        adapterSecond = new CategoryAdapter(context, R.layout.category_list_item, categorysecond,
                true, categorysecond.size());
        mainListView.setAdapter(adapter);
        secondListView.setAdapter(adapterSecond);
    }

    public List<Object> getCategorymain() {
        return categorymain;
    }

    public List<Object> getCategorysecond() {
        return categorysecond;
    }

}
