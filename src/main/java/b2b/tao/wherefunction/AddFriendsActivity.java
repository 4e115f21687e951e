package b2b.tao.wherefunction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import b2b.tao.R;

/**
 * 添加好友: find a user by name or mobile, or pick someone from the phone book.
 */
public class AddFriendsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whereaddfriends);

		findViewById(R.id.addfriends_btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddFriendsActivity.this.finish();
			}
		});
		// 查找用户
		findViewById(R.id.addfrienditem01).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddFriendsActivity.this, SearchFriendActivity.class));
			}
		});
		// 通讯录, without "issms", so a tapped contact opens its card
		findViewById(R.id.addfrienditem02).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddFriendsActivity.this, PhoneCursor.class));
			}
		});
	}
}
