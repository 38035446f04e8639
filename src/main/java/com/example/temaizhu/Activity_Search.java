/*
 * Collects a keyword. A tap on the search text starts Activity_Search_Results with the keyword in
 * the "str" extra. This screen stays open beneath the results, and only the back icon finishes it.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 搜索界面：输入关键字后进入搜索结果界面
 */
public class Activity_Search extends Activity implements View.OnClickListener {
	private ImageView search_back;
	private EditText search_edit;
	private TextView search_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		initView();
	}

	public void initView() {
		search_back = (ImageView) findViewById(R.id.search_back);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_text = (TextView) findViewById(R.id.search_text);
		search_back.setOnClickListener(this);
		search_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.search_text:
			Intent intent = new Intent(this, Activity_Search_Results.class);
			// The text is passed exactly as typed, with no trimming. An empty field sends "", and
			// the results screen then gets an empty keyword.
			intent.putExtra("str", search_edit.getText().toString());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
