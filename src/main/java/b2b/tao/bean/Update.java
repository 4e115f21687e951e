/*
 * Reads an update-check XML reply into an Update holding error details, version, download URL and
 * change notes. parse walks the pull-parser events once. It creates the object at a root element,
 * matched without regard to case, and fills fields only from elements that follow it. The desc
 * text is split into an array of notes. parse returns null when no root element is found.
 */
package b2b.tao.bean;

import android.util.Xml;

import b2b.tao.AppException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Update implements Serializable {
    /**
     * Declared as the input encoding when the parser is given the reply bytes.
     */
    public static final String UTF8 = "UTF-8";
    private String error;
    //错误信息
    private String errorMsg;
    //版本号
    private String ver;
    //下载地址
    private String url;
    //更新信息
    private String[] desc;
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
    public String getVer() {
        return ver;
    }
    public void setVer(String ver) {
        this.ver = ver;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String[] getDesc() {
        return desc;
    }
    public void setDesc(String[] desc) {
        this.desc = desc;
    }
    /**
     * IOException propagates to the caller. An XmlPullParserException is caught below, and the
     * object built so far, or null, is returned.
     */
    public static Update parse(String xmlString) throws IOException,
            AppException {
        Update update = null;
        XmlPullParser xmlParser = Xml.newPullParser();
        try {
            InputStream inputStream = new ByteArrayInputStream(
                    xmlString.getBytes());
            xmlParser.setInput(inputStream, UTF8);
            int evtType = xmlParser.getEventType();
            String tag;
            while (evtType != XmlPullParser.END_DOCUMENT) {
                tag = xmlParser.getName();
                switch (evtType) {
                case XmlPullParser.START_TAG:
                    // Tag names match case-insensitively, so ROOT or Ver are accepted as well.
                    if (tag.equalsIgnoreCase("root")) {
                        update = new Update();
                    } else if (update != null) {
                        if (tag.equalsIgnoreCase("error")) {
                            update.setError(xmlParser.nextText());
                        } else if (tag.equalsIgnoreCase("errorMsg")) {
                            update.setErrorMsg(xmlParser.nextText());
                        } else if (tag.equalsIgnoreCase("ver")) {
                            update.setVer(xmlParser.nextText());
                        } else if (tag.equalsIgnoreCase("url")) {
                            update.setUrl(xmlParser.nextText());
                        } else if (tag.equalsIgnoreCase("desc")) {
                            // The notes are split on each run of digits, so numbered items become
                            // separate entries. Example: 1.fix a2.add b gives an empty first
                            // entry, then .fix a and .add b.
                            String[] descs = xmlParser.nextText().split("\\d+");
                            update.setDesc(descs);
                        }
                    }
                    break;
                default:
                    break;
                }
                evtType = xmlParser.next();
            }
        }catch (XmlPullParserException e) {
        }
        // Returns null when the document had no root element.
        return update;
    }
    
}
