/*
 * Holds the helpers the activity tests share, and its start test plays a command-line run: it
 * opens a category, applies the -Dtap positions, then prints the checklist by group and the rack
 * by award name. Checklist rows are addressed by flat position, counting children across groups in
 * order. tap turns that position into a group and child, then expands and scrolls so a laid-out
 * row exists to click. rack maps each rack image back to a position through a HashMap keyed by the
 * Bitmaps of the checklist rows.
 */
package com.jalbemex.ribbonracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the phone's part: starts RibbonRackerActivity with the category of -Dcategory, taps the
 * checklist items whose flat positions -Dtap lists, and prints what the screen shows. Run it with
 * mvn -q test -Dtest=RibbonRackerStart -Dcategory=Ribbons_Senior -Dtap=0,7,23
 */
@RunWith(RobolectricTestRunner.class)
public class RibbonRackerStart {

    @Test
    public void start() {
        // The category defaults to Ribbons_Cadet and the tap list to empty when the properties are
        // unset.
        RibbonRackerActivity activity = open(System.getProperty("category", "Ribbons_Cadet"));
        for (String item : System.getProperty("tap", "").split(",")) {
            // Blank entries are skipped, so an empty -Dtap or a trailing comma taps nothing; a
            // non-numeric entry makes parseInt throw and fails the run.
            if (!item.trim().isEmpty()) {
                tap(activity, Integer.parseInt(item.trim()));
            }
        }
        List<View> rows = rows(activity);
        ExpandableListAdapter adapter = checklist(activity).getExpandableListAdapter();
        // item keeps counting across groups, so the printed numbers are the flat positions that
        // tap and rack use; for example, 16 is the first child of the third cadet group.
        for (int group = 0, item = 0; group < adapter.getGroupCount(); group++) {
            System.out.println(adapter.getGroup(group));
            for (int child = 0; child < adapter.getChildrenCount(group); child++, item++) {
                CheckBox checkBox = rows.get(item).findViewById(R.id.checkbox);
                System.out.println((checkBox.isChecked() ? "  [x] " : "  [ ] ") + item + " " + checkBox.getText());
            }
        }
        System.out.println("Ribbon rack:");
        for (List<Integer> row : rack(activity)) {
            List<CharSequence> awards = new ArrayList<>();
            for (int item : row) {
                awards.add(((CheckBox) rows.get(item).findViewById(R.id.checkbox)).getText());
            }
            System.out.println("  " + String.join(" | ", awards));
        }
    }

    static RibbonRackerActivity open(String category) {
        // setup drives the activity through create, start and resume until it is visible, so its
        // views are laid out.
        return controller(category).setup().get();
    }

    static ActivityController<RibbonRackerActivity> controller(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RibbonRackerActivity.class);
        // The category reaches the activity only as the "category" extra of the launching Intent.
        intent.putExtra("category", category);
        return Robolectric.buildActivity(RibbonRackerActivity.class, intent);
    }

    static ExpandableListView checklist(Activity activity) {
        return activity.findViewById(R.id.exp_list);
    }

    /** Every checklist row in flat order, as the adapter binds it now. */
    static List<View> rows(Activity activity) {
        ExpandableListView list = checklist(activity);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<View> rows = new ArrayList<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                // No recycled view is offered, so each row is bound afresh from the adapter's
                // current state.
                rows.add(adapter.getChildView(group, child, false, null, list));
            }
        }
        return rows;
    }

    static Bitmap bitmap(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    /** Expands the item's group, scrolls its row into view and taps the row's CheckBox. */
    static void tap(Activity activity, int item) {
        ExpandableListView list = checklist(activity);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int group = 0;
        // Subtracts each group's child count until the position falls inside a group. With cadet
        // groups of 11 and 5, item 14 becomes group 1, child 3.
        while (item >= adapter.getChildrenCount(group)) {
            item -= adapter.getChildrenCount(group++);
        }
        list.expandGroup(group);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, item));
        list.setSelection(position);
        // Idling the main looper after setSelection lays the row out, so getChildAt can find it by
        // its offset from the first visible position.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Clicking the CheckBox itself runs the listeners a user tap would run; idling again runs
        // any work the click posted before the caller reads the screen.
        row.findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the ribbon rack, top first, each the checklist items whose ribbons it shows. */
    static List<List<Integer>> rack(Activity activity) {
        Map<Bitmap, Integer> items = new HashMap<>();
        for (View row : rows(activity)) {
            // The value is the map size before the insert, which equals the flat position only
            // while no two rows share a Bitmap. A repeated one would overwrite its entry and shift
            // every later position.
            items.put(bitmap(row.findViewById(R.id.imageView)), items.size());
        }
        ListView rack = activity.findViewById(android.R.id.list);
        ListAdapter rackAdapter = rack.getAdapter();
        List<List<Integer>> rows = new ArrayList<>();
        for (int position = 0; position < rackAdapter.getCount(); position++) {
            // Rows come straight from the adapter rather than from the ListView's children, so
            // rows that are off screen are counted too.
            View row = rackAdapter.getView(position, null, rack);
            List<Integer> ribbons = new ArrayList<>();
            for (int id : new int[] {R.id.image_view1, R.id.image_view2, R.id.image_view3}) {
                ImageView image = row.findViewById(id);
                // A row layout may lack some of the three image views; absent ones are skipped, so
                // a row lists up to three items.
                if (image != null) {
                    ribbons.add(items.get(bitmap(image)));
                }
            }
            rows.add(ribbons);
        }
        return rows;
    }
}
