/*
 * Shows a screen holding a map centred on one fixed point at zoom level 7, with a back button that
 * closes it. onCreate calls init, which binds the views, creates a message handler and configures
 * the map in getview, then attaches click listeners. The button1 view also gets this listener, but
 * its clicks fall through to the default case and do nothing.
 */
package com.lannotix.zyfpapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapController;
import com.tianditu.android.maps.MapView;
import com.lannotix.zyfpapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class GJZZTActivity extends Activity implements View.OnClickListener{

	private TextView content;
	private Button fanhui;
	private TextView qita;
	private WebView webView;
	private Handler handler;
	private TextView title;

	public final static String ABOUT_FILE = "about.pdf";
	public final static String SAMPLE_FILE = "sample.pdf";

	String pdfurl;
	String pdfimgurl = "";
	int page = 1;
	int allpage = 1;
	MapView mMapView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	String html = "";
	List<Map<String, Object>> listdate = new ArrayList<Map<String, Object>>();
	String T_ZYTP_ID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("**************ZyfpZaZhiXqActivity********************");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gjzzt);
		init();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}

	private void init() {
		getview();
		addevnt();
	}

	private void getview() {
		content = (TextView) findViewById(R.id.content);
		fanhui = (Button) findViewById(R.id.fanhui);
		qita = (TextView) findViewById(R.id.button1);
		title = (TextView) findViewById(R.id.title);
		mMapView = (MapView) findViewById(R.id.main_mapview);
		
		// The handler copies msg.obj into the content text only for messages whose what is 257;
		// other messages only reach the base handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 257) {
					content.setText((CharSequence) msg.obj);
				}
				super.handleMessage(msg);
			}
		};
		// getmap needs mMapView, so it must run after the findViewById above.
		getmap();
	}

	private void addevnt() {
		fanhui.setOnClickListener(this);
		qita.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	} 


	public void getmap(){
		mMapView.setBuiltInZoomControls(true);
		MapController mMapController = mMapView.getController();
	    // GeoPoint takes micro-degrees as ints: 27.9572123 * 1E6 truncates to 27957212 and
	    // 107.19589913 * 1E6 to 107195899.
	    GeoPoint point = new GeoPoint( ( int ) ( 27.9572123 * 1E6 ),
	                                   ( int ) ( 107.19589913 * 1E6 ) );
	    mMapController.setCenter( point );
	    mMapController.setZoom( 7 );
		
	}
}
