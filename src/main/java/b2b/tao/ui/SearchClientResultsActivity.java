/*
 * Shows a paged list of companies that match the query map from the "querys" extra. The user can
 * narrow the list by industry, size, legal person and city, jump to a page, open a company, or
 * pass the latest page to the map and export screens. Each load runs on TaskManager:
 * loadListViewData or loadSeleterData writes a page index into resultQuerys under "previous",
 * calls queryWithHashMap and posts the result to handler. The handler appends rows to listData,
 * advances previous and asks for scores through getCompanyscore; setscorecount merges the scores
 * back by company id. An empty first result switches to nodataview, which fills the list with hot
 * companies through nomessageHandler, and because previous is shared by all these paths, the order
 * of its changes around each request matters.
 */
package b2b.tao.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.MapSearchActivity.MapMainView;
import b2b.tao.R;
import b2b.tao.adapter.SearchClientResultsListAdapter;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.bean.CompanyBaseInfoList;
import b2b.tao.bean.PersonService;
import b2b.tao.bean.SearchResultData;
import b2b.tao.common.CityIdView;
import b2b.tao.common.LogUtils;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.common.UIHelper;
import b2b.tao.db.DataPersistence;
import b2b.tao.widget.CategoryView;
import b2b.tao.widget.MyListView;
import b2b.tao.widget.MyListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询结果列表
 */
