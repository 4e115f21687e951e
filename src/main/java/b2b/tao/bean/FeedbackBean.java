/*
 * Turns an XML reply into a FeedbackBean holding error, errorMsg and res. parse walks the
 * pull-parser events once from start to END_DOCUMENT. It creates the bean at the root element and
 * fills each field from the text of a child element. It returns null when no root element is found
 * or parsing fails before it.
 */
package b2b.tao.bean;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedbackBean {
	
	private String error;
	private String errorMsg; // 错误信息
	private String res;
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getRes() {
		return res;
	}
	public void setRes(String res) {
		this.res = res;
	}
	
	/**
	 * Parser or I/O failures are only printed. The caller gets whatever bean was built before the
	 * failure, or null.
	 */
	public static FeedbackBean parse(String xmlString) {
		FeedbackBean feedbackBean = null;

		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			InputStream inputStream = new ByteArrayInputStream(xmlString.getBytes());
			xmlPullParser.setInput(inputStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				// 开始节点
				case XmlPullParser.START_TAG:
					// Field elements are read into the bean created here, so the reply is expected
					// to open with a root element.
					if ("root".equals(nodeName)) {
						feedbackBean = new FeedbackBean();
					} else if ("error".equals(nodeName)) {
						// nextText reads the element's text and moves the parser to its end tag,
						// so the loop's next() continues after that element.
						feedbackBean.setError(xmlPullParser.nextText());
					} else if ("row".equals(nodeName)) {

					} else if ("errorMsg".equals(nodeName)) {
						feedbackBean.setErrorMsg(xmlPullParser.nextText());
					} else if ("res".equals(nodeName)) {
						feedbackBean.setRes(xmlPullParser.nextText());
					} 
					break;
				// 结束节点
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return feedbackBean;
	}
}
