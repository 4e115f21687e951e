/*
 * Displays a Bitmap passed in the "bitmap" Intent extra and offers two buttons: back just
 * finishes, while delete sends a broadcast first and then finishes. The picture itself is not
 * removed here.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import b2b.tao.R;
import b2b.tao.common.ConstantUtils;

/**
 * Shows the photo of the company being added; delete tells ContestsClientAddCompanyActivity to drop it.
 */
public class ContestsSimpleSampleActivity extends Activity implements View.OnClickListener {

    private ImageView iv_photo;
    private View back, delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_contests_simplesample);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        // A missing extra yields null, which leaves the ImageView empty.
        iv_photo.setImageBitmap((Bitmap) getIntent().getParcelableExtra("bitmap"));
        back = findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        delete = findViewById(R.id.iv_delete);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // The broadcast carries only the DELETE_Contests_PIC action and no extras, so
                // nothing in the Intent names the picture that was shown.
                sendBroadcast(new Intent(ConstantUtils.DELETE_Contests_PIC.getValue()));
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
