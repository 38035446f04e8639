/*
 * Shows one help page chosen by the "help_id" int extra, with a title text and a full image for
 * the topic. onCreate reads the id, calls initView and only then picks the text and drawable in
 * the switch. The back icon finishes the screen.
 */
package com.example.temaizhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 常规的帮助的具体内容
 *
 *
 * 根据传递过来的数据确定显示那一个内容，default 表示不显示内容
 * 0x1 表示购买流程
 * 0x2 表示发货问题
 * 0x3 表示物流问题
 * 0x4 表示售后问题
 * 0x5 表示提现;
 * 0x6 表示常见问题
 * 0x7 表示分销说明
 * @see Activity_Help_Center
 */
public class Activity_Help_extend extends Activity implements View.OnClickListener {

	private ImageView backHelp_extend,help_extendShow;
	private TextView help_extendText;
	/**
	 * 0 stands for no topic, and it is also what getIntExtra returns when the extra is missing.
	 */
	private int help_id=0x0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_extend);
		Intent intent=getIntent();
		if(intent!=null)
		{
			help_id=intent.getIntExtra("help_id", 0x0);
		}
		// Has to run before the switch, since the switch writes into help_extendText and
		// help_extendShow, which stay null until initView finds them.
		initView();
		switch (help_id) {
		case 0x1:
			help_extendText.setText("购买流程");
			// The topic image is set as the view's background, so it is stretched to the view's
			// bounds.
			help_extendShow.setBackgroundResource(R.drawable.help_goumai);
			break;
		case 0x2:
			help_extendText.setText("发货问题");
			help_extendShow.setBackgroundResource(R.drawable.help_fahuo);
			break;
		case 0x3:
			help_extendText.setText("物流问题");
			help_extendShow.setBackgroundResource(R.drawable.help_wuliu);
			break;
		case 0x4:
			help_extendText.setText("售后问题");
			help_extendShow.setBackgroundResource(R.drawable.help_shouhou);
			break;
		case 0x5:
			help_extendText.setText("提现问题");
			help_extendShow.setBackgroundResource(R.drawable.help_tixian);
			break;
		case 0x6:
			help_extendText.setText("常见问题");
			help_extendShow.setBackgroundResource(R.drawable.help_changjian);
			break;
		case 0x7:
			help_extendText.setText("奖分销说明");
			help_extendShow.setBackgroundResource(R.drawable.distribution);
			break;
		// Any id outside 1 to 7, including the default 0, leaves the title and image as the layout
		// defines them.
		default:
			break;
		}
	
	}
	public void  initView()
	{
		help_extendText=(TextView)findViewById(R.id.help_extendText);
		backHelp_extend=(ImageView) findViewById(R.id.backHelp_extend);
		backHelp_extend.setOnClickListener(this);
		help_extendShow=(ImageView) findViewById(R.id.help_extendShow);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backHelp_extend:
			finish();
			break;
		}
	}
}
