/*
 * Shows a fixed web page in a WebView with JavaScript enabled. The back bar opens MainActivity
 * with selectFragment 0 and finishes this screen. Links tapped inside the page load in the same
 * WebView instead of leaving the app.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class Activity_Push extends Activity{
	
	private WebView push_webview;
	private RelativeLayout push_back_rel;
	/**
	 * A fixed page address; nothing in this class changes it.
	 */
	String url = "http://shop.example/Order/yp/cat_id/33.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_webview);
		
		initView();
		
		push_back_rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Push.this,MainActivity.class).putExtra("selectFragment", 0));
				finish();
			}
		});
		
		getData();
	}

	public void initView(){
		push_back_rel = (RelativeLayout)findViewById(R.id.push_back_rel);
		push_webview = (WebView)findViewById(R.id.push_webview);
		
	    //设置支持javascript
	    push_webview.getSettings().setJavaScriptEnabled(true);
	}
	
	public void getData(){
		Log.d("TAG", "【Path】--- getData()");
		Log.d("TAG", "【Path】--- url   " + url);
		if(!url.equals("") && url!=null){
			push_webview.loadUrl(url);
			// Returning true after calling loadUrl keeps navigation inside this WebView rather
			// than handing links to another app.
			push_webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
			        return true;
				}
			});
		}
	}
}
