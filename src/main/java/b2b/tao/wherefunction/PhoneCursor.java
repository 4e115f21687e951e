/*
 * Reads the device's phone contacts once into parallel name and number lists and shows the names.
 * As the user types, the names are narrowed by prefix: digit text searches numbers and other text
 * searches names. Both searches rebuild the two search lists in step, so index i in each still
 * refers to the same contact row. With an "issms" extra, the screen shows an SMS invite button and
 * ignores taps on contacts. Otherwise, a tap opens ContactsActivity with that contact's name and
 * number.
 */
package b2b.tao.wherefunction;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import b2b.tao.AppContext;
import b2b.tao.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PhoneCursor extends Activity {
	// 联系人显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	// 电话号码
	private static final int PHONES_NUMBER_INDEX = 1;

	/**
	 * This column order fixes the indexes above: 0 is the name and 1 is the number. The photo and
	 * contact ids are queried, but getPhoneContacts does not read them.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };
 

	Context mContext = null;
	public AppContext appContext;
	private ListView listView;
	private Button backbutton, smsinvite;
	private PhoneCursorAdapter cursorAdapter;
	public boolean issms = false;
	private EditText editText;
	/**
	 * The full lists are filled once in getPhoneContacts. The search lists start with the same
	 * entries and are rebuilt on every search. Element j of a name list always belongs with
	 * element j of its number list.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();
	public ArrayList<String> mContactsNumber = new ArrayList<String>();
	public ArrayList<String> mContactsNumbersearch = new ArrayList<String>();
	private ArrayList<String> mContactsNamesearch = new ArrayList<String>();

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			searchcontact(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		setContentView(R.layout.wherephonecursor);
		listView = (ListView) findViewById(R.id.phonecursor_list_listview);
		backbutton = (Button) findViewById(R.id.common_back);
		editText = (EditText) findViewById(R.id.searchbarcontent);
		smsinvite = (Button) findViewById(R.id.smsinvite);
		if (getIntent().hasExtra("issms")) {
			issms = true;
			smsinvite.setVisibility(View.VISIBLE);
			smsinvite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(PhoneCursor.this, SmsInviteActivity.class);
					startActivity(intent);
				}
			});
		}
		editText.addTextChangedListener(textWatcher);
		cursorAdapter = new PhoneCursorAdapter(PhoneCursor.this);
		listView.setAdapter(cursorAdapter);
		mContext = PhoneCursor.this;
		// Must run before the refresh below and before any typing, because searchcontact only
		// filters what this call loaded.
		getPhoneContacts();
		// The first refresh shows mContactsName. At this point its contents equal
		// mContactsNamesearch, so click positions into the search lists line up.
		cursorAdapter.refresh(mContactsName);
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In SMS mode contact clicks do nothing, and the invite button is the only action.
				if (!issms) {
					ArrayList<CharSequence> charSequences = new ArrayList<CharSequence>();
					charSequences.add(mContactsNamesearch.get(position));
					charSequences.add(mContactsNumbersearch.get(position));
					Intent intent = new Intent();
					intent.putExtra("issearsh", "NO");
					intent.putExtra("name", mContactsNamesearch.get(position));
					intent.setClass(PhoneCursor.this, ContactsActivity.class);
					intent.putCharSequenceArrayListExtra("contacts",
							charSequences);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 得到手机通讯录联系人信息
	 */
	private void getPhoneContacts() {
		ContentResolver resolver = mContext.getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);

		if (phoneCursor != null) {
			// Phone.CONTENT_URI has one row per phone number, so a contact with two numbers
			// appears twice, once with each number.
			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor
						.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);

				mContactsName.add(contactName);
				mContactsNamesearch.add(contactName);
				mContactsNumber.add(phoneNumber);
				mContactsNumbersearch.add(phoneNumber);
			}

			// The cursor is closed only when the query returned one. A null cursor leaves all four
			// lists empty.
			phoneCursor.close();
		}
	}

	/**
	 * Text that fits in a long counts as a number, an eleven-digit mobile included; an empty
	 * string falls back to the name search.
	 */
	public static boolean isInteger(String value) {
		try {
			Long.parseLong(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void searchcontact(String srarch) {
		String matchword;
		// "138" parses as a long, so numbers starting with 138 are kept, while "Li" does not
		// parse, so names starting with Li are kept. Empty text also fails to parse and becomes a
		// name search whose pattern matches every name, which restores the full list.
		boolean isinteger = isInteger(srarch);
		if (!isinteger) {
			mContactsNamesearch.clear();
			mContactsNumbersearch.clear();
			int j = 0;
			for (String name : mContactsName) {
				// prefix match on the literal search text
				matchword = Pattern.quote(srarch) + ".*";
				if (name.matches(matchword)) {
					mContactsNamesearch.add(name);
					// j follows the loop position in mContactsName, so the paired number comes
					// from the same index.
					mContactsNumbersearch.add(mContactsNumber.get(j));
				}
				j++;
			}
			cursorAdapter.refresh(mContactsNamesearch);
		} else {
			mContactsNamesearch.clear();
			mContactsNumbersearch.clear();
			int j = 0;
			for (String number : mContactsNumber) {
				matchword = Pattern.quote(srarch) + ".*";
				if (number.matches(matchword)) {
					mContactsNumbersearch.add(number);
					mContactsNamesearch.add(mContactsName.get(j));
				}
				j++;
			}
			// Both branches give the adapter the name list, so a number search only changes which
			// names are shown.
			cursorAdapter.refresh(mContactsNamesearch);
		}
	}

}
