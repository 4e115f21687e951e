/*
 * Callback that receives a located point as a GeoPoint.
 */
package b2b.tao.ui;

import com.baidu.platform.comapi.basestruct.GeoPoint;

interface LocationCallback
{

	 public void locationcall(GeoPoint geo);


}
