/*
 * Bitmap helpers. One decodes a file at a reduced sample size and then center-crops it to an exact
 * size. Another crops the centered square of a bitmap into a circle. The last writes a bitmap as
 * PNG into the private files directory.
 */
package b2b.tao.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 读取图片文件并裁成 width x height 的缩略图，读不出时返回 null
	 */
	public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image's dimensions into opts, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		// The loop doubles the sample while the halved image still covers the target in both
		// directions. For a 4000x3000 file and a 200x200 target, the sample goes 2, 4, 8 and stops
		// there because 3000/16 = 187 < 200, so the decode happens at 500x375. An unreadable file
		// leaves non-positive sizes, so the loop never runs.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail scales and center-crops the decoded image to exactly width x height.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}

	/**
	 * 取图片中间的正方形，切成圆形
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// For a 300x200 bitmap, size is 200, left is 50 and top is 0, so the middle square is the
		// one used.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the source pixels only where the circle was already drawn, which leaves the
		// corners transparent in the ARGB_8888 output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 以 PNG 保存到应用的 files 目录
	 */
	public static void saveImage(Context context, String fileName, Bitmap bitmap)
			throws IOException {
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			// PNG is lossless, so the quality value 100 has no effect. The finally block still
			// closes the stream if compress throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}
}
