/*
 * An exception that records its kind (JSON parse or HTTP status) and, for HTTP, the status code.
 * It can only be created through the two factories json and http. makeToast later turns it into a
 * short localized message for the user.
 */
package b2b.tao;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketException;

/**
 * 应用程序异常：记下出错的类型和原因，并可提示给用户
 */
public class AppException extends Exception {

	public final static byte TYPE_JSON = 1;
	public final static byte TYPE_HTTP_CODE = 2;

	private byte type;
	private int code;

	private AppException(byte type, int code, Exception cause) {
		super(cause);
		this.type = type;
		this.code = code;
	}

	/**
	 * 提示异常信息
	 */
	public void makeToast(Context ctx) {
		String text;
		// An HTTP error shows its status code inside the message; every other case is classified
		// by its cause.
		if (type == TYPE_HTTP_CODE) {
			text = ctx.getString(R.string.http_status_code_error, code);
		} else if (getCause() instanceof SocketException) {
			text = ctx.getString(R.string.socket_exception_error);
		} else if (getCause() instanceof IOException) {
			text = ctx.getString(R.string.io_exception_error);
		} else {
			text = ctx.getString(R.string.xml_parser_failed);
		}
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, 0, e);
	}

	public static AppException http(int code) {
		// Carries no cause, only the status code.
		return new AppException(TYPE_HTTP_CODE, code, null);
	}
}
