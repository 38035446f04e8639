/*
 * Launches the app's launcher activity under Robolectric, follows the rel_1 click into
 * MainActivity, and prints the text both screens show. Once MainActivity's grid has rows, it also
 * prints each product row. texts and findGrid walk the view tree depth-first.
 */
package com.example.temaizhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the app the way Android does, with Robolectric as the host and
 * the shop server replacement in this JVM, and prints what its first two screens show. It is kept
 * out of the default test run.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher class comes from the manifest's launch intent, not from a fixed name.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		Activity welcome = (Activity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
		print(welcome);
		welcome.findViewById(R.id.rel_1).performClick();
		// Robolectric only records the started intent, so MainActivity is built from it by hand.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final GridView grid = findGrid(main.getWindow().getDecorView());
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		print(main);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView with a null convert view inflates a fresh row for each position.
			System.out.println("  商品 " + (i + 1) + ": " + texts(grid.getAdapter().getView(i, null, grid)));
		}
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
	}

	static String texts(View view) {
		// Buttons and edit fields are TextViews too; their own visibility is not checked, only
		// that of the groups enclosing them.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	static GridView findGrid(View view) {
		// The search goes depth-first in child order: the first GridView found is returned, and
		// null when the tree holds none.
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
				if (grid != null) {
					return grid;
				}
			}
		}
		return null;
	}
}
