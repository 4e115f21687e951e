/*
 * Shows one contact's details as label/value rows and, depending on whether the contact is
 * registered and already a friend, lets the user send a friend request, send an SMS invite or
 * delete the friend. onCreate reads the intent extras: "contacts" supplies the values, "issearsh"
 * picks a two-row or eight-row label set and where the mobile number sits, and "deletefriend"
 * switches the button to delete mode. Calls on AppContext run on background threads. Their JSON
 * replies come back through handler, keyed by the what codes, or through handler2 for the profile,
 * so the views are updated on the UI thread. The adapter pairs its label list with the
 * charSequences field by index, so both must keep the same order.
 */
package b2b.tao.wherefunction;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.LoginActivity.LoginUserInfo;
import b2b.tao.R;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.common.UIHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//联系人信息 界面
public class ContactsActivity extends Activity {

    /**
     * Values for the right column, where row i shows the adapter's label i beside value i here. It
     * starts as the intent's "contacts" list and is replaced by handler2 once the profile arrives.
     */
    public ArrayList<CharSequence> charSequences;

    private Button backbutton;
    private Button addbutton;

    private TextView nametextview;
    private ImageView headimage;

    private ProgressDialog dialog;
    private ListView listView;
    private ContactsAdapter contactsAdapter;

    private TextView invitetitle;
    private SecondPromptDialog secondPromptDialog;

    private AppContext appContext;
    /**
     * Message what codes that each background request posts and that handler branches on.
     */
    private int CHECHKMOBILE = 0X37;
    private int SENDINVATE = 0X38;
    private int ERROR = 0X39;
    private int SENDSMS = 0X3a;
    private int DELETE = 0X3b;

    /**
     * Number of the contact with spaces removed in onCreate, used by every request made from this
     * screen.
     */
    private String mobile;
    /**
     * True when the contact is registered but not yet a friend, so the add button sends a friend
     * request instead of an SMS invite.
     */
    private boolean _invitetag = false;
    /**
     * Set from the "deletefriend" extra, in which mode the button asks for confirmation and then
     * deletes.
     */
    private boolean _deletefriend = false;

