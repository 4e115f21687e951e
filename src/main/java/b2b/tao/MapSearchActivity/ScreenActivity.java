/*
 * Shows companies found near the device's current position as markers on a map and lets the user
 * narrow the search by keyword or by radius. The location client keeps writing each fix into the
 * static locData, and the first fix starts an automatic search. Each search runs on a background
 * thread and calls appContext.getAroundCompanyInfoList with the radius, a row window, the keyword,
 * the token and the current coordinates. The result is posted to the handler, which redraws the
 * markers on the main thread. The result lists, the paging offset, the keyword and the radius live
 * in fields shared by the click handlers, the worker threads and the handler, and every search
 * first needs a non-zero location fix.
 */
package b2b.tao.MapSearchActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.R;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.bean.CompanyBaseInfoList;
import b2b.tao.ui.WheremeActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenActivity extends Activity {
	     /**
	      * Filled from AppContext.mBMapManager in onCreate before the layout holding the MapView
	      * is inflated.
	      */
	     public static BMapManager mBMapMan = null;
		private Button aroundcancle,arounddone,screencompany,listmodel,lengthbutton,screenviewcanle,screenviewdone,getmore,backbutton;
		private SeekBar seekBar;
		private EditText editText;
		private View screenview,aroundview,seekbartipview;
		private TextView searchtip,addressTextView;
		private CompanyBaseInfoList infoList;
		private ProgressDialog dialog = null;
		private AppContext appContext;
		private  Button popviewbutton;
		/**
		 * Last progress reported by the seek bar; it is read when the finger lifts to pick a
		 * radius step.
		 */
		private int touchlength;
		/**
		 * Message codes for the handler: GETMORE appends a page to the current results, while
		 * ARROUNDDONE replaces them with a fresh first page.
		 */
		private int GETMORE  = 0x20e,ARROUNDDONE  = 0x20f;
		/**
		 * Set on the first location fix so that only that fix starts the automatic search; later
		 * fixes only move the location marker.
		 */
		private boolean getdata = false;
		// 定位相关
		LocationClient mLocClient;
		/**
		 * Static and written by the location listener; the search methods read it for the
		 * geoy/geox parameters and treat 0/0 as "no fix yet".
		 */
		public static LocationData locData = null;
		public MyLocationListenner myListener = new MyLocationListenner();
		public WheremeActivity.NotifyLister mNotifyer=null;
		MyLocationOverlay myLocationOverlay = null;
		
	     protected List<CompanyBaseInfo> baseInfoarray;

	    private String keywords="";
	    /**
	     * getmoreid is the start of the next page window and is reset to 21 after every fresh
	     * search; screenlength is the radius sent as "lbs", 3000 until the slider picks another
	     * step.
	     */
	    private int getmoreid=21,screenlength=3000;
	    
	     protected List<CompanyBaseInfo> maplistbaseinfo;

	     public  MapView mMapView;
	    
	     private MapController mMapController;
    
	     OverlayCompany ov = null;
	     
	     /**
	      * Scratch list rebuilt for each response and handed to the overlay; it holds only the
	      * items from the latest response.
	      */
	     public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	     
	     public MKMapViewListener mMapListener=null;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			appContext =(AppContext) getApplication();
			mBMapMan=AppContext.mBMapManager;
			setContentView(R.layout.mapsearchactivity);
			
			
			addressTextView=(TextView) findViewById(R.id.aroundheadtextaddress);
			popviewbutton=(Button) findViewById(R.id.popviewbutton);
			seekBar=  (SeekBar) findViewById(R.id.arooundseekBar);
			screenview=findViewById(R.id.screenheadview);
			aroundview=findViewById(R.id.aroundheadview);
			seekbartipview=findViewById(R.id.seekbartiprelative);
			seekbartipview.setVisibility(View.GONE);
			searchtip=(TextView) findViewById(R.id.screenheadtext);
			
			
			listmodel=(Button) findViewById(R.id.listmodel);
			lengthbutton=(Button) findViewById(R.id.setlength);
			screencompany=(Button) findViewById(R.id.screencompany);
			mMapView=(MapView) findViewById(R.id.mapsearchbmapView);
			screenviewcanle=(Button) findViewById(R.id.screencanle);
			editText=(EditText) findViewById(R.id.screenedittext);
			screenviewdone=(Button) findViewById(R.id.screendone);
			
			arounddone=(Button) findViewById(R.id.arounddone);
			aroundcancle=(Button) findViewById(R.id.aroundcanle);
			 getmore=(Button) findViewById(R.id.getmore);
			 backbutton=(Button) findViewById(R.id.listbutton);
			
			screencompany.setOnClickListener(clickListener);
			screenviewcanle.setOnClickListener(clickListener);
			screenviewdone.setOnClickListener(clickListener);
			
			lengthbutton.setOnClickListener(clickListener);
			 arounddone.setOnClickListener(clickListener);
			 aroundcancle.setOnClickListener(clickListener);
			 listmodel.setOnClickListener(clickListener);
			 getmore.setOnClickListener(clickListener);
		
			 
			 baseInfoarray=new ArrayList<CompanyBaseInfo>();
			 maplistbaseinfo=new ArrayList<CompanyBaseInfo>();
			 mMapController=mMapView.getController();
			 
			 
			 Drawable marker = getResources().getDrawable(R.drawable.icon_marka);  
			  //创建OverlayCompany对象
			 ov = new OverlayCompany(marker,ScreenActivity.this,mMapView);
			 mMapView.getOverlays().add(ov);
			 //定位图层初始化
			 myLocationOverlay = new MyLocationOverlay(mMapView);
		        //设置定位数据
		     locData = new LocationData();
			 myLocationOverlay.setData(locData);
			 //添加定位图层
		     mMapView.getOverlays().add(myLocationOverlay);
		     myLocationOverlay.enableCompass();
		        
			       //开启定位
		     mLocClient = new LocationClient( this );
		     mLocClient.registerLocationListener( myListener );
		     LocationClientOption option = new LocationClientOption();
		     option.setOpenGps(true);//打开gps
		     option.setCoorType("bd09ll");     //设置坐标类型
		     // Asks for a new fix every 5000 ms, so onReceiveLocation keeps firing and locData
		     // stays current.
		     option.setScanSpan(5000);
		     mLocClient.setLocOption(option);
		     mLocClient.start();
		     
		     
			 
		     backbutton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					finish();
				}
			});
		     
		     // Touching the map hides the keyboard and both panels, then returns false so the map
		     // still gets the gesture for panning and zooming.
		     mMapView.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					  InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					  imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					aroundview.setVisibility(View.GONE);
					screenview.setVisibility(View.INVISIBLE);
					
					return false;
				}
			});
		     // The two panels consume every touch so taps on them never fall through to the map
		     // listener beneath, which would hide them.
		     screenview.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		     aroundview.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		     
		     popviewbutton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Recenters only once a fix exists; the degrees are scaled by 1e6 to the
					// integer microdegrees GeoPoint takes.
					if(ScreenActivity.locData.latitude != 0 && ScreenActivity.locData.longitude != 0){
						
						mMapController.animateTo(new GeoPoint((int)(ScreenActivity.locData.latitude* 1e6), (int)(ScreenActivity.locData.longitude*1e6)),
			                    null); 
						
						
					}
					
				}
			});
		        
		     seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				public void onStopTrackingTouch(SeekBar seekBar) {
					// snap the slider to the nearest radius step
					if(touchlength>=0&&touchlength<15){
						 screenlength=500;
						 seekBar.setProgress(0);
						 
					 }else if(15<=touchlength&&touchlength<=30){
						 screenlength=1000;
						 seekBar.setProgress(20);
					 }else if(30<touchlength&&touchlength<50){
						 screenlength=2000;
						 seekBar.setProgress(40);
					 }else if(50<=touchlength&&touchlength<70){
						 seekBar.setProgress(60);
						 screenlength=3000;
					 }else if(70<=touchlength&&touchlength<=80){
						 seekBar.setProgress(80);
						 screenlength=5000;
					 }
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					  ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(100, 100);
				            
					     seekbartipview.layout(20, 20, 150, 150);;
                   // Only records the value; the radius itself is chosen in onStopTrackingTouch.
                   touchlength=progress;
					
				}
			});
			 
		}
		View.OnClickListener clickListener=new View.OnClickListener() {
			
			public void onClick(View v) {
				Button button=(Button) v;
				
				switch (button.getId()) {
				              
				// Opens the keyword panel with an empty field and hides the radius panel, so only
				// one panel is shown at a time.
				case R.id.screencompany:
					editText.setText("");
					screenview.setVisibility(View.VISIBLE);
					aroundview.setVisibility(View.GONE);
					 
					
					break;
				case R.id.screendone:
					
					 ScreenComapny();
					break;
					
				case R.id.screencanle:
					 InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					screenview.setVisibility(View.GONE);
					
					break;
					
				// Opens the radius panel and fills its address line from the callback given to
				// MapsearchResult.ReverseGeoCode.
				case R.id.setlength:
					
					MapsearchResult.ReverseGeoCode(new searchinterface() {
						
						public void getresult(String address) {
							addressTextView.setText(address);
						}
					});
					aroundview.setVisibility(View.VISIBLE);
					screenview.setVisibility(View.GONE);
					break;
					
					
					
				case R.id.arounddone:
					getaround();
					
				break;
					
				case R.id.aroundcanle:
					
					aroundview.setVisibility(View.GONE);
					
					break;
					
				case R.id.listmodel:
					 // infoList is set only after a non-empty response. Its row list is swapped
					 // for baseInfoarray, which holds every page loaded so far, before it goes
					 // into the Intent for the list screen.
					 if(infoList != null){
						 
						 Intent intent=new Intent();
						 infoList.setBaseInfoList(baseInfoarray);
						 intent.setClass(ScreenActivity.this, SearchCompanyList.class);
						 intent.putExtra("companylist", infoList);
						 startActivity(intent);
						 
					 }
					 
				
					break;
					
				case R.id.getmore:
					
					getmore();
					
					break;
					
				}
				
			}
		};
		
		
		/**
		 * Created on the main thread, so handleMessage runs there; the worker threads only build
		 * messages and all view and list changes happen here.
		 */
		Handler handler = new Handler(){
			public void handleMessage(Message msg)
			{ 
				if(msg.what == GETMORE){
					dialog.dismiss();
					 // A failed request posts a message with no obj, so in that case only the
					 // dialog is dismissed. The mMapView check skips responses that arrive after
					 // onDestroy.
					 if(msg.obj!=null&&mMapView!=null){
						 CompanyBaseInfoList list = (CompanyBaseInfoList) msg.obj;
						 if(list.getBaseInfoList().size()!=0){
							 
							 infoList = (CompanyBaseInfoList) msg.obj;
							 
							 // Pages accumulate in baseInfoarray, which the list screen shows,
							 // while the map only receives this page's items through mGeoList.
							 baseInfoarray.addAll(infoList.getBaseInfoList());
							 
							 
							 // The offset advances only on a non-empty page. Example: the first
							 // getmore asks for 21–41, and on success the next asks for 42–62; an
							 // empty page keeps the offset, so the same window is asked for again.
							 getmoreid=getmoreid+21;
							
							 mGeoList.clear();
							 for(CompanyBaseInfo object : infoList.getBaseInfoList()){
									 
									  // Only rows with both coordinates present and positive
									  // become markers. Rows left out stay in baseInfoarray and
									  // still appear in the list screen.
									  if(object.getGeox().length()!=0 && object.getGeoy().length()!=0){
													
												 if(Double.parseDouble(object.getGeox())>0&&Double.parseDouble(object.getGeoy())>0){
													    
													 // geoy is the latitude and geox the longitude, each
													 // scaled to microdegrees; for example, a geoy of
													 // 31.5 gives 31500000.
													 GeoPoint p = new GeoPoint((int)(Double.parseDouble(object.getGeoy()) * 1e6),(int)(Double.parseDouble(object.getGeox()) * 1e6));
													    
													    OverlayItem infoitem = new OverlayItem(p,object.getName(),object.getName());
														   
													   
													    mGeoList.add(infoitem);
														
														maplistbaseinfo.add(object);
														
													 }
											 
											
											
										}
								
									 
								 }
							
					       // Earlier markers are not removed on this path, so the map keeps them
					       // and gains the new page's items.
					       ov.addItem(mGeoList);
					       
					    
					       if(!mMapView.getOverlays().contains(ov)) mMapView.getOverlays().add(ov);
					       
					       mMapView.refresh();
					       mMapController.setZoom(15);
					       
					     
					       mMapController.animateTo(new GeoPoint((int)(locData.latitude* 1e6), (int)(locData.longitude*1e6)),
				                    null);
						 }else{
							 Toast.makeText(ScreenActivity.this, "无结果!", Toast.LENGTH_LONG).show();
						 }
					 }
					 
					
					
				}
				
				
				// Handles the first-page result of the initial, radius and keyword searches alike.
				if(msg.what == ARROUNDDONE){
					
					if(mMapView!=null){
						
					dialog.dismiss();
					 if(msg.obj!=null){
						 CompanyBaseInfoList list = (CompanyBaseInfoList) msg.obj;
						 // Old markers, overlay items and both lists are cleared before the
						 // new rows are added, so the map shows only the latest search, also
						 // when it finds nothing.
						 ov.removeAll();
							
						 mMapView.refresh();
						 mGeoList.clear();
						 
					    baseInfoarray.clear(); 
						 
					    maplistbaseinfo.clear();
						 // The clearing above always runs, so an empty result leaves an empty map
						 // and list, and a toast is shown.
						 if(list.getBaseInfoList().size()!=0){
							 
							 infoList = (CompanyBaseInfoList) msg.obj;
							
							  // A fresh result restarts paging, so the next getmore asks for rows
							  // after the first page.
							  getmoreid=21;
							 
							 baseInfoarray.addAll(infoList.getBaseInfoList());
							 
							 // Same marker filter and coordinate scaling as the GETMORE path, here
							 // over the fresh rows only.
							 for(CompanyBaseInfo object : baseInfoarray){
										
									  if(object.getGeox().length()!=0 && object.getGeoy().length()!=0){
													
												 if(Double.parseDouble(object.getGeox())>0&&Double.parseDouble(object.getGeoy())>0){
													    
													 GeoPoint p = new GeoPoint((int)(Double.parseDouble(object.getGeoy()) * 1e6),(int)(Double.parseDouble(object.getGeox()) * 1e6));
													    
													    OverlayItem infoitem = new OverlayItem(p,object.getName(),object.getName());
														   
													   
													    mGeoList.add(infoitem);
														
														maplistbaseinfo.add(object);
														
													 }
											 
										}
							 }
							
					       ov.addItem(mGeoList);
					       
					    
					       if(!mMapView.getOverlays().contains(ov)) mMapView.getOverlays().add(ov);
					 
					       mMapView.refresh();
					       mMapController.setZoom(15);
					 
					       mMapController.animateTo(new GeoPoint((int)(locData.latitude* 1e6), (int)(locData.longitude*1e6)),
				                    null);
					     
						 }else{
							 Toast.makeText(ScreenActivity.this, "无结果!", Toast.LENGTH_LONG).show();
						 }
					 }
					 
					
					
				}
			}
			}
		};
		
		
		
		private void getmore(){
			
			// Does nothing but show a toast while there is no location fix.
			boolean locationtag01 = showtostmessage();
			 
       	 if(locationtag01){
       		
       	     showDialo("正在获取");
			new Thread(){
				public void run() {
					
						HashMap<String, Object> param=new HashMap<String, Object>();
				     // Reuses the current radius and the last keyword, so the next page follows
				     // the same query as the one on screen.
				     param.put("lbs", String.valueOf(screenlength));
				     param.put("previous", String.valueOf(getmoreid));
				     param.put("next", String.valueOf(getmoreid+20));
				
				     param.put("token", AppContext.token);
				     
				     param.put("keyword", keywords);
				     param.put("geoy", String.valueOf(locData.latitude));
				     param.put("geox", String.valueOf(locData.longitude));
				     
				     try { 
						CompanyBaseInfoList ve= appContext.getAroundCompanyInfoList(param);
						Message msg=new Message();
						 msg.what=GETMORE;
					     msg.obj=ve;
					     handler.sendMessage(msg);
					} catch (AppException e) {
						 Message msg=new Message();
						 msg.what=GETMORE;
					     handler.sendMessage(msg);
						e.printStackTrace();
					}
				     
				     
				
				};
			}.start();
       		 
       			 
       	 }
			
		}
		
		
	
		/**
		 * Runs a radius search that replaces the current results; it also sends the last keyword
		 * entered, so an earlier keyword filter stays in effect.
		 */
		private void getaround(){
			
			 boolean locationtag01 = showtostmessage();
			 
        	 if(locationtag01){
        		 
        		aroundview.setVisibility(View.GONE);
        		
        		 showDialo("正在获取");
	     			
				new Thread(){
					public void run() {
						
						HashMap<String, Object> param=new HashMap<String, Object>();
				     param.put("lbs", String.valueOf(screenlength));
				     // The first window is always 0–20, matching the 21 that getmoreid restarts
				     // from.
				     param.put("previous", "0");
				     param.put("next", "20");
				       
				     param.put("keyword", keywords);
				     
				     param.put("token", AppContext.token);
				     param.put("geoy", String.valueOf(locData.latitude));
				     param.put("geox", String.valueOf(locData.longitude));
				     try { 
						CompanyBaseInfoList ve= appContext.getAroundCompanyInfoList(param);
						Message msg=new Message();
						 msg.what=ARROUNDDONE;
					     msg.obj=ve;
					     handler.sendMessage(msg);
					} catch (AppException e) {
						 Message msg=new Message();
						 msg.what=ARROUNDDONE;
					     handler.sendMessage(msg);
						e.printStackTrace();
					}
				     
				     
				
				};
			}.start();
        	 }
			
		}
		
		/**
		 * Runs a keyword search at the current radius that replaces the results on the map.
		 */
		private void ScreenComapny(){
			
			boolean locationtag01 = showtostmessage();
			 
       	 if(locationtag01){
       		 
       		 final String text=editText.getText().toString();
             // An empty keyword only shows a prompt; the panel stays open and no request is sent.
             if(text.length()==0){
     		    Toast.makeText(ScreenActivity.this, "请输入关键字",Toast.LENGTH_LONG).show();
     	    }else{
     	    	
     	    	 showDialo("正在获取");
     	    	 // Stored in the field so later radius and getmore requests keep this keyword.
     	    	 keywords=text;
     	    	InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
     	    	screenview.setVisibility(View.GONE);
     	    	searchtip.setText("当前:"+text);
     	    	new Thread(){
     				public void run() {
     					if(text.length()!=0){
     						
     						HashMap<String, Object> param=new HashMap<String, Object>();
         				     param.put("lbs", String.valueOf(screenlength));
         				     param.put("previous", "0");
         				     param.put("next", "20");
         				    
         				     
         				     param.put("keyword", keywords);
         				     
         				     param.put("token", AppContext.token);
         				     
         				     param.put("geoy", String.valueOf(locData.latitude));
         				     param.put("geox", String.valueOf(locData.longitude));
         				    try { 
         						CompanyBaseInfoList ve= appContext.getAroundCompanyInfoList(param);
         						Message msg=new Message();
         						 msg.what=ARROUNDDONE;
         					     msg.obj=ve;
         					     handler.sendMessage(msg);
         					} catch (AppException e) {
         						 Message msg=new Message();
         						 msg.what=ARROUNDDONE;
         					     handler.sendMessage(msg);
         						e.printStackTrace();
         					}
     						
     					}
     				
     				};
     			}.start();
     	    	
     	    }
       		 
       	 }
			
			
		}
		/**
		 * Replaces the dialog field each time, so the handler dismisses whichever dialog was shown
		 * last.
		 */
		private void showDialo(String content){
	   		 
	   		  dialog=ProgressDialog.show(ScreenActivity.this, null, content);
	   		 
	   	 }
		
		/**
		 * Returns false and tells the user a location is still being found while locData is still
		 * 0/0; each search method does nothing in that case.
		 */
		public boolean showtostmessage(){
			
			boolean locationtag=true;
			if(locData.latitude == 0 && locData.longitude == 0){
   			 
   			 Toast.makeText(ScreenActivity.this, "正在获取当前位置", Toast.LENGTH_LONG).show();
   			 
   			locationtag=false;
   			 
   		 }
			return locationtag;
		}
		
		@Override
		protected void onDestroy() {
			if (mLocClient != null)
				mLocClient.stop();
			// mMapView is set to null after being destroyed, which the handler and the location
			// listener check so that late callbacks are ignored.
			mMapView.destroy();
			mMapView = null;
			super.onDestroy();
		}

		@Override
		protected void onPause() {
			
			mMapView.onPause();
			super.onPause();
		}

		@Override
		protected void onResume() {
			mMapView.onResume();
			super.onResume();
		}
		/**
		 * 定位SDK监听函数
		 */
		public class MyLocationListenner implements BDLocationListener {
		      
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return ;
				if(mMapView==null){
					return;
				}
					
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				//更新定位数据
				myLocationOverlay.setData(locData);
				
				//更新图层数据执行刷新后生效
				
				mMapView.refresh();
				 // The first fix starts an automatic search with a fixed radius of 3000 and no
				 // keyword, posted as ARROUNDDONE so it fills the map the same way a radius search
				 // does.
				 if(getdata==false){
					 getdata=true;
					 showDialo("正在获取");
						new Thread(){
			    			public void run() {
			    				
			    		     try { 
			    		    	    HashMap<String, Object> param=new HashMap<String, Object>();
			    				     param.put("lbs", "3000");
			    				     param.put("previous", "0");
			    				     param.put("next", "20");
			    				    
			    					   param.put("token", AppContext.token);
			    					   
			    					   param.put("geoy", String.valueOf(locData.latitude));
			    					     param.put("geox", String.valueOf(locData.longitude));
			    				     
			    				     
			    						CompanyBaseInfoList ve= appContext.getAroundCompanyInfoList(param);
			    						Message msg=new Message();
			    						 msg.what=ARROUNDDONE;
			    					     msg.obj=ve;
			    					     handler.sendMessage(msg);
			    					    
			    					} catch (AppException e) {
			    						 Message msg=new Message();
			    						 msg.what=ARROUNDDONE;
			    					     handler.sendMessage(msg);
			    						
			    					}
			    				     
			    			}
		    			}.start();
				 
				 }


			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		}

}