public class SearchClientResultsActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private static final String TAG = "SearchClientResultsActivity";

    // 结果展示列表
    private MyListView myView;
    //定义列表数据源
    private List<CompanyBaseInfo> companyListData = new ArrayList<CompanyBaseInfo>();
    /**
     * Latest result object from any load, including an empty one; the map and export buttons pass
     * on this page, not all of listData.
     */
    private CompanyBaseInfoList companyBaseInfoList;
    /**
     * All rows on screen. It is handed to the adapter in initData and is only ever cleared and
     * filled in place, never replaced, so notifyDataSetChanged is what redraws it.
     */
    private List<CompanyBaseInfo> listData = new ArrayList<CompanyBaseInfo>();

    private SearchClientResultsListAdapter listAdapter;
    /**
     * Also carries the key "previous", which is overwritten with the page index before every
     * request, so filters and paging share one map.
     */
    private HashMap<String, Object> resultQuerys;  //查询条件

    private TextView categoryTextView;
    private TextView scopeTextView;
    private TextView corpTextView;
    private TextView cityTextView;

    private ImageButton mapBtn;
    private ImageButton exportBtn;
    private CityIdView cview;
    private AlertDialog dialog;
    private AppContext appContext;
    private CategoryView cviewCategoryView;
    private AlertDialog dialoggate;
    private ProgressDialog dialogview;
    private ImageButton btn;
    /**
     * Page counter. Before a request it holds the zero-based index to ask for; after a successful
     * page it holds that page's one-based number, shown on seleterindex. Example: starting from 0,
     * the first page is requested as index 0, and on success previous becomes 1 and the button
     * reads 第1页.
     */
    private int previous = 1;
    private PersonService service = new PersonService();
    private Button seleterindex;
    private SecondPromptDialog secondPromptDialog;

    /**
     * A broadcast with this action asks for the next page as a "more" load, so the new rows are
     * appended to those already shown.
     */
    private String ACTION_NAME="refashdata";
    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if (action.equals(ACTION_NAME)) {
                loadListViewData(resultQuerys, true);
            }
        }
    };
    LinearLayout filterEditLinear;
    LinearLayout filterMenuLinear;
    private LinearLayout filter_category_linear;
    private LinearLayout filter_scope_linear;
    private LinearLayout filter_corp_linear;
    private LinearLayout filter_city_linear;
    private ImageView imageView;
    /**
     * headview and listview are shown and hidden together by touchup and touchdown.
     */
    private View headview;
    private View listview;

    /**
     * Order matters here. initFrame finds myView before initData gives it the adapter, and the
     * progress dialog must exist before the first request because the success path checks whether
     * it is showing. The empty map created here is replaced by the map from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_client_results);
        initFrame();
        appContext = (AppContext) getApplication();
        resultQuerys = new HashMap<String, Object>();
        this.secondPromptDialog = SecondPromptDialog.getInstance();
        findview();
        initData();
        Intent intent = getIntent();
        HashMap<String, Object> hashMap = (HashMap<String, Object>) intent.getSerializableExtra("querys");
        LogUtils.i(TAG, "hashMap---" + hashMap);
        resultQuerys = hashMap;
        LogUtils.i(TAG, "resultQuerys----" + resultQuerys);
        // The user can cancel this dialog; otherwise the first success or failure closes it.
        showDialo("正在获取数据");
        // The first request is a "more" load of page index 0.
        previous--;
        loadListViewData(resultQuerys, true);
        //  设置查询条件
        categoryTextView.setText(intent.hasExtra("category") ? intent.getStringExtra("category") : "行业");

        // Position i holds the label for size code i+1, so a company_size of "7" shows items[6],
        // 5000-10000人; this matches the code pairs used in filterScopePressed.
        String[] items = new String[]{"50人以下", "50-100人", "100-500人", "500-1000人",
                "1000-5000人", "不详", "5000-10000人", "10000人以上"};
        if (hashMap.containsKey("company_size")) {
            scopeTextView.setText(items[Integer.parseInt((String) hashMap.get("company_size")) - 1]);
        }

        cityTextView.setText(intent.hasExtra("cityname") ? intent.getStringExtra("cityname") : "地区");
        corpTextView.setText(intent.hasExtra("corp") ? intent.getStringExtra("corp") : "法人");

        // The city and industry dialogs are built once and reused; each opening only attaches a
        // new click listener.
        cview = new CityIdView(this);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setView(cview);
        dialoggate = new AlertDialog.Builder(this).create();
        cviewCategoryView = new CategoryView(this);
        dialoggate.setView(cviewCategoryView);
        // Touching the guide image hides it; returning false lets the touch carry on to other
        // handlers.
        imageView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imageView.setVisibility(View.GONE);
                return false;
            }
        });
        // The guide image appears only while the stored flag is still true, and the flag is
        // written false right away, so it shows on the first opening of this screen only.
        SharedPreferences preferences = getSharedPreferences("isFirstLunch", MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("isFirstpagecount", true);
        if (isFirst) {
            imageView.setVisibility(View.VISIBLE);
        }
        preferences.edit().putBoolean("isFirstpagecount", false).commit();
    }

    /**
     * Must run after setContentView, since it looks up views; it also registers the refresh
     * broadcast receiver.
     */
    private void findview() {
        btn = (ImageButton) findViewById(R.id.client_results_backbtn);//返回
        btn.setOnClickListener(this);

        filter_category_linear = (LinearLayout) findViewById(R.id.results_filter_category_linear);
        filter_scope_linear = (LinearLayout) findViewById(R.id.results_filter_scope_linear);
        filter_corp_linear = (LinearLayout) findViewById(R.id.results_filter_corp_linear);
        filter_city_linear = (LinearLayout) findViewById(R.id.results_filter_city_linear);
        headview = findViewById(R.id.refreshlistviewgone);
        listview = findViewById(R.id.refreshheadgone);
        filter_category_linear.setOnClickListener(this);
        filter_scope_linear.setOnClickListener(this);
        filter_corp_linear.setOnClickListener(this);
        filter_city_linear.setOnClickListener(this);

        categoryTextView = (TextView) findViewById(R.id.results_filter_category_textview);
        scopeTextView = (TextView) findViewById(R.id.results_filter_scope_textview);
        corpTextView = (TextView) findViewById(R.id.results_filter_corp_textview);
        cityTextView = (TextView) findViewById(R.id.results_filter_city_textview);
        filterMenuLinear = (LinearLayout) findViewById(R.id.client_results_filter_menu_linear);
        seleterindex = (Button) findViewById(R.id.seleterindex);
        seleterindex.setOnClickListener(seleterClickListener);
        // Header shown above hot companies when the search found nothing. exportBtnPressed also
        // reads its visibility to tell whether real results are on screen.
        nomessageView = findViewById(R.id.headermessage);
        imageView = (ImageView) findViewById(R.id.isfirstpagecount);
        registerBoradcastReceiver(); //注册广播
    }


    private void showDialo(String content) {
        dialogview = ProgressDialog.show(this, null, content, true, true);
    }

    public void initFrame() {
        resultListView();
        mapBtn = (ImageButton) this.findViewById(R.id.client_results_map);
        mapBtn.setOnClickListener(this);
        exportBtn = (ImageButton) this.findViewById(R.id.client_results_export);
        exportBtn.setOnClickListener(this);
    }

    public void initMenuData() {

    }



    public void registerBoradcastReceiver() {   //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    private View nomessageView;

    /**
     * Called when a search returns an empty page. It hides the map, export and page controls, then
     * loads ten hot companies on a new thread. If a saved keyword exists in hotkeyword[1], the
     * request is for that keyword and is sent with arg1 0; otherwise it is for a general list,
     * sent with arg1 1. An AppException or a null result sends nothing, so the list stays empty.
     */
    public void nodataview() {
        mapBtn.setVisibility(View.GONE);
        exportBtn.setVisibility(View.GONE);
        headview.setVisibility(View.GONE);
        seleterindex.setVisibility(View.GONE);
        // Of the saved search keys, only the second entry is used as the keyword.
        final String[] hotkeyword = appContext.getSearchKey(this);
        String keyword = hotkeyword[1];
        if (keyword != null && keyword.length() != 0) {
            new Thread() {
                public void run() {
                    try {
                        CompanyBaseInfoList baseInfoList = appContext.getHotCompany(hotkeyword[1], "10");
                        if (baseInfoList != null) {
                            Message msg = new Message();
                            msg.obj = baseInfoList;
                            nomessageHandler.sendMessage(msg);

                        }
                    } catch (AppException e) {
                    }

                }
            }.start();

        }

        else
            new Thread() {
                public void run() {
                    try {
                        CompanyBaseInfoList baseInfoList = appContext.GetHotCompany("10");
                        if (baseInfoList != null) {
                            Message msg = new Message();
                            msg.arg1 = 1;
                            msg.obj = baseInfoList;
                            nomessageHandler.sendMessage(msg);

                        }
                    } catch (AppException e) {
                    }

                }
            }.start();
    }

    /**
     * Receives hot companies from nodataview. A non-empty list replaces the rows, shows the header
     * and turns off the "more" footer. An empty keyword list (arg1 0) triggers one more request,
     * this time for the general list.
     */
    Handler nomessageHandler = new Handler() {@Override
    public void handleMessage(Message msg) {

        // The worker threads send only non-null lists, so msg.obj is never null here. The inner
        // list may still be null or empty; an empty general list (arg1 1) is not asked for again.
        companyBaseInfoList = (CompanyBaseInfoList) msg.obj;
        companyListData = companyBaseInfoList.getBaseInfoList();
        if (companyListData != null && companyListData.size() != 0) {

            // Hot companies replace any rows instead of being appended, since they are not part of
            // the search.
            listData.clear();
            listData.addAll(companyListData);
            listAdapter.notifyDataSetChanged();
            nomessageView.setVisibility(View.VISIBLE);
            listAdapter.setMore(false);

        }

        else if (msg.arg1 == 0)
            new Thread() {
                public void run() {
                    try {
                        CompanyBaseInfoList baseInfoList = appContext.GetHotCompany("10");
                        if (baseInfoList != null) {
                            Message msg = new Message();
                            msg.arg1 = 1;
                            msg.obj = baseInfoList;
                            nomessageHandler.sendMessage(msg);

                        }
                    } catch (AppException e) {
                    }

                }
            }.start();
    }
    };

    /**
     * Number of 20-row pages for the last reported total; page jumps are clamped to this value.
     */
    private int pagetotal;
    /**
     * Runs on the main thread. what 0 carries a page, -1 an AppException, 1 a pull-to-refresh and
     * 3 a score JSON string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Failures arrive with what = -1: the error shows, and the page button comes back so
            // that a failed page jump can be tried again.
            switch (msg.what) {
                case -1:
                    ((AppException) msg.obj).makeToast(SearchClientResultsActivity.this);
                    seleterindex.setVisibility(View.VISIBLE);
                    break;
                case 0:

                    // The dialog is created in onCreate, so the first result closes it; later
                    // loads find it already closed.
                    if (dialogview.isShowing()) {
                        dialogview.dismiss();

                    }
                    CompanyBaseInfoList infoList = (CompanyBaseInfoList) msg.obj;
                    // An empty next page, such as a "refashdata" broadcast may ask for, leaves
                    // the results shown as they are.
                    if (infoList != null && infoList.getBaseInfoList() != null && infoList.getBaseInfoList().isEmpty() && !listData.isEmpty()) {
                        break;
                    }
                    // From here on, any page that was not skipped above replaces the object used
                    // by map and export, even an empty one.
                    companyBaseInfoList = (CompanyBaseInfoList) msg.obj;
                    if (infoList != null) {
                        myView.onRefreshComplete();
                        companyListData = infoList.getBaseInfoList();
                        // The total arrives as a string and is parsed for the page count. Adding
                        // 19 before dividing by 20 rounds up, so a total of 40 gives 2 pages and
                        // 41 gives 3.
                        totalcount = infoList.getCount();
                        pagetotal = (Integer.parseInt(totalcount) + 19) / 20;
                        LogUtils.i(TAG, "companyListData.size-----" + (companyListData != null ? companyListData.size() : 0));
                        if (companyListData != null) {
                            // An empty page reaches this point only when no rows are shown, such
                            // as the first page or a load just after a filter change; the screen
                            // then switches to hot companies.
                            if (companyListData.size() == 0) {
                                showToast("无数据.");
                                nodataview();
                                break;
                            }

                            // Advances to the page just received, so previous now equals that
                            // page's one-based number.
                            previous++;
                            nomessageView.setVisibility(View.GONE);
                            seleterindex.setVisibility(View.VISIBLE);
                            seleterindex.setText("第" + previous + "页");
                            // A full page of 20 may have more pages after it, so the "more" footer
                            // shows; a shorter page ends paging.
                            if (companyListData.size() == 20) {
                                listAdapter.setMore(true);
                            } else {
                                listAdapter.setMore(false);
                            }
                            listData.addAll(companyListData);
                            LogUtils.i(TAG, "listData.size-----" + listData.size());
                            listAdapter.notifyDataSetChanged();
                            // Scores are requested for every row in listData, not just the new
                            // page.
                            getCompanyscore();

                        }
                        // A partial last page counts, so a count of 45 gives pagetotal 3, and the
                        // "more" footer switches off once previous reaches 3.
                        if (previous == pagetotal) {
                            listAdapter.setMore(false);
                            listAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
                case 1:
                    // The label resets to page 1 at once. loadListViewData with false then sets
                    // previous to 0 and clears the rows before asking for the first page again.
                    previous = 1;
                    seleterindex.setText("第1页");
                    loadListViewData(resultQuerys, false);
                    break;
                case 3: //潜力分结果
                    setscorecount((String) msg.obj);
                    break;
            }
        }

    };

    /**
     * Data rows start at position 2 of the list, so position p maps to listData[p - 2]. Example:
     * with 20 rows, positions 2 to 21 open companies 0 to 19, and position 22 or above loads the
     * next page instead.
     */
    OnItemClickListener onItemListview = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            LogUtils.i(TAG, "position---" + position);
            LogUtils.i(TAG, "listData.size-----" + listData.size());
            if (position >= listData.size() + 2) {
                LogUtils.i(TAG, "条目点击的位置position------>" + position);
                LogUtils.i(TAG, "listData.size----->" + listData.size());
                loadListViewData(resultQuerys, true);
            } else {

                // The detail screen gets the chosen company, the whole row list wrapped in
                // SearchResultData, and the raw list position as a string.
                SearchResultData resultData = new SearchResultData();
                resultData.setListData(listData);
                String companyid = listData.get(position - 2).getId();
                String companyname = listData.get(position - 2).getName();
                //企业圈内足迹
                service.addScanData(SearchClientResultsActivity.this, "", companyid,
                        companyname);
                //传递详情页面
                Intent intent = new Intent(SearchClientResultsActivity.this, SearchClientDetailActivity.class);
                LogUtils.i(TAG, "listData.get(position-2).name--" + listData.get(position - 2).getName());
                intent.putExtra("companyInfo", listData.get(position - 2));
                intent.putExtra("resultData", resultData);
                //点击位置position
                intent.putExtra("search_position", String.valueOf(position));
                startActivity(intent);
            }
        }
    };

    /**
     * Shows the page-jump layout if it is hidden. It does nothing while the page button is hidden,
     * as during a jump or when no results are shown.
     */
    public void touchup() { // 展示跳转布局
        if (seleterindex.getVisibility() == View.GONE) {
            return;
        }
        if (headview != null && listview != null)
            if (headview.getVisibility() == View.GONE) {
                headview.setVisibility(View.VISIBLE);
                listview.setVisibility(View.VISIBLE);
            }

    }

    /**
     * Mirror of touchup: hides the same two views under the same guard.
     */
    public void touchdown() {// 隐藏跳转布局
        if (seleterindex.getVisibility() == View.GONE) {
            return;
        }
        if (headview != null && listview != null)
            if (headview.getVisibility() == View.VISIBLE) {
                headview.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
            }

    }

    /**
     * 结果展示列表
     */
    public void resultListView() {
        // Wires the list. The item listener opens details or loads more, and pull-to-refresh posts
        // what 1, so the reload runs inside handler on the main thread.
        myView = (MyListView) findViewById(R.id.lv_mylistview);
        // The list view keeps a reference back to this activity.
        myView.clientResultsActivity = this;
        myView.setOnItemClickListener(onItemListview);
        myView.setonRefreshListener(new OnRefreshListener() {
            public void onRefresh() {
                handler.sendEmptyMessage(1);
            }
        });
    }

    private void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化结果列表适配器
     */
    public void initData() {
        // Built with listData itself as the data source, so the in-place changes made elsewhere
        // appear after notifyDataSetChanged.
        listAdapter = new SearchClientResultsListAdapter(SearchClientResultsActivity.this, // 必须是引用的上下文对象
                R.layout.search_client_results_listitem, // 适配器嵌入的列表项布局
                listData, // 适配器的数据源
                false,
                false,
                false);
        myView.setAdapter(listAdapter);
    }

    /**
     * 加载列表数据
     *
     * @param hashMap 查询条件
     * @param isMore 是否是更多
     */
    public void loadListViewData(final HashMap<String, Object> hashMap, final boolean isMore) {
        // With isMore false the list starts over: previous drops to 0 and the rows are cleared.
        // With true the rows stay and the next index is requested. The index is read from previous
        // when the task runs, not when it is queued.
        if (!isMore) {
            previous = 0;
            if (listData != null) {
                listData.clear();
            }
            listAdapter.notifyDataSetChanged();
        }
        TaskManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                try {

                    // The shared query map is written here on the worker thread and then passed to
                    // the query.
                    hashMap.put("previous", previous);
                    CompanyBaseInfoList infoList = appContext.queryWithHashMap(hashMap);
                    msg.what = 0;
                    msg.obj = infoList;
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                    // On failure the progress dialog closes here, and handler shows the error and
                    // brings back the page button.
                    dialogview.dismiss();
                }
                handler.sendMessage(msg);

            }
        });

    }

    /**
     * 加载指定页数据
     *
     * @param hashMap 查询条件
     * @param isMore 是否是更多
     */
    public void loadSeleterData(final HashMap<String, Object> hashMap, final boolean isMore) {
        // Follows the same request path as loadListViewData, except that the index is fixed before
        // queuing and previous is left for the caller to set. When isMore is false the rows are
        // cleared first, so the chosen page replaces what is shown.
        if (!isMore) {
            if (listData != null) {
                listData.clear();
            }
            listAdapter.notifyDataSetChanged();
        }
        // A jump requests the chosen page as a zero-based index, taken before the caller moves
        // previous on.
        final int page = previous - 1;
        TaskManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                try {

                    hashMap.put("previous", page);
                    CompanyBaseInfoList infoList = appContext.queryWithHashMap(hashMap);
                    msg.what = 0;
                    msg.obj = infoList;
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                handler.sendMessage(msg);

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Routes the four filter bars and the back, export and map buttons; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.results_filter_category_linear:
                filterCategoryPressed();
                break;
            case R.id.results_filter_scope_linear:
                filterScopePressed();
                break;
            case R.id.results_filter_corp_linear:
                filterCorpPressed();
                break;
            case R.id.results_filter_city_linear:
                filterCityPressed();
                break;
            case R.id.client_results_backbtn:
                finish();
                break;
            case R.id.client_results_export:
                exportBtnPressed();
                break;
            case R.id.client_results_map:
                mapBtnPressed();
                break;
        }

    }

    public void mapBtnPressed() {

        AppContext.onEvent(this, "searchResult_mapCount"); // 添加统计点

        // Opens the map only when the latest page has rows, and the map screen receives that page,
        // not all loaded rows.
        if (companyBaseInfoList != null && companyBaseInfoList.getBaseInfoList().size() != 0) {
            Intent intent = new Intent(SearchClientResultsActivity.this, MapMainView.class);
            intent.putExtra("companys", companyBaseInfoList);
            startActivity(intent);
        }
    }

    public void exportBtnPressed() {
        AppContext.onEvent(this, "searchResult_exportCount"); // 添加统计点
        // Export works only while real results are shown, that is, while the hot-company header is
        // hidden. It also needs a login token; without one the login prompt appears.
        if (nomessageView.getVisibility() == View.GONE) {
            if (AppContext.token != null) {
                Intent intent = new Intent(SearchClientResultsActivity.this, ExportActivity.class);
                if (companyBaseInfoList != null && companyBaseInfoList.getBaseInfoList().size() != 0) {
                    intent.putExtra("companys", companyBaseInfoList);
                    // The current page number goes along as a string, for example "3" after three
                    // pages or after a jump to page 3.
                    intent.putExtra("pagecount", String.valueOf(previous));
                    startActivity(intent);
                }

                else {
                    UIHelper.ToastMessage(SearchClientResultsActivity.this, "数据源为空");
                }

            } else
                logintip();
        }
    }

    public void logintip() {
        // Reuses the shared SecondPromptDialog. Each call sets the prompt text, hides the scroll
        // content and rebinds both buttons; confirm closes the dialog and opens LoginActivity.
        this.secondPromptDialog.showDialog(this);
        Dialog dialog = this.secondPromptDialog.getDialog();
        TextView updatetTextView = (TextView) dialog.findViewById(R.id.tao_config_update_tv_name);
        updatetTextView.setText("你还未登录，请先登录 ");
        ScrollView content = (ScrollView) dialog.findViewById(R.id.tao_config_update_rl_content);
        content.setVisibility(View.GONE);

        Button cancel = (Button) dialog.findViewById(R.id.tao_config_update_bt_cancle);
        Button confirm = (Button) dialog.findViewById(R.id.tao_config_update_bt_confirm);
        confirm.setText(R.string.config_confirm_name);
        //点击取消按钮
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                secondPromptDialog.dissDialog();

            }
        });
        //点击确定按钮
        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                secondPromptDialog.dissDialog();
                Intent intent = new Intent();
                intent.setClass(SearchClientResultsActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * 行业下拉框选择事件
     */
    public void filterCategoryPressed() {
        // Opens the reused industry dialog and sets a new listener on its second-level list,
        // replacing the previous one. It then sizes the window to 90% of the screen width and 80%
        // of its height.
        dialoggate.show();
        dialoggate.setCanceledOnTouchOutside(true);
        cviewCategoryView.secondListView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                List<Object> secondData = cviewCategoryView.getCategorysecond();
                String str = secondData.get(position).toString();
                // "全部" filters by the first-level industry last clicked in the main list. Any other
                // entry filters by its second-level industry id.
                if (str.equals("全部")) {
                    categoryTextView.setText(str);
                    List<Object> objects = cviewCategoryView.getCategorymain();
                    String mainName = (String) objects.get(cviewCategoryView.getindex());
                    String industy = DataPersistence.getPersistence(SearchClientResultsActivity.this).GetIndustryIdByName(mainName);
                    resultQuerys.put("category", industy);
                    loadListViewData(resultQuerys, false);
                    dialoggate.dismiss();
                    return;
                }
                // Labels longer than two characters are cut to two characters plus "...", so a
                // four-character name shows its first two characters followed by "...". The full
                // name is still used for the id lookup.
                if (str.length() > 2) {
                    str = str.substring(0, 2);
                    str += "...";
                }
                categoryTextView.setText(str);
                String categoryName = secondData.get(position).toString();
                String categoryId = DataPersistence.getPersistence(SearchClientResultsActivity.this).GetIndustry2IdByName(categoryName);
                resultQuerys.put("category", categoryId);
                loadListViewData(resultQuerys, false);
                dialoggate.dismiss();

            }
        });
        Window dialogWindow = dialoggate.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  // 获取屏幕宽、高度
        lp.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        lp.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setAttributes(lp);

    }

    /**
     * 列表选项-规模下拉框选择事件
     */
    public void filterScopePressed() {
        // Labels and codes pair by index, so choosing 不详 sends "6" and 5000-10000人 sends "7";
        // onCreate decodes the same codes.
        final String[] items = new String[]{"50人以下", "50-100人", "100-500人", "500-1000人",
                "1000-5000人", "5000-10000人", "10000以上", "不详"};
        final String[] itemArgs = new String[]{"1", "2", "3", "4",
                "5", "7", "8", "6"};

        AlertDialog alt = new AlertDialog.Builder(SearchClientResultsActivity.this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String str = items[item];
                        if (!str.equals("50人以下") && !str.equals("不详")) {
                            str.substring(0, str.length() - 1);
                        }
                        scopeTextView.setText(items[item]);
                        // Each choice restarts the list from page index 0 with the new size
                        // filter.
                        resultQuerys.put("company_size", itemArgs[item]);
                        loadListViewData(resultQuerys, false);
                    }
                })
                .show();
        alt.setCanceledOnTouchOutside(true);
    }

    /**
     * 列表选项-法人下拉框选择事件
     */
    public void filterCorpPressed() {
        // "有公司法人" sends "1" and shows the shorter label 有法人; "不限" sends "0".
        final String[] items = new String[]{"有公司法人", "不限"};
        final String[] itemArgs = new String[]{"1", "0"};

        AlertDialog alt = new AlertDialog.Builder(SearchClientResultsActivity.this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String str = items[item];
                        if (str.equals("有公司法人")) {
                            str = "有法人";
                        }
                        corpTextView.setText(str);
                        resultQuerys.put("corporation", itemArgs[item]);
                        loadListViewData(resultQuerys, false);
                    }
                })
                .show();
        alt.setCanceledOnTouchOutside(true);
    }

    /**
     * 列表选项-城市下拉框选择事件
     */
    public void filterCityPressed() {
        // Works like filterCategoryPressed but for cities; names longer than three characters are
        // cut to three characters plus "...".
        dialog.show();

        dialog.setCanceledOnTouchOutside(true);
        cview.secondListView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                List<Object> secondData = cview.getCategorysecond();
                String str = secondData.get(position).toString();
                if (str.length() > 3) {
                    str = str.substring(0, 3);
                    str += "...";
                }
                cityTextView.setText(str);
                String categoryName = secondData.get(position).toString();
                HashMap<String, Object> cityMap = DataPersistence.getPersistence(
                        SearchClientResultsActivity.this).GetCityIdByName(categoryName);
                // The city filter takes the value stored under "cityId" in the lookup map,
                // converted to a string.
                resultQuerys.put("city", cityMap.get("cityId").toString());
                loadListViewData(resultQuerys, false);
                dialog.dismiss();

            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  // 获取屏幕宽、高度
        lp.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        lp.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setAttributes(lp);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    OnClickListener seleterClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            modifyText("title", (Button) v);

        }
    };

    /**
     * Opens the jump dialog with "1" pre-filled. Confirm accepts digits only: the number is
     * clamped to pagetotal, 0 becomes 1, the label updates, loadSeleterData requests that page,
     * and the page button stays hidden until handler answers. Example: with pagetotal 5, typing 9
     * shows 5 in the field, sets previous to 5 and requests index 4.
     */
    private void modifyText(String id, final Button tv) {
        AppContext.onEvent(this, "searchResult_pageCount"); // 添加统计点
        this.secondPromptDialog.showSearchDialog(this);
        Dialog dialog = this.secondPromptDialog.getDialog();
        Button cancel = (Button) dialog.findViewById(R.id.tao_config_update_bt_cancle);
        Button confirm = (Button) dialog.findViewById(R.id.tao_config_update_bt_confirm);
        seletertext = (EditText) dialog.findViewById(R.id.et_name);
        seletertext.setText("1");
        confirm.setText(R.string.config_confirm_name);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                secondPromptDialog.dissDialog();
            }
        });
        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input is ignored with no message; input containing non-digits shows a
                // toast.
                if (seletertext.getText().toString().length() != 0) {

                    if (isInteger(seletertext.getText().toString()) && seletertext.getText().toString().length() != 0) {
                        //输入的超过总页面数，跳转最后一页
                        if (pagetotal <= Long.parseLong(seletertext.getText().toString()))
                        {
                            previous = pagetotal;
                            seletertext.setText(String.valueOf(pagetotal));
                        } else
                            previous = Integer.parseInt(seletertext.getText().toString());

                        if (previous == 0) {
                            previous++;
                        }
                        seleterindex.setText("第" + previous + "页");
                        loadSeleterData(resultQuerys, false);
                        secondPromptDialog.dissDialog();
                        seleterindex.setVisibility(View.GONE);
                        // This decrement pairs with the previous++ in the success handler so the
                        // counter ends on the chosen page. The request took previous - 1 already.
                        previous--;
                    } else {
                        Toast.makeText(SearchClientResultsActivity.this, "请输入数字", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    private EditText seletertext;

    // 仅含数字（空串也视为数字）
    public static boolean isInteger(String str) {
        // Checks each character from the end with Character.isDigit, so "12" gives true and "1a"
        // gives false.
        for (int i = str.length() - 1; i >= 0; i--) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    private List<String> cacheCitys;

    /**
     * Total match count reported with the last page, kept as a string until handler parses it.
     */
    private String totalcount; 

    @Override
    protected void onStart() {
        // Redraws the rows every time the activity starts again, once initData has built the
        // adapter.
        super.onStart();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 解析并设置公司潜力分
     */
    public void setscorecount(String scoreJson) {
        // Expects an object with a count and a "scores" array of id and score pairs; a reply
        // containing err_des, or a count of "0", changes nothing. Each score goes to the first row
        // with an equal id, and ids not on screen are skipped. A JSON error stops the loop,
        // keeping scores already set but without a redraw.
        try {
            JSONObject jsondata = new JSONObject(scoreJson);
            if (jsondata.has("err_des") || jsondata.getString("count").equals("0"))
                return;
            JSONArray jsonArrayscore = jsondata.getJSONArray("scores");

            for (int i = 0; i < jsonArrayscore.length(); i++) {
                JSONObject jb = jsonArrayscore.getJSONObject(i);
                String comper = jb.getString("id");

                for (int j = 0; j < listData.size(); j++) {
                    CompanyBaseInfo one = listData.get(j);
                    String comperoflist = one.getId();
                    if (comper.equals(comperoflist)) {
                        one.setScore(jb.getString("score"));
                        break;
                    }
                }

            }

            listAdapter.notifyDataSetChanged();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Id list built by getCompanyscore and read later by its worker thread.
     */
    private StringBuilder companyid;

    /**
     * Joins the ids of all rows with commas and requests their scores on a new thread, posting the
     * reply as what 3. Example: ids a, b and c give "a,b,c" with size "3", because the counter i
     * is below the size only for the first two ids, so only they get a trailing comma.
     */
    public void getCompanyscore() {
        companyid = new StringBuilder();
        int i = 1;

        for (CompanyBaseInfo one : listData) {
            String oneid = one.getId();
            companyid.append(i < listData.size() ? oneid + "," : oneid);
            i++;

        }
        //获取公司潜力分
        new Thread() {
            public void run() {
                try {
                    String receivedata = appContext.GetCompanyscore(companyid.toString(), String.valueOf(listData.size()));
                    if (receivedata != null) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = receivedata;
                        handler.sendMessage(msg);

                    }
                } catch (AppException e) {
                    // A failed score request is only logged; rows keep their current scores.
                    e.printStackTrace();
                }

            }
        }.start();

    }
}
