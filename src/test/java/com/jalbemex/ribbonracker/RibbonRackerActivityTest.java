/*
 * Drives RibbonRackerActivity under Robolectric through the RibbonRackerStart helpers: each test
 * opens a category, taps checklist items by flat position, then compares the checked rows and the
 * rack contents with expected lists. Checked items come from the CheckBox state of freshly bound
 * rows. Rack contents come back as nested lists of flat positions, top row first, so each
 * expectation shows which award sits in which row and in what order. Native graphics mode gives
 * decoded asset bitmaps real pixels, so they can be compared with the images the rows show.
 */
package com.jalbemex.ribbonracker;

import static com.jalbemex.ribbonracker.RibbonRackerStart.bitmap;
import static com.jalbemex.ribbonracker.RibbonRackerStart.open;
import static com.jalbemex.ribbonracker.RibbonRackerStart.rack;
import static com.jalbemex.ribbonracker.RibbonRackerStart.rows;
import static com.jalbemex.ribbonracker.RibbonRackerStart.tap;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** What the app does, run through RibbonRackerActivity as the start runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RibbonRackerActivityTest {

    /**
     * Gives the flat positions whose row CheckBox is checked, in ascending order. Rows are rebound
     * on every call, so the result follows the latest tap.
     */
    private static List<Integer> checked(Activity activity) {
        List<Integer> checked = new ArrayList<>();
        List<View> rows = rows(activity);
        for (int item = 0; item < rows.size(); item++) {
            if (((CheckBox) rows.get(item).findViewById(R.id.checkbox)).isChecked()) {
                checked.add(item);
            }
        }
        return checked;
    }

    /**
     * Taps in the order given. The order matters because where a ribbon lands depends on what the
     * rack already shows.
     */
    private static void tapAll(Activity activity, int... items) {
        for (int item : items) {
            tap(activity, item);
        }
    }

    @Test
    public void openingACategoryShowsAdRackAndChecklist() {
        RibbonRackerActivity activity = open("Ribbons_Cadet");

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ribbon_fragment_container) instanceof RibbonsFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.checkbox_fragment_container) instanceof ChecklistFragment);
        // The AdView background becomes a ColorDrawable only inside loadAd, so this also checks
        // that an ad was requested.
        assertTrue(activity.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);
        int rackHeight = activity.findViewById(R.id.ribbon_fragment_container).getHeight();
        // The checklist container must be twice the rack's height, within 2 pixels for rounding.
        assertEquals(2 * rackHeight, activity.findViewById(R.id.checkbox_fragment_container).getHeight(), 2);
        assertEquals(emptyList(), rack(activity));
        assertEquals(emptyList(), checked(activity));

        // A category with no award names opens with an empty checklist
        assertNull(RibbonRackerStart.checklist(open("Ribbons_Other")).getExpandableListAdapter());
    }

    @Test
    public void checklistGroupsTheNamesAndShowsEachAwardsImage() throws Exception {
        // The category name is also the asset folder, and row n must show asset n of that folder's
        // listing.
        for (String category : new String[] {"Ribbons_Cadet", "Ribbons_Senior"}) {
            RibbonRackerActivity activity = open(category);
            ExpandableListView list = RibbonRackerStart.checklist(activity);
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            List<String> groups = new ArrayList<>();
            for (int group = 0; group < adapter.getGroupCount(); group++) {
                TextView header = adapter.getGroupView(group, false, null, list).findViewById(R.id.listHeader);
                assertEquals(Typeface.BOLD, header.getTypeface().getStyle());
                // Each group is recorded as header text plus child count, e.g. "Service Awards 5".
                groups.add(header.getText() + " " + adapter.getChildrenCount(group));
            }
            String[] names = activity.getResources().getStringArray(
                    category.equals("Ribbons_Cadet") ? R.array.cadet_name_array : R.array.senior_name_array);
            String[] assets = activity.getAssets().list(category);
            List<View> rows = rows(activity);
            assertEquals(names.length, rows.size());
            assertEquals(assets.length, rows.size());
            for (int item = 0; item < rows.size(); item++) {
                assertEquals(names[item], ((CheckBox) rows.get(item).findViewById(R.id.checkbox)).getText().toString());
                // Only the top-left pixel is compared, so two assets sharing that colour would not
                // be told apart here.
                int assetColour = BitmapFactory.decodeStream(activity.getAssets().open(category + "/" + assets[item])).getPixel(0, 0);
                assertEquals(category + " item " + item, assetColour, bitmap(rows.get(item).findViewById(R.id.imageView)).getPixel(0, 0));
            }
            // The cadet counts add to 11+5+13+10+1 = 40 items and the senior ones to
            // 7+14+2+15+2+6+10+1 = 57, matching the rows checked above.
            if (category.equals("Ribbons_Cadet")) {
                assertEquals(asList("Activity and Participation Awards 11", "Service Awards 5",
                        "Cadet Program Awards/Achievements 13", "Civil Air Patrol Decorations 10", "Air Force Awards 1"), groups);
            } else {
                assertEquals(asList("Wartime Service Awards 7", "Activity and Participation Awards 14", "Service Awards 2",
                        "Highest Cadet Program Award 15", "Senior Aerospace Education Awards 2",
                        "Professional Development Awards 6", "Civil Air Patrol Decorations 10", "Air Force Awards 1"), groups);
            }
        }
    }

    @Test
    public void checkingAwardsBuildsTheRackInPrecedenceOrder() throws Exception {
        RibbonRackerActivity activity = open("Ribbons_Cadet");

        // Each rack row holds at most three ribbons, with the bottom row filled first, so the five
        // ribbons give a bottom row of 11, 5, 0 and a top row of 39, 30.
        tapAll(activity, 39, 30, 11, 5, 0);
        assertEquals(asList(asList(39, 30), asList(11, 5, 0)), rack(activity));

        // Unchecking 11 closes the gap: 30 drops into the bottom row and 39 is left alone on top.
        tap(activity, 11);
        assertEquals(asList(asList(39), asList(30, 5, 0)), rack(activity));

        // Removing the only ribbon of the top row removes that row.
        tap(activity, 39);
        assertEquals(asList(asList(30, 5, 0)), rack(activity));

        // Recreated, as after a rotation: item 0 still shows asset image 0, and checking it fills the rack
        activity = RibbonRackerStart.controller("Ribbons_Cadet").setup().recreate().get();
        int assetColour = BitmapFactory.decodeStream(activity.getAssets().open("Ribbons_Cadet/00.png")).getPixel(0, 0);
        assertEquals(assetColour, bitmap(rows(activity).get(0).findViewById(R.id.imageView)).getPixel(0, 0));
        tap(activity, 0);
        assertEquals(asList(asList(0)), rack(activity));
    }

    @Test
    public void rackInsertsWithoutPredecessorAndPushesOverflowUp() {
        RibbonRackerActivity activity = open("Ribbons_Cadet");

        // No shown ribbon precedes the new one: it opens a new top row when the top row is full
        tapAll(activity, 0, 5, 11, 30);
        // Tapped lowest first, 0, 5 and 11 fill the bottom row, and 30 finds it full.
        assertEquals(asList(asList(30), asList(11, 5, 0)), rack(activity));

        // ... and goes to the front of the top row when it is not
        tap(activity, 31);
        assertEquals(asList(asList(31, 30), asList(11, 5, 0)), rack(activity));

        // An insert into a full lower row pushes one ribbon up into a new top row
        tapAll(activity, 32, 8);
        // 32 fills the top row to 32, 31, 30. Then 8 goes between 11 and 5, giving 11, 8, 5, 0; 11
        // is pushed up, giving 31, 30, 11 in that row; 32 is pushed up again into a new row.
        assertEquals(asList(asList(32), asList(31, 30, 11), asList(8, 5, 0)), rack(activity));
    }

    @Test
    public void seniorWartimeAndHighestCadetAwardRules() {
        RibbonRackerActivity activity = open("Ribbons_Senior");

        // Of 0, 3 and 6, only the last one tapped stays checked.
        tapAll(activity, 0, 3, 6);
        assertEquals(asList(6), checked(activity));
        assertEquals(asList(asList(6)), rack(activity));

        // Item 2 does not stay checked while 6 is, and the rack is unchanged.
        tap(activity, 2);
        assertEquals(asList(6), checked(activity));
        assertEquals(asList(asList(6)), rack(activity));

        // Both items are in the Highest Cadet Program Award group (23 to 37); only 30 stays
        // checked, and it ranks ahead of 6 in a shared row.
        tapAll(activity, 23, 30);
        assertEquals(asList(6, 30), checked(activity));
        assertEquals(asList(asList(30, 6)), rack(activity));
    }

    @Test
    public void cadetProgramAwardsWorkAsALadder() {
        RibbonRackerActivity activity = open("Ribbons_Cadet");

        // Item 20 lies in the Cadet Program group, which starts at 16 (11+5). Checking it also
        // checks 16 through 19.
        tap(activity, 20);
        assertEquals(asList(16, 17, 18, 19, 20), checked(activity));
        assertEquals(asList(asList(20, 19), asList(18, 17, 16)), rack(activity));

        // Unchecking 18 also unchecks 19 and 20, which lie above it in the ladder.
        tap(activity, 18);
        assertEquals(asList(16, 17), checked(activity));
        assertEquals(asList(asList(17, 16)), rack(activity));
    }
}
