/*
 * Stores a string-to-string map in the private preferences file exportConfigMap as one Base64
 * string of its Java-serialized form. getExportConfigMap opens that file, keeps the
 * SharedPreferences in a field and decodes the map. writeMapToPreferences and getEditor use that
 * field, so getExportConfigMap must be called first or they throw a NullPointerException.
 */
package b2b.tao.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;

/**
 * sharedpreferences帮助
 *
 */
public class SharedPreferencesHelper {

	private SharedPreferences preferences = null;
	private HashMap<String,String> hashMap = null;
	private static SharedPreferencesHelper preferencesHelper = null;
	
	private SharedPreferencesHelper() {
	}
	
	/**
	 * 获得单例实例
	 * @return
	 */
	public static SharedPreferencesHelper getInstance() {
		
		if (preferencesHelper == null) {
			preferencesHelper = new SharedPreferencesHelper();
		}
		return preferencesHelper;
	}
	
	/**
	 * 获得hashmap
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String,String> getExportConfigMap(Context context) {
		
		preferences = context.getSharedPreferences("exportConfigMap", Context.MODE_PRIVATE);
		String base64Str = preferences.getString("mapByBase64", null);
		
		// With no stored string, an empty map is returned.
		if (base64Str != null) {
			try {
				
				byte[] base64Bytes = Base64.decodeBase64(base64Str.getBytes());
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				hashMap = (HashMap<String, String>) ois.readObject();
			} catch (ClassNotFoundException e) {
				
				// On any read failure hashMap keeps its value from the previous call, which is
				// null on the first call.
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		} else {
			hashMap = new HashMap<String,String>();
		}
		
		return hashMap;
	}
	
	/**
	 * 把map放到sharedpreferences中
	 * @param map
	 */
	public void writeMapToPreferences(HashMap<String,String> map) {
		
		SharedPreferences.Editor editor= preferences.edit();
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			ObjectOutputStream stream = new ObjectOutputStream(outputStream);
			stream.writeObject(map);
			// 将缓冲数据写入outputStream，否则序列化结果可能不完整
			stream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Base64 turns the serialized bytes into text that putString can store; getExportConfigMap
		// reverses these steps.
		String mapByBase64 = new String(Base64.encodeBase64(outputStream.toByteArray()));
		
		editor.putString("mapByBase64", mapByBase64);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public SharedPreferences.Editor getEditor() {
		return preferences.edit();
	}
}
