/*
 * Builds one dialog from either an upgrade or a message. Both public constructors go through the
 * private one, which lays out the texts and wires the action button. They then set the links and
 * the forced flag that the button's click reads. show(SaveDataEvent) keeps the callback that runs
 * before the app leaves for the market.
 */
package com.solbelor.banneradproxy.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solbelor.rpc.ads.model.GameAdMessage;
import com.solbelor.rpc.ads.model.GameAdUpgrade;
import com.evmenex.cn.R;

/**
 * The upgrade or message dialog on ImageManager.msg_bg. Its action leaves for the market, or
 * closes a message that names no download; a forced upgrade can't be dismissed.
 */
public class MsgDialog extends Dialog {
	private Activity _activity;
	private SaveDataEvent _event;
	private String _marketLink;
	private String _httpLink;
	private boolean _isForce;

	public MsgDialog(Activity activity, GameAdUpgrade upgrd) {
		this(activity, R.string.banner_upgrade, upgrd.title, upgrd.desc, R.string.banner_upgrade);
		_marketLink = upgrd.marketLink;
		_httpLink = upgrd.httpLink;
		_isForce = upgrd.isForceUpgrade;
		// A forced upgrade ignores Back and outside touches, and the button skips dismiss, so the
		// dialog cannot be closed.
		setCancelable(!_isForce);
	}

	public MsgDialog(Activity activity, GameAdMessage msg) {
		this(activity, R.string.banner_message, msg.title, msg.desc,
				StringUtil.isNotEmpty(msg.downloadPackageName) ? R.string.banner_download
						: R.string.banner_msg_ok);
		// Without a download package _marketLink stays null, so the OK button only dismisses.
		if (StringUtil.isNotEmpty(msg.downloadPackageName)) {
			_marketLink = "market://details?id=" + msg.downloadPackageName;
			_httpLink = msg.httpLink;
		}
	}

	private MsgDialog(Activity activity, int notice, String title, String desc, int action) {
		super(activity, R.style.customized_dialog);
		_activity = activity;
		setContentView(R.layout.msg_dialog);
		// This takes ImageManager.msg_bg as it is at construction, so decodeMsgBmp must have run
		// first.
		findViewById(R.id.layout_msg_root).setBackgroundDrawable(
				new BitmapDrawable(activity.getResources(), ImageManager.msg_bg));
		((TextView) findViewById(R.id.msg_notice_title)).setText(notice);
		((TextView) findViewById(R.id.msg_title)).setText(title);
		((TextView) findViewById(R.id.msg_text)).setText(desc);
		Button button = (Button) findViewById(R.id.msg_action);
		button.setText(action);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// saveData runs before toMarket, while the game is still in front.
				if (StringUtil.isNotEmpty(_marketLink)) {
					if (null != _event) {
						_event.saveData();
					}
					BannerAdUtil.toMarket(_activity, _marketLink, _httpLink);
				}
				if (!_isForce) {
					dismiss();
				}
			}
		});
	}

	public void show(SaveDataEvent event) {
		_event = event;
		show();
	}
}
