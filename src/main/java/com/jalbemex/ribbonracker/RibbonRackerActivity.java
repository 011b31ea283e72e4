/*
 * Shows one category of images: every asset in the folder named by the "category" intent extra is
 * decoded into a bitmap list, and a RibbonsFragment and a ChecklistFragment are placed in two
 * containers, both given that list. Checking or unchecking a checklist item is forwarded to the
 * ribbons fragment's updateAdapter, which rearranges the displayed rows. The two containers'
 * heights are weighted one to two, and a banner ad is loaded into the layout's AdView at startup.
 */
package com.jalbemex.ribbonracker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RibbonRackerActivity extends FragmentActivity {

    private ChecklistFragment mCheckboxFragment;
    private RibbonsFragment mRibbonFragment;
    private View mChecklistFrameLayout;
    private View mRibbonFrameLayout;
    private FragmentManager mFragmentManager;
    /**
     * Shared between the two create methods; null until createRibbonsFragment runs.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Filled by loadAllFlags before either fragment is created, so the bundles carry the loaded
     * bitmaps in asset-listing order.
     */
    private ArrayList<Bitmap> images;
    private ArrayList<String> imageNames;
    private static final String TAG = "CREATION";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        images = new ArrayList<>();
        imageNames = new ArrayList<>();

        setContentView(R.layout.activity_main);

        // Must follow setContentView, since createBannerAd looks up the AdView in this layout.
        createBannerAd();

        Log.v(TAG, "I got in onCreate");

        String category = getIntent().getStringExtra("category");

        Log.v(TAG, category);

        // load the images of the category
        loadAllFlags(category);

        mRibbonFrameLayout = this.findViewById(R.id.ribbon_fragment_container);
        mChecklistFrameLayout = findViewById(R.id.checkbox_fragment_container);

        mFragmentManager = getSupportFragmentManager();

        // Null on a fresh start, where createRibbonsFragment assigns it; after a restore it is the
        // reattached fragment the listener forwards to.
        mRibbonFragment = (RibbonsFragment) mFragmentManager.findFragmentById(R.id.ribbon_fragment_container);

        // Fragments are created only when none is attached yet; restored ones are looked up, and
        // the listener is set on the checklist either way. Both create calls share one
        // transaction, begun in createRibbonsFragment and committed in createChecklistFragment, so
        // their order must stay.
        if (mFragmentManager.findFragmentById(R.id.ribbon_fragment_container) == null) {
            createRibbonsFragment();
            createChecklistFragment(category);
        } else {
            mCheckboxFragment = (ChecklistFragment) mFragmentManager.findFragmentById(R.id.checkbox_fragment_container);
        }
        // ************************************ FLAGS SELECTED ********************************* //
        mCheckboxFragment.setOnClickListener(new ChecklistFragment.OnCheckboxChecked() {
            @Override
            public void onCheckBoxChecked(int clickImageIndex, boolean isChecked) {
                // Passes the checklist's index unchanged; RibbonsFragment maps it onto its
                // reversed image list.
                mRibbonFragment.updateAdapter(clickImageIndex, isChecked);
            }
        });

        // Zero height with weights 1 and 2 splits the available height, giving the ribbon
        // container one third and the checklist two thirds.
        mRibbonFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mChecklistFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
    }

    private void loadAllFlags(String category) {
        createImageResources(category);
    }

    private void createChecklistFragment(String category) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        // Same images list as the ribbons fragment's bundle.
        bundle.putParcelableArrayList("images", images );

        mCheckboxFragment = new ChecklistFragment();
        mCheckboxFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.checkbox_fragment_container, mCheckboxFragment);
        fragmentTransaction.commit();
    }

    private void createRibbonsFragment() {
        // Starts the transaction that createChecklistFragment commits; the replace below is only
        // queued until then.
        fragmentTransaction = mFragmentManager.beginTransaction();

        Log.v(TAG, "Image List Size: " + images.size());

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", images );

        mRibbonFragment = new RibbonsFragment();
        mRibbonFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.ribbon_fragment_container, mRibbonFragment);
    }

    /*
        Loads every image found in the given asset folder into the images list.
        The returned list is always empty.
     */
    public List<Integer> createImageResources(String folder_name) {

        // Starts empty so that when list() throws, the loop runs zero times and no images are
        // loaded.
        String [] assets = {};

        List<Integer> folderList = new ArrayList<>();

        try {
            // Returns entry names inside the folder, not full paths, hence the prefix added below.
            assets = this.getAssets().list(folder_name);
        } catch (IOException e) {
            e.printStackTrace();
        }

        for(String name: assets){
            Log.v(TAG, name);

            // e.g. folder "ribbons" with entry "a.png" opens "ribbons/a.png".
            createBitmap(folder_name + "/" + name);
        }

        return folderList;
    }

    private void createBitmap(String path) {
        InputStream inputStream;
        try {
            inputStream = this.getAssets().open(path);

            // decodeStream returns null for data it cannot decode, and that null is still added to
            // images.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            images.add(bitmap);
        } catch (IOException e) {
            // An asset that fails to open is logged and skipped, leaving the list one entry
            // shorter.
            e.printStackTrace();
        }
    }

    private void createBannerAd() {
        // ADMOB banner TOP
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

}
