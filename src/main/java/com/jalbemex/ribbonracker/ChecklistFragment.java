/*
 * Builds the ribbon checklist screen. onCreateView inflates the layout and saves the arguments.
 * onActivityCreated then loads the name array for the category given in those arguments, splits it
 * into titled groups by fixed index ranges, and binds an adapter to the expandable list. The
 * adapter gets this fragment back and reports each checkbox change through
 * handleOnCheckBoxClicked, which passes it to the listener set with setOnClickListener. Only
 * "Ribbons_Cadet" and "Ribbons_Senior" produce a list; any other category leaves the list without
 * an adapter.
 */
package com.jalbemex.ribbonracker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChecklistFragment extends Fragment {

    /**
     * Captured in onCreateView and read in onActivityCreated, so that call order is required.
     */
    private Bundle m_Bundle;

    private ChecklistAdapter mAdapter;

    private ExpandableListView listView;
    /**
     * Stays null until setOnClickListener is called, and it must be set before any row is clicked.
     */
    private OnCheckboxChecked checkboxListener;

    private static final String TAG = "CHECKLIST_FRAGMENT";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, getClass().getSimpleName() + ":entered onCreateView()");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.checklist_fragment_container, container, false);


        listView = view.findViewById(R.id.exp_list);

        m_Bundle = getArguments();

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, getClass().getSimpleName() +":entered onActivityCreated()");

        // "category" picks the name array. "images" is the bitmap list that the adapter indexes
        // from its end.
        String category = m_Bundle.getString("category");
        List<Bitmap> images = m_Bundle.getParcelableArrayList("images");

        List<String> names = null;
        Map<String, List<String>> categoryMap = null;

        if (category.equals("Ribbons_Cadet")) {
            String[] cadetNames = getResources().getStringArray(R.array.cadet_name_array);
            names = new ArrayList<String>(Arrays.asList(cadetNames));

            // Names are reversed before grouping, and each group's bucket is reversed again when
            // it closes. Within a group, names therefore return to the array's order, while the
            // index ranges count from the array's end.
            Collections.reverse(names);

            categoryMap = putNamesInCadetCategories(names);
        } else if (category.equals("Ribbons_Senior")) {
            String[] seniorNames = getResources().getStringArray(R.array.senior_name_array);
            names = new ArrayList<String>(Arrays.asList(seniorNames));
            Collections.reverse(names);

            categoryMap = putNamesInSeniorCategories(names);
        }

        // Holds one status per name, all unchecked; with no names the array is empty.
        boolean[] statuses = new boolean[names == null ? 0 : names.size()];
        Arrays.fill(statuses, false);

        // An unknown category leaves names null, so no adapter is created.
        if (names != null) {
            List<String> listHeader = new LinkedList<String>();
            listHeader.addAll(categoryMap.keySet());

            // LinkedHashMap keeps insertion order, so reversing the keys lists the group filled
            // last first. Example: the cadet map is filled Air Force, Decorations, Cadet Program,
            // Service, Activity, so the Activity header shows first.
            Collections.reverse(listHeader);

            mAdapter = new ChecklistAdapter(getActivity(), listHeader, category, categoryMap, statuses, images, this);

            listView.setAdapter(mAdapter);
        }
    }

    /**
     * Passes the flat child position and its new checked state to the registered listener.
     */
    public void handleOnCheckBoxClicked(int itemPosition, boolean clicked) {
        checkboxListener.onCheckBoxChecked(itemPosition, clicked);
    }

    /**
     * Splits the reversed list by fixed ranges: index 0 alone, 1–10, 11–23, 24–28, and 29 to the
     * end, inserted as five groups in that order. Each bucket is created at its first index and
     * reversed at its last. If the list ends inside a range, that bucket is left unreversed and
     * later groups are absent.
     */
    public Map<String, List<String>> putNamesInCadetCategories(List<String> names) {
        Map<String,List<String>> categoryMap = new LinkedHashMap<String,List<String> >();

        for (int i = 0; i < names.size(); i++) {
            // A one-name group needs no reversal.
            if (i == 0) {
                String categoryName = getString(R.string.Air_Force_Awards);
                categoryMap.put(categoryName, new LinkedList<String>());
                categoryMap.get(categoryName).add(names.get(i));
            } else if (i >= 1 && i <= 10) {
                String categoryName = getString(R.string.Civil_Air_Patrol_Decorations);
                if (i == 1) {
                    categoryMap.put(categoryName, new LinkedList<String>());
                }
                categoryMap.get(categoryName).add(names.get(i));
                if (i == 10) {
                    Collections.reverse(categoryMap.get(categoryName));
                }
            } else if (i >= 11 && i <= 23) {
                String categoryName = getString(R.string.Cadet_Program_Awards_Achievements);
                if (i == 11) {
                    categoryMap.put(categoryName, new LinkedList<String>());
                }
                categoryMap.get(categoryName).add(names.get(i));
                if (i == 23) {
                    Collections.reverse(categoryMap.get(categoryName));
                }
            } else if (i >= 24 && i <= 28) {
                String categoryName = getString(R.string.Service_Awards);
                if (i == 24) {
                    categoryMap.put(categoryName, new LinkedList<String>());
                }
                categoryMap.get(categoryName).add(names.get(i));
                if (i == 28) {
                    Collections.reverse(categoryMap.get(categoryName));
                }
            } else if (i >= 29) {
                String categoryName = getString(R.string.Activity_and_Participation_Awards);
                if (i == 29) {
                    categoryMap.put(categoryName, new LinkedList<String>());
                }
                categoryMap.get(categoryName).add(names.get(i));
                if (i == names.size() - 1) {
                    Collections.reverse(categoryMap.get(categoryName));
                }
            }
        }

        return categoryMap;
    }

    /**
     * Splits the reversed list into eight groups by fixed ranges: index 0, 1–10, 11–16, 17–18,
     * 19–33, 34–35, 36–49, and 50 to the end. The create-and-reverse pattern matches the cadet
     * split, and the Air Force, Decorations, Service and Activity headers are shared with it.
     */
    public Map<String, List<String>> putNamesInSeniorCategories(List<String> names) {
        Map<String,List<String>> categoryMap = new LinkedHashMap<String,List<String> >();

        for (int i = 0; i < names.size(); i++) {
            if (i == 0) {
                String categoryName = getString(R.string.Air_Force_Awards);
                if (i == 0) {
                    categoryMap.put(categoryName, new LinkedList<String>());
                }
                categoryMap.get(categoryName).add(names.get(i));
            } else if (i >= 1 && i <= 10) {
                String categoryName = getString(R.string.Civil_Air_Patrol_Decorations);
                if (i == 1) {
                    categoryMap.put(categoryName, new LinkedList<String>());
                }
                categoryMap.get(categoryName).add(names.get(i));
                if (i == 10) {
                    Collections.reverse(categoryMap.get(categoryName));
                }
            } else if (i >= 11 && i <= 16) {
                String categoryName = getString(R.string.Professional_Development_Awards);
                if (i == 11) {
                    categoryMap.put(categoryName, new LinkedList<String>());
                }
                categoryMap.get(categoryName).add(names.get(i));
                if (i == 16) {
                    Collections.reverse(categoryMap.get(categoryName));
                }
            } else if (i >= 17 && i <= 18) {
                String categoryName = getString(R.string.Senior_Aerospace_Education_Awards);
                if (i == 17) {
                    categoryMap.put(categoryName, new LinkedList<String>());
                }
                categoryMap.get(categoryName).add(names.get(i));
                if (i == 18) {
                    Collections.reverse(categoryMap.get(categoryName));
                }
            } else if (i >= 19 && i <= 33) {
                String categoryName = getString(R.string.Highest_Cadet_Program_Award);
                if (i == 19) {
                    categoryMap.put(categoryName, new LinkedList<String>());
                }
                categoryMap.get(categoryName).add(names.get(i));
                if (i == 33) {
                    Collections.reverse(categoryMap.get(categoryName));
                }
            } else if (i >= 34 && i <= 35) {
                String categoryName = getString(R.string.Service_Awards);
                if (i == 34) {
                    categoryMap.put(categoryName, new LinkedList<String>());
                }
                categoryMap.get(categoryName).add(names.get(i));
                if (i == 35) {
                    Collections.reverse(categoryMap.get(categoryName));
                }
            } else if (i >= 36 && i <= 49) {
                String categoryName = getString(R.string.Activity_and_Participation_Awards);
                if (i == 36) {
                    categoryMap.put(categoryName, new LinkedList<String>());
                }
                categoryMap.get(categoryName).add(names.get(i));
                if (i == 49) {
                    Collections.reverse(categoryMap.get(categoryName));
                }
            } else if (i >= 50) {
                String categoryName = getString(R.string.Wartime_Service_Awards);
                if (i == 50) {
                    categoryMap.put(categoryName, new LinkedList<String>());
                }
                categoryMap.get(categoryName).add(names.get(i));
                if (i == names.size() - 1) {
                    Collections.reverse(categoryMap.get(categoryName));
                }
            }
        }

        return categoryMap;
    }

    /**
     * itemNumber is the flat child position across all groups; clicked is the row's new checked
     * state.
     */
    public interface OnCheckboxChecked {
        void onCheckBoxChecked(int itemNumber, boolean clicked);
    }

    public void setOnClickListener(OnCheckboxChecked listener){
        checkboxListener = listener;
    }
}
