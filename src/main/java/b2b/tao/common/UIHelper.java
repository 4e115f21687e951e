/*
 * UI helpers that work together with shared static state. There is one shared progress dialog,
 * which any thread can close. Network images are loaded on a new background thread per request and
 * then applied on the main thread. A weak map from each view to the URL it last requested stops a
 * slow, stale download from replacing a newer image in a recycled list row.
 */
package b2b.tao.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import b2b.tao.wherefunction.PicUtil;

/**
 * 界面帮助类：提示、进度条和网络图片
 */
public class UIHelper {

	/** 共用的进度条 */
	private static ProgressDialog progressDialog;

	/** 每个视图最后要显示的地址(只在主线程读写)，列表复用视图时旧图不会盖住新图 */
	private static Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

	/**
	 * Shows a short toast. The context must be able to show UI on the current thread.
	 */
	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示进度条，替换之前的进度条
	 */
	public static void showDialog(Context context, String msg) {
		// Only one dialog is tracked, so a second call dismisses the first before replacing the
		// reference.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * 关闭进度条，可在后台线程调用
	 */
	public static void dissDialog() {
		// Dialogs may only be touched on the main thread. From any other thread the method
		// re-posts itself there and returns, so the dismissal happens later rather than inside
		// this call.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dissDialog();
				}
			});
			return;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The reference is cleared even when the dialog was not showing, so the next showDialog
		// starts fresh.
		progressDialog = null;
	}

	/**
	 * 显示网络头像。saved 为 true 时先用本地保存的同名图片(ImageUtils.saveImage)，下载后也保存一份。
	 */
	public static void showUserFace(final ImageView imgFace, final String faceURL,
			final boolean saved) {
		if (StringUtils.isEmpty(faceURL)) {
			return;
		}
		final Context context = imgFace.getContext();
		// The cache file is keyed by the URL's last path segment, so two URLs that end in the same
		// file name share one cached image.
		final String fileName = FileUtils.getFileName(faceURL);
		loadImage(imgFace, faceURL, new Converter() {
			@Override
			public Bitmap load() {
				File file = context.getFileStreamPath(fileName);
				// With saved set, an existing local copy is decoded and no download happens.
				// Without it, the image is always fetched and nothing is written.
				if (saved && file.exists()) {
					return BitmapFactory.decodeFile(file.getPath());
				}
				Bitmap bitmap = PicUtil.getbitmap(faceURL);
				// The downloaded image is saved only when the download returned a bitmap. A save
				// failure is printed, and the bitmap is still shown.
				if (saved && bitmap != null) {
					try {
						ImageUtils.saveImage(context, fileName, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return bitmap;
			}
		});
	}

	/**
	 * 显示圆角的网络头像
	 */
	public static void showUserRoundCornerFace(ImageView imgFace, final String faceURL) {
		if (StringUtils.isEmpty(faceURL)) {
			return;
		}
		loadImage(imgFace, faceURL, new Converter() {
			@Override
			public Bitmap load() {
				Bitmap bitmap = PicUtil.getbitmap(faceURL);
				// The corner radius is fixed at 10 pixels, whatever the image's size.
				return bitmap == null ? null : toRoundCorner(bitmap, 10);
			}
		});
	}

	/**
	 * 显示广告图片，按屏幕宽度等比缩放
	 */
	public static void showUserAdvertiseMentBitmap(ImageView imgView, final String url,
			final int screenWidth) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		loadImage(imgView, url, new Converter() {
			@Override
			public Bitmap load() {
				Bitmap bitmap = PicUtil.getbitmap(url);
				// The unscaled bitmap is returned when scaling is impossible: a null bitmap, zero
				// width, or a non-positive screen width, the last two of which would otherwise
				// divide by zero or give an invalid size.
				if (bitmap == null || bitmap.getWidth() == 0 || screenWidth <= 0) {
					return bitmap;
				}
				// The height keeps the aspect ratio: a 640x320 image on a 1080-pixel screen gives
				// 320 * 1080 / 640 = 540. Math.max keeps at least 1 pixel for very wide images.
				int height = bitmap.getHeight() * screenWidth / bitmap.getWidth();
				return Bitmap.createScaledBitmap(bitmap, screenWidth, Math.max(height, 1), true);
			}
		});
	}

	/**
	 * Produces the bitmap to show. It runs on a background thread and may return null.
	 */
	private interface Converter {
		Bitmap load();
	}

	/**
	 * 在后台线程取图，在主线程设置。
	 */
	private static void loadImage(final ImageView view, final String url, final Converter converter) {
		// The URL is recorded before the thread starts, so a later call for the same view
		// overwrites it and makes this request stale. The map is meant to be touched only on the
		// main thread, so callers must call this from there.
		viewUrls.put(view, url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = converter.load();
				// A failed load leaves whatever the view is already showing.
				if (bitmap == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The image is set only if the view still wants this URL, which is checked
						// on the main thread where the map is updated.
						if (url.equals(viewUrls.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle acts as a mask. SRC_IN then keeps the bitmap's pixels only inside
		// it.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
