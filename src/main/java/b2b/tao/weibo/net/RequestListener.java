package b2b.tao.weibo.net;

import b2b.tao.weibo.sdk.WeiboException;

import java.io.IOException;

/**
 * Handle Request.
 * 
 */
public interface RequestListener {

    /**
     * Request complete
     * 
     * @param response
     *            json
     */
    public void onComplete(String response);

    /**
     * IO Exception
     * 
     * @param e
     */
    public void onIOException(IOException e);

    /**
     * Request Error
     * 
     * @param e
     */
    public void onError(WeiboException e);
}