    /**
     * Handles the profile reply from GetregistedInfo. A reply holding "err_des" changes nothing.
     * Otherwise the eight labels and their values replace the rows and the face image is loaded
     * from "pic". A JSONException is only printed.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                try {

                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    if (jsonObject.has("err_des")) {

                    } else {
                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add("职  务:");
                        arrayList.add("性  别:");
                        arrayList.add("手  机:");
                        arrayList.add("行  业:");
                        arrayList.add("公  司:");
                        arrayList.add("地  址:");
                        arrayList.add("专  长:");
                        arrayList.add("希望认识:");
                        // The list is rebuilt in the same order as the eight labels above, because
                        // getView pairs them by index. It replaces the field only once every value is
                        // read, so a reply missing a key leaves the current rows unchanged.
                        ArrayList<CharSequence> charSequences = new ArrayList<CharSequence>();

                        charSequences.add(jsonObject.getString("position"));
                        // A sex of "0" is shown as female and any other value as male.
                        if (jsonObject.getString("sex").equals("0")) {
                            charSequences.add("女");
                        } else {
                            charSequences.add("男");
                        }
                        charSequences.add(jsonObject.getString("mobile"));
                        charSequences.add(jsonObject.getString("category"));
                        charSequences.add(jsonObject.getString("company"));
                        charSequences.add(jsonObject.getString("addr"));
                        charSequences.add(jsonObject.getString("speciality"));
                        charSequences.add(jsonObject.getString("wanttoknow"));
                        ContactsActivity.this.charSequences = charSequences;
                        // refresh calls notifyDataSetChanged, so charSequences must already be
                        // replaced here, because getView reads both lists at the same positions.
                        contactsAdapter.refresh(arrayList);
                        UIHelper.showUserFace(headimage, jsonObject.getString("pic"), true);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Receives the results of the network threads and routes them by msg.what. A JSONException is
     * swallowed, so a malformed reply shows no toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == CHECHKMOBILE) {
                    JSONObject jsonObject = new JSONObject(msg.getData().getString("checkresult"));
                    if (jsonObject.has("err_des")) {
                        Toast.makeText(ContactsActivity.this, jsonObject.getString("err_des"), Toast.LENGTH_SHORT).show();
                    } else {
                        // IsFriend has three outcomes. Registered and not a friend enables the
                        // request and fetches the profile. Registered and already a friend
                        // disables the button but still fetches the profile. Not registered
                        // enables an SMS invite. For example, isregisted "Yes" with isfriend "no"
                        // takes the first branch, while isfriend "NO" falls to the second, because
                        // only isregisted is compared ignoring case.
                        if (jsonObject.getString("isregisted").equalsIgnoreCase("yes") && jsonObject.getString("isfriend").equals("no")) {
                            addbutton.setEnabled(true);
                            invitetitle.setText("添加好友");
                            _invitetag = true;
                            GetregistedInfo(mobile);
                        } else if (jsonObject.getString("isregisted").equalsIgnoreCase("yes")) {
                            invitetitle.setText("已是好友");
                            addbutton.setEnabled(false);
                            GetregistedInfo(mobile);
                        }
                        else {
                            invitetitle.setText("发送短信邀请");
                            addbutton.setEnabled(true);
                            _invitetag = false;
                        }
                    }
                } else if (msg.what == SENDINVATE) {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(msg.getData().getString("inviteresult"));
                    if (jsonObject.has("err_des")) {
                        Toast.makeText(ContactsActivity.this, jsonObject.getString("err_des"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ContactsActivity.this, "加好友消息已经发出，等待对方同意", Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what == SENDSMS) {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(msg.getData().getString("smsresult"));
                    if (jsonObject.has("err_des")) {
                        Toast.makeText(ContactsActivity.this, jsonObject.getString("err_des"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ContactsActivity.this, "你的好友没有安装或注册此软件，已经发出一条信息邀请。", Toast.LENGTH_SHORT).show();
                    }

                } else if (msg.what == DELETE) {
                    // The delete reply travels in msg.obj and is null when the call returned
                    // nothing, in which case only the progress dialog is dismissed.
                    if (msg.obj != null) {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        if (jsonObject.has("err_des")) {
                            dialog.dismiss();
                            Toast.makeText(ContactsActivity.this, jsonObject.getString("err_des"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ContactsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // Result code 0X6D tells the launching activity that the friend was
                            // removed before this screen closes.
                            setResult(0X6D);
                            ContactsActivity.this.finish();

                        }
                    } else {
                        dialog.dismiss();
                    }
                } else if (msg.what == ERROR) {
                    {
                        dialog.dismiss();
                    }
                }
            } catch (JSONException e) {
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        secondPromptDialog = SecondPromptDialog.getInstance();
        appContext = (AppContext) getApplication();
        // The layout of this list depends on "issearsh": with "NO" the mobile is at index 1, and
        // with "YES" it is at index 2.
        charSequences = getIntent().getCharSequenceArrayListExtra("contacts");

        setContentView(R.layout.activitywherecontacts);
        nametextview = (TextView) findViewById(R.id.contactsname);
        backbutton = (Button) findViewById(R.id.password_reset_btn_back);
        listView = (ListView) findViewById(R.id.contactslistview);
        addbutton = (Button) findViewById(R.id.addfriendbutton);
        invitetitle = (TextView) findViewById(R.id.invitetitle);
        headimage = (ImageView) findViewById(R.id.contactshead);
        addbutton.setEnabled(false);
        contactsAdapter = new ContactsAdapter(this);
        listView.setAdapter(contactsAdapter);
        nametextview.setText(getIntent().getStringExtra("name"));
        String tag = getIntent().getStringExtra("issearsh");

        // "NO" shows name and mobile rows. "YES" shows the eight profile rows in the same order
        // that handler2 later uses.
        if (tag != null && tag.equalsIgnoreCase("NO")) {
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add("姓    名:");
            arrayList.add("手    机:");
            contactsAdapter.refresh(arrayList);
            mobile = charSequences.get(1) != null ? charSequences.get(1).toString() : "";
        } else if (tag != null && tag.equalsIgnoreCase("YES")) {
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add("职    务:");
            arrayList.add("性    别:");
            arrayList.add("手    机:");
            arrayList.add("行    业:");
            arrayList.add("公    司:");
            arrayList.add("地    址:");
            arrayList.add("专    长:");
            arrayList.add("希望认识:");
            contactsAdapter.refresh(arrayList);
            mobile = charSequences.get(2).toString();
        }

        // Delete mode enables the button and also skips the friend check below, since that thread
        // starts only when delete is null.
        String delete = getIntent().getStringExtra("deletefriend");
        if (delete != null && delete.equals("YES")) {
            addbutton.setText("删除好友");
            _deletefriend = true;
            addbutton.setEnabled(true);
            addbutton.setBackgroundResource(R.drawable.deletefriendbakcimage);
        }

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsActivity.this.finish();

            }
        });
        if (getIntent().hasExtra("imageurl")) {
            UIHelper.showUserFace(headimage, getIntent().getStringExtra("imageurl"), true);
        }
        // Asks whether mobile is registered and a friend. A null reply posts nothing, so the
        // button stays disabled.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                String receivedata = appContext.IsFriend(mobile);
                if (receivedata != null) {
                    Message mess = new Message();
                    mess.what = CHECHKMOBILE;
                    Bundle bundle = new Bundle();
                    bundle.putString("checkresult", receivedata);
                    mess.setData(bundle);
                    handler.sendMessage(mess);
                }


            }
        };

        // Spaces are removed before the number is compared with the logged-in user's, so "138 0000
        // 0000" matches "13800000000". A match stops the check and shows that the user cannot add
        // themselves.
        mobile = mobile.replace(" ", "");
        if (mobile.equalsIgnoreCase(LoginUserInfo.getLoginObject().getUserMobile())) {
            invitetitle.setText("不能加自己");
        } else {
            if (delete == null) {
                thread.start();
            }

        }


        addbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // In delete mode the user gets a confirmation dialog. Otherwise a progress dialog
                // is shown and the worker thread chooses between a friend request and an SMS
                // invite from _invitetag.
                if (_deletefriend) {
                    deletetip();
                } else {
                    showDialo("正在发送加好友消息");
                    new Thread() {
                        @Override
                        public void run() {
                            if (_invitetag && !_deletefriend) {
                                String receivedata = appContext.Invite(mobile);
                                if (receivedata != null) {
                                    Message mess = new Message();
                                    mess.what = SENDINVATE;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("inviteresult", receivedata);
                                    mess.setData(bundle);
                                    handler.sendMessage(mess);
                                } else {
                                    Message mess = new Message();
                                    mess.what = ERROR;
                                    handler.sendMessage(mess);
                                }
                            } else if (!_invitetag && !_deletefriend) {
                                // The invite text puts the logged-in user's mobile into %s. A null
                                // reply from either request posts ERROR, which only dismisses the
                                // progress dialog.
                                String message = String.format("您的好友%s邀请您一同使用淘客宝:http://3g.example", LoginUserInfo.getLoginObject().getUserMobile());
                                String receivedata = appContext.SmsInvite(LoginUserInfo.getLoginObject().getUserMobile(), mobile, message);
                                if (receivedata != null) {
                                    Message mess = new Message();
                                    mess.what = SENDSMS;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("smsresult", receivedata);
                                    mess.setData(bundle);
                                    handler.sendMessage(mess);
                                } else {
                                    Message mess = new Message();
                                    mess.what = ERROR;
                                    handler.sendMessage(mess);
                                }
                            }
                        }
                    }.start();
                }

            }
        });
    }

    /**
     * Reuses the shared prompt dialog as a yes/no question: it sets the title, hides the scrolling
     * content area and wires both buttons. Confirm shows progress and deletes on a worker thread,
     * then posts the raw reply to handler as DELETE.
     */
    public void deletetip() {
        secondPromptDialog.showDialog(this);
        final Dialog dialog = secondPromptDialog.getDialog();
        TextView TvName = (TextView) dialog.findViewById(R.id.tao_config_update_tv_name);
        TvName.setText("是否要删除?");
        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.tao_config_update_rl_content);
        scrollView.setVisibility(View.GONE);
        Button cancel = (Button) dialog.findViewById(R.id.tao_config_update_bt_cancle);
        Button confirm = (Button) dialog.findViewById(R.id.tao_config_update_bt_confirm);
        confirm.setText(R.string.config_confirm_name);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondPromptDialog.dissDialog();
            }

        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialo("正在操作...");
                new Thread() {
                    @Override
                    public void run() {
                        secondPromptDialog.dissDialog();
                        //删除好友操作
                        String receivedata = appContext.Delete(mobile);

                        Message mess = new Message();
                        mess.obj = receivedata;
                        mess.what = DELETE;
                        handler.sendMessage(mess);

                    }
                }.start();
            }
        });
    }

    /**
     * Fetches the contact's profile on a worker thread. The reply, which may be null, goes to
     * handler2 in msg.obj, and handler2 skips a null reply.
     */
    private void GetregistedInfo(final String mobile) {
        new Thread() {
            @Override
            public void run() {
                String receive = appContext.GetFriend(mobile);
                Message mess = new Message();
                mess.obj = receive;
                handler2.sendMessage(mess);
            }
        }.start();
    }

    /**
     * Builds label/value rows. arrayList holds the labels, and each value is read from the
     * activity's charSequences at the same position.
     */
    class ContactsAdapter extends BaseAdapter {

        ArrayList<String> arrayList = new ArrayList<String>();
        private LayoutInflater inflater;

        public ContactsAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        /**
         * Replaces the labels in place and redraws, so the row count always follows the label
         * list.
         */
        public void refresh(ArrayList<String> labels) {
            arrayList.clear();
            arrayList.addAll(labels);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contactsiteam, null);
                holder = new ViewHolder();
                holder.tvtitle = (TextView) convertView.findViewById(R.id.contactstitle);
                holder.tvcontext = (TextView) convertView.findViewById(R.id.contactscontext);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvtitle.setText(arrayList.get(position));
            holder.tvcontext.setText(charSequences.get(position));
            return convertView;
        }

        private class ViewHolder {
            TextView tvtitle;
            TextView tvcontext;
        }
    }

    /**
     * Keeps the progress dialog in the field so that handler can dismiss it later. Each call
     * replaces the previous reference.
     */
    private void showDialo(String content) {
        dialog = ProgressDialog.show(this, null, content);
    }
}
