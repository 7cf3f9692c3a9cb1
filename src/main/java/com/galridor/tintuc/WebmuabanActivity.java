/*
 * Displays a grid of image tiles loaded from asset files listed in a string-array resource, plus
 * one larger main image. Tapping a tile or the main image opens the URL at the same index in a
 * parallel URL array, so both arrays must line up entry for entry. An options-menu item cycles the
 * background of a layout through a fixed sequence of drawables, using a counter kept on the
 * activity.
 */
package com.galridor.tintuc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WebmuabanActivity extends Activity {
	/**
	 * Position in both arrays used for the main image, so each array needs at least 18 entries or
	 * onCreate throws ArrayIndexOutOfBoundsException.
	 */
	private final int MAIN_INDEX = 17;
	private List<Drawable> mApps;
	private String[] mIcons;
	private String[] mUrls;
	LinearLayout ll;
	/**
	 * Background step counter, raised before each switch in doiNenHandler and reset to -1 after
	 * the last step.
	 */
	int nen = 0;

	public class AppsAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			// Caps the grid at 32 tiles, so 20 icons show 20 tiles and 40 icons show only the
			// first 32.
			return Math.min(32, mApps.size());
		}

		@Override
		public final Object getItem(int position) {
			// Wraps the position into the list's range with a modulo.
			return mApps.get(position % mApps.size());
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(WebmuabanActivity.this);
			i.setImageDrawable(mApps.get(position));
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Converts 120 dp to pixels, adding 0.5 to round: density 2.0 gives 240.5, truncated
			// to 240 px, and density 1.5 gives 180.
			final int w = (int) (120 * getResources().getDisplayMetrics().density + 0.5f);
			i.setLayoutParams(new AbsListView.LayoutParams(w, w));
			i.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the same position as the drawable, relying on mUrls and mIcons having
					// matching order.
					gotoUrl(mUrls[position]);
				}
			});
			return i;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the adapter is set and before MAIN_INDEX is read, since both use mApps,
		// mIcons and mUrls.
		loadApps();
		setContentView(R.layout.layout_animation_6);

		GridView grid = findViewById(R.id.grid);
		grid.setAdapter(new AppsAdapter());
		ImageView iv = findViewById(R.id.mainId);
		ll = findViewById(R.id.ll);

		// The main image is decoded again from assets rather than taken from mApps.
		iv.setBackgroundDrawable(getDrawableFromAssets(mIcons[MAIN_INDEX]));
		final String url = mUrls[MAIN_INDEX];
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUrl(url);
			}
		});

	}

	// Declare our own code to generate menus
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate a menu hierarchy from the specified XML resource. Throws
		// InflateException if there is an error.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ic_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean rt = false;
		switch (item.getItemId()) {
		case R.id.menu_click:
			doiNenHandler();
			rt = true;
		// The menu_click case has no break and falls through here, which only breaks.
		default:
			break;
		}
		return rt;
	}

	private void doiNenHandler() {
		// Incremented before the switch, so from the starting value 0 the first tap shows
		// symbiantweet_2, and case 0 is reached only after the default resets nen to -1.
		nen++;
		switch (nen) {
		case 0:
			ll.setBackgroundResource(R.drawable.symbiantweet_1);
			break;
		case 1:
			ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.symbiantweet_2));
			break;
		case 2:
			ll.setBackgroundResource(R.drawable.symbiantweet_3);
			break;
		case 3:
			ll.setBackgroundResource(R.drawable.symbiantweet_4);
			break;
		case 4:
			ll.setBackgroundResource(R.drawable.symbiantweet_5);
			break;
		case 5:
			ll.setBackgroundResource(R.drawable.symbiantweet_6);
			break;
		case 6:
			ll.setBackgroundResource(R.drawable.symbiantweet_7);
			break;
		case 7:
			ll.setBackgroundResource(R.drawable.symbiantweet_8);
			break;
		case 8:
			ll.setBackgroundResource(R.drawable.symbiantweet_9);
			break;
		case 9:
			ll.setBackgroundResource(R.drawable.symbiantweet_10);
			break;
		case 10:
			ll.setBackgroundResource(R.drawable.symbiantweet_11);
			break;
		case 11:
			ll.setBackgroundResource(R.drawable.symbiantweet_12);
			break;
		case 12:
			ll.setBackgroundResource(R.drawable.symbiantweet_13);
			break;
		case 13:
			ll.setBackgroundResource(R.drawable.symbiantweet_14);
			break;
		case 14:
			ll.setBackgroundResource(R.drawable.symbiantweet_15);
			break;
		case 15:
			ll.setBackgroundResource(R.drawable.symbiantweet_16);
			break;
		default:
			// Reached when nen becomes 16, so the full cycle is 17 backgrounds ending with vango.
			ll.setBackgroundResource(R.drawable.vango);
			nen = -1;
			break;
		}
	}

	private void loadApps() {
		mUrls = getResources().getStringArray(R.array.urlList);
		mIcons = getResources().getStringArray(R.array.imageList);

		mApps = new ArrayList<Drawable>();

		for (int i = 0; i < mIcons.length; i++) {
			mApps.add(getDrawableFromAssets(mIcons[i]));
		}
	}

	private Drawable getDrawableFromAssets(String name) {
		Drawable rt;
		try (InputStream in = getAssets().open(name)) {
			// A decode failure or a missing asset leaves null, which is then stored in mApps like
			// any other entry.
			rt = Drawable.createFromStream(in, null);
		} catch (IOException e) {
			rt = null;
		}
		return rt;
	}

	public void gotoUrl(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			System.out.println("");
		}
	}
}
