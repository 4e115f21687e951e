/*
 * Small file helpers. One copies a bundled raw database into the app's database directory through
 * a temporary file. The others take the name after the last slash of a path and write UTF-8 text
 * into the private files directory.
 */
package b2b.tao.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 把 raw 资源里的数据库复制到 context.getDatabasePath(dbName)，DBHelper 在那里打开它。
	 * 先写临时文件再改名，已打开的连接仍读原来的文件。
	 */
	public static boolean copyAndLoadDB(Context context, String dbName, int rawId) {
		File db = context.getDatabasePath(dbName);
		// The database directory may not exist before the first database is opened, and the output
		// stream below would fail without it.
		db.getParentFile().mkdirs();
		// The copy goes to a sibling ".tmp" file, so a partly written copy never sits at the real
		// database path.
		File tmp = new File(db.getPath() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getResources().openRawResource(rawId);
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The stream is closed and set to null before the rename so the data is flushed first
			// and the finally block does not close it a second time.
			out.close();
			out = null;
			// The method reports success only when the rename succeeds. Any exception during the
			// copy returns false instead.
			return tmp.renameTo(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 地址或路径最后一个 "/" 之后的文件名
	 */
	public static String getFileName(String filePath) {
		// For example "a/b/face.png" gives "face.png". A path without "/" comes back whole because
		// lastIndexOf returns -1, and a trailing "/" gives "".
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}

	/**
	 * 把文本(UTF-8)写入应用 files 目录下的文件，覆盖原有内容
	 */
	public static void write(Context context, String fileName, String content) {
		try {
			// MODE_PRIVATE truncates any existing file. IO errors are only printed, so the caller
			// is not told whether the write failed.
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(content.getBytes("UTF-8"));
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
