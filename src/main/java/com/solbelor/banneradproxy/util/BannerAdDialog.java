/*
 * Shows the exit prompt: a list of banner ads above Yes and No. The adapter draws rows from
 * _items, which initDialog replaces on the UI thread. initDialog fills the list in two passes.
 * First the rows appear with the bundled icon, then the icons download one by one on the caller's
 * thread and the list is redrawn. Download on a row opens that banner's market link and reports
 * the click.
 */
package com.solbelor.banneradproxy.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelor.rpc.ads.model.GameAdBanner;
import com.evmenex.cn.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The exit dialog: the banner ads, each with a Download, under the quit question. It is built on
 * the UI thread, and initDialog hands the banners over from the loader's thread.
 */
public class BannerAdDialog extends Dialog {
	private Activity _activity;
	private QuitEvent _event;
	private List<BannerAdAdapterItem> _items = new ArrayList<BannerAdAdapterItem>();

	private BaseAdapter _adapter = new BaseAdapter() {
		public int getCount() {
			return _items.size();
		}

		public Object getItem(int position) {
			return _items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		// Rows are recycled through convertView, so the icon, the texts and the click listener are
		// all set again on every call; skipping one would leave a recycled row showing an earlier
		// banner.
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (null == view) {
				view = getLayoutInflater().inflate(R.layout.banner_exit_list_item, parent, false);
			}
			final BannerAdAdapterItem item = _items.get(position);
			ImageView icon = (ImageView) view.findViewById(R.id.game_icon);
			if (null != item.bmp) {
				icon.setImageBitmap(item.bmp);
			} else {
				icon.setImageResource(R.drawable.banner_ad_icon);
			}
			((TextView) view.findViewById(R.id.game_name)).setText(item.banner.name);
			((TextView) view.findViewById(R.id.game_desc)).setText(item.banner.desc);
			view.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					BannerAdUtil.toMarket(_activity, item.banner.marketLink, item.banner.httpLink);
					BannerAd.submitClickBanner(_activity.getApplicationContext(),
							item.banner.packageName);
				}
			});
			return view;
		}
	};

	public BannerAdDialog(Activity activity) {
		super(activity, R.style.customized_dialog);
		_activity = activity;
		setContentView(R.layout.banner_exit_dialog);
		((ListView) findViewById(R.id.game_list)).setAdapter(_adapter);
		// Yes dismisses first and only then calls quit; with no QuitEvent set it just closes.
		findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (null != _event) {
					_event.quit();
				}
			}
		});
		findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Called off the UI thread: the list is shown on the UI thread, then each icon is loaded from
	 * its link.
	 */
	public void initDialog(final List<GameAdBanner> list) {
		// A new list is built and swapped in whole, so the adapter never counts a list that is
		// still growing.
		final List<BannerAdAdapterItem> items = new ArrayList<BannerAdAdapterItem>();
		for (GameAdBanner banner : list) {
			BannerAdAdapterItem item = new BannerAdAdapterItem();
			item.banner = banner;
			items.add(item);
		}
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				_items = items;
				_adapter.notifyDataSetChanged();
			}
		});
		// These are blocking network reads, one icon at a time, which is why this method must not
		// run on the UI thread.
		for (BannerAdAdapterItem item : items) {
			item.bmp = loadIcon(item.banner.iconLink);
		}
		// The second redraw lets the rows pick up the loaded bitmaps.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				_adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Any failure, such as an unreachable or malformed link, yields null, so the row keeps the
	 * bundled icon.
	 */
	private static Bitmap loadIcon(String link) {
		try {
			InputStream input = new URL(link).openStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public void show(QuitEvent event) {
		_event = event;
		// dialog_bg stays null until ImageManager.decodeBmp has run; until then the dialog keeps
		// its style's background.
		if (null != ImageManager.dialog_bg) {
			getWindow().setBackgroundDrawable(
					new BitmapDrawable(_activity.getResources(), ImageManager.dialog_bg));
		}
		show();
	}
}
