/*
 * Robolectric tests that launch whatever activity the manifest names as the launcher and check its
 * grid, main image, tap handling and options-menu background. The @Before method builds that
 * activity and caches the grid and the two string arrays. The helpers compare images by the single
 * pixel at (1,1) and capture the intent a click starts.
 */
package com.galridor.tintuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebmuabanActivityTest {
	private Activity activity;
	private GridView grid;
	/**
	 * Both arrays are indexed by grid position, so cell p is expected to show images[p] and open
	 * urls[p].
	 */
	private String[] images;
	private String[] urls;

	/** Starts the activity that the manifest gives the launcher, as the phone does. */
	@Before
	public void launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.galridor.tintuc");
		// The class is loaded from the launch intent's component, so the tests follow the manifest
		// instead of naming an activity class.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs the lifecycle through resume, so the layout is inflated before
		// findViewById.
		activity = Robolectric.buildActivity(cls, launch).setup().get();
		grid = activity.findViewById(R.id.grid);
		images = activity.getResources().getStringArray(R.array.imageList);
		urls = activity.getResources().getStringArray(R.array.urlList);
	}

	/**
	 * Only pixel (1,1) is sampled, so two images with the same colour there count as equal.
	 */
	private int assetColour(String name) throws Exception {
		return BitmapFactory.decodeStream(activity.getAssets().open(name)).getPixel(1, 1);
	}

	/**
	 * Throws ClassCastException if the drawable is not a BitmapDrawable.
	 */
	private static int colour(Drawable d) {
		return ((BitmapDrawable) d).getBitmap().getPixel(1, 1);
	}

	/**
	 * If the click started nothing, opened is null and getAction() fails with a
	 * NullPointerException.
	 */
	private String urlOpenedBy(View v) {
		v.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		return opened.getDataString();
	}

	@Test
	public void launcherShowsGridOfAssetImagesAndMainImage() throws Exception {
		ListAdapter adapter = grid.getAdapter();
		assertEquals(images.length, adapter.getCount());
		// Converts 120dp to pixels, rounded to nearest: a density of 1.5 gives 180 + 0.5, which
		// truncates to 180.
		int side = (int) (120 * activity.getResources().getDisplayMetrics().density + 0.5f);
		for (int p = 0; p < images.length; p++) {
			// A null convertView makes the adapter build a fresh cell.
			ImageView cell = (ImageView) adapter.getView(p, null, grid);
			assertEquals(assetColour(images[p]), colour(cell.getDrawable()));
			assertEquals(side, cell.getLayoutParams().width);
			assertEquals(side, cell.getLayoutParams().height);
		}
		assertEquals(assetColour(images[17]), colour(activity.findViewById(R.id.mainId).getBackground()));
	}

	@Test
	public void tappingCellsOpensTheirUrls() {
		// Only the first and last positions are tapped, covering both ends of the array.
		int last = grid.getAdapter().getCount() - 1;
		assertEquals(urls[0], urlOpenedBy(grid.getAdapter().getView(0, null, grid)));
		assertEquals(urls[last], urlOpenedBy(grid.getAdapter().getView(last, null, grid)));
	}

	@Test
	public void tappingMainImageOpensUrl17() {
		assertEquals(urls[17], urlOpenedBy(activity.findViewById(R.id.mainId)));
	}

	@Test
	public void tapThatNoAppCanOpenDoesNothing() {
		// With activity checking on, startActivity throws when no activity resolves the intent.
		// The test requires both clicks to record nothing and leave the activity running.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.mainId).performClick();
		grid.getAdapter().getView(0, null, grid).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void menuPressesCycleTheBackground() {
		// The PopupMenu only supplies an empty Menu to inflate into.
		Menu menu = new PopupMenu(activity, grid).getMenu();
		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertEquals(1, menu.size());
		assertEquals(R.id.menu_click, menu.getItem(0).getItemId());
		assertEquals(activity.getString(R.string.doinen), menu.getItem(0).getTitle());

		// Eighteen presses run from symbiantweet_2 through vango and symbiantweet_1, then back to
		// symbiantweet_2, so the cycle wraps after seventeen steps.
		int[] expected = { R.drawable.symbiantweet_2, R.drawable.symbiantweet_3, R.drawable.symbiantweet_4,
				R.drawable.symbiantweet_5, R.drawable.symbiantweet_6, R.drawable.symbiantweet_7,
				R.drawable.symbiantweet_8, R.drawable.symbiantweet_9, R.drawable.symbiantweet_10,
				R.drawable.symbiantweet_11, R.drawable.symbiantweet_12, R.drawable.symbiantweet_13,
				R.drawable.symbiantweet_14, R.drawable.symbiantweet_15, R.drawable.symbiantweet_16,
				R.drawable.vango, R.drawable.symbiantweet_1, R.drawable.symbiantweet_2 };
		View ll = activity.findViewById(R.id.ll);
		for (int resId : expected) {
			// This dispatches the item as if it were chosen from the options panel; true means it
			// was handled.
			assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL,
					R.id.menu_click, 0));
			assertEquals(colour(activity.getDrawable(resId)), colour(ll.getBackground()));
		}
	}
}
