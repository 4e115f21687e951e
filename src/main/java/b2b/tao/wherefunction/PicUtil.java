/*
 * Fetches an image over HTTP and decodes it into a Bitmap. The call blocks, and null stands for
 * any failure.
 */
package b2b.tao.wherefunction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片
 */
public class PicUtil {

	/**
	 * 下载并解码图片，失败时返回 null。在后台线程调用。
	 */
	public static Bitmap getbitmap(String imageUri) {
		// Connect and read each wait at most 10 s. decodeStream gives null for data it cannot
		// decode, and any exception also ends in null. The finally block disconnects in both
		// cases.
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUri).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
