/*
 * Shows a company's comments in three tabbed lists (arrived, called, sold), each with its own
 * MyListView, CompanyAdapter and JSONObject list. Fetches run on a three-thread pool as SearchTask
 * runnables that call AppContext.getComments for the company id from the launching intent. Each
 * result returns to the main thread through the handler, tagged with a per-tab message code. The
 * intent's type extra picks which tab is shown and loaded first; the other tabs load on their
 * first click, and any tab reloads on pull-to-refresh.
 */
package b2b.tao.companyabout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.widget.MyListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class companylcommentist extends Activity {
    private AppContext appContext;

    public String companyyid;

    /**
     * Per-tab message codes: TABLE1..3 go in Message.what for a reply, and ERROR..ERROR3 go in
     * arg1 when getComments returned null. The values must stay distinct from each other and from
     * 0, the default of both fields, because the handler tells tabs and outcomes apart only by
     * them.
     */
    private int TABLE1 = 56;
    private int TABLE2 = 57;
    private int TABLE3 = 58;
    private int ERROR = 100;
    private int ERROR2 = 101;
    private int ERROR3 = 102;

    private Button arrived;
    private Button called;
    private Button sold;

    /**
     * Row lists for the three tabs; each is only changed on the main thread, in the handler, and
     * then passed to its adapter.
     */
    ArrayList<JSONObject> arrayList;
    private CompanyAdapter companyAdapter;
    ArrayList<JSONObject> arrayList2;
    private CompanyAdapter companyAdapter2;
    ArrayList<JSONObject> arrayList3;
    private CompanyAdapter companyAdapter3;

    private Button backbutton;

    private MyListView listView;
    private MyListView listView2;
    private MyListView listView3;

    // Whether the first load of each tab has already been started
    private Boolean arrivedLoaded = false;
    private Boolean calledLoaded = false;
    private Boolean soldLoaded = false;

    /**
     * Sized three so the three tabs' fetches can run at once.
     */
    ExecutorService executorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        executorService = Executors.newFixedThreadPool(3);
        Intent intent = this.getIntent();
        companyyid = intent.getStringExtra("companyyid");

        arrayList = new ArrayList<JSONObject>();
        arrayList2 = new ArrayList<JSONObject>();
        arrayList3 = new ArrayList<JSONObject>();
        appContext = (AppContext) getApplication();
        setContentView(R.layout.activitycommentlistv);

        arrived = (Button) findViewById(R.id.arrive);
        called = (Button) findViewById(R.id.phone);
        sold = (Button) findViewById(R.id.writeen);

        backbutton = (Button) findViewById(R.id.input_mobile_btn_back);

        listView = (MyListView) findViewById(R.id.message_list_listview);
        listView2 = (MyListView) findViewById(R.id.message_list_listview2);
        listView3 = (MyListView) findViewById(R.id.message_list_listview3);

        // Lists two and three start hidden, so the first list shows if the type extra matches none
        // of the known values; the branches below override this for a known type.
        listView2.setVisibility(View.GONE);

        listView3.setVisibility(View.GONE);

        companyAdapter = new CompanyAdapter(this);
        companyAdapter2 = new CompanyAdapter(this);
        companyAdapter3 = new CompanyAdapter(this);

        listView.setAdapter(companyAdapter);
        listView2.setAdapter(companyAdapter2);
        listView3.setAdapter(companyAdapter3);

        backbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pull-to-refresh sends the same request as the first load, with the fixed arguments "0"
        // and "1000"; the reply replaces the rows, so a refresh does not append duplicates.
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                executorService.execute(new SearchTask("0", "1000", "arrived", TABLE1, ERROR,
                        companyyid));
            }
        });

        listView2.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                executorService
                        .execute(new SearchTask("0", "1000", "called", TABLE2, ERROR2, companyyid));
            }
        });

        listView3.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                executorService.execute(new SearchTask("0", "1000", "sold", TABLE3, ERROR3,
                        companyyid));
            }
        });

        // The type extra chooses the opening tab: that list is made visible, its button gets the
        // selected drawable, its flag is set and its fetch starts. With any other value no fetch
        // starts and the buttons keep their layout backgrounds.
        String typecommentlist = getIntent().getStringExtra("type");

        if (typecommentlist.equals("arrived")) {

            listView.setVisibility(View.VISIBLE);
            listView2.setVisibility(View.GONE);
            listView3.setVisibility(View.GONE);
            arrived.setBackgroundResource(R.drawable.arrived);
            arrivedLoaded = true;
            executorService.execute(new SearchTask("0", "1000", "arrived", TABLE1, ERROR,
                    companyyid));

        } else if (typecommentlist.equals("called")) {
            listView.setVisibility(View.GONE);
            listView2.setVisibility(View.VISIBLE);
            listView3.setVisibility(View.GONE);
            called.setBackgroundResource(R.drawable.called);
            calledLoaded = true;
            executorService.execute(new SearchTask("0", "1000", "called", TABLE2, ERROR2,
                    companyyid));
        } else if (typecommentlist.equals("sold")) {
            listView.setVisibility(View.GONE);
            listView2.setVisibility(View.GONE);
            listView3.setVisibility(View.VISIBLE);
            sold.setBackgroundResource(R.drawable.soled);
            soldLoaded = true;
            executorService.execute(new SearchTask("0", "1000", "sold", TABLE3, ERROR3, companyyid));
        }

        // Each tab click starts that tab's first load only if none was started before. It then
        // gives the clicked button its selected drawable, gives the other two their press
        // variants, and shows only the matching list. The flag is set before the fetch, so a
        // failed first load is not retried by clicking again; only pull-to-refresh fetches again.
        arrived.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!arrivedLoaded) {
                    arrivedLoaded = true;
                    executorService.execute(new SearchTask("0", "1000", "arrived", TABLE1, ERROR,
                            companyyid));
                }
                arrived.setBackgroundResource(R.drawable.arrived);
                called.setBackgroundResource(R.drawable.calledpress);
                sold.setBackgroundResource(R.drawable.soledpress);
                listView.setVisibility(View.VISIBLE);
                listView2.setVisibility(View.GONE);
                listView3.setVisibility(View.GONE);
            }

        });

        called.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!calledLoaded) {
                    calledLoaded = true;
                    executorService.execute(new SearchTask("0", "1000", "called", TABLE2, ERROR2,
                            companyyid));
                }
                arrived.setBackgroundResource(R.drawable.arrivedpress);
                called.setBackgroundResource(R.drawable.called);
                sold.setBackgroundResource(R.drawable.soledpress);
                listView.setVisibility(View.GONE);
                listView2.setVisibility(View.VISIBLE);
                listView3.setVisibility(View.GONE);
            }
        });
        sold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!soldLoaded) {
                    soldLoaded = true;
                    executorService.execute(new SearchTask("0", "1000", "sold", TABLE3, ERROR3,
                            companyyid));
                }
                arrived.setBackgroundResource(R.drawable.arrivedpress);
                called.setBackgroundResource(R.drawable.calledpress);
                sold.setBackgroundResource(R.drawable.soled);
                listView.setVisibility(View.GONE);
                listView2.setVisibility(View.GONE);
                listView3.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the pool's threads end once their fetches are done.
        executorService.shutdown();
    }

    /**
     * The no-argument Handler constructor runs while the activity is built, so messages are
     * handled on the main thread, where the lists and adapters may be touched. A reply carries a
     * TABLE code in what. An error message leaves what at 0 and sets arg1, so it fails all three
     * what tests and lands in the arg1 branches. For example, a null fetch for the called tab
     * arrives as what 0, arg1 101, and only stops listView2's refresh indicator.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == TABLE1) {
                    // The refresh indicator is stopped before parsing, so it ends even when the
                    // body is not valid JSON and the catch below is reached.
                    listView.onRefreshComplete();
                    JSONObject jsonObject = new JSONObject(msg.getData().getString("commentlist"));
                    // A reply with an err_des key is shown as a toast, and the current rows stay
                    // as they are.
                    if (!jsonObject.has("err_des")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("comments");
                        // Each reply holds the whole list, so it replaces the rows; a first load
                        // and a refresh in flight together then show each comment once.
                        arrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayList.add(jsonArray.getJSONObject(i));
                        }
                        companyAdapter.refresh(arrayList);

                    } else {
                        Toast.makeText(companylcommentist.this,
                                jsonObject.getString("err_des"), Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what == TABLE2) {
                    listView2.onRefreshComplete();
                    JSONObject jsonObject = new JSONObject(msg.getData().getString("commentlist"));
                    if (!jsonObject.has("err_des")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("comments");
                        arrayList2.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayList2.add(jsonArray.getJSONObject(i));
                        }
                        companyAdapter2.refresh(arrayList2);
                    } else {
                        Toast.makeText(companylcommentist.this,
                                jsonObject.getString("err_des"), Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what == TABLE3) {
                    listView3.onRefreshComplete();
                    JSONObject jsonObject = new JSONObject(msg.getData().getString("commentlist"));
                    if (!jsonObject.has("err_des")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("comments");
                        arrayList3.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayList3.add(jsonArray.getJSONObject(i));
                        }
                        companyAdapter3.refresh(arrayList3);
                    } else {
                        Toast.makeText(companylcommentist.this,
                                jsonObject.getString("err_des"), Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.arg1 == ERROR) {
                    listView.onRefreshComplete();
                } else if (msg.arg1 == ERROR2) {
                    listView2.onRefreshComplete();
                } else if (msg.arg1 == ERROR3) {
                    listView3.onRefreshComplete();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs one getComments call off the main thread and posts the outcome to the handler. The body
     * travels in the message bundle under commentlist, the key the handler reads back.
     */
    class SearchTask implements Runnable {

        private String previous;
        private String next;
        private String gettype;
        private String companyid;

        private int errorcode;
        int tabletag;

        /**
         * tabletag and error must be a matching TABLE and ERROR pair, since together they decide
         * which list the handler updates or releases.
         */
        public SearchTask(String previous, String next, String type, int tabletag, int error,
                          String companyid) {
            this.errorcode = error;
            this.previous = previous;
            this.next = next;
            this.tabletag = tabletag;
            this.gettype = type;
            this.companyid = companyid;
        }

        @Override
        public void run() {

            String recrivedata = appContext.getComments(companyid, gettype, previous, next);
            // A null body means the fetch failed. Only the error code is sent, so the handler
            // stops the indicator without touching the rows.
            if (recrivedata != null) {
                Message message = new Message();
                message.what = tabletag;
                Bundle bundle = new Bundle();
                bundle.putString("commentlist", recrivedata);
                message.setData(bundle);
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.arg1 = errorcode;
                handler.sendMessage(message);
            }
        }

    }

}
