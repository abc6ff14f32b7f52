/*
 * Feeds a view pager one tour guide page per section entry. Each page's title comes from the
 * entry's title resource, and its fragment is created from the entry's image and caption IDs. The
 * fragment stores those IDs in its arguments, then inflates a layout that shows the image above
 * the caption.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.util.headset.SectionEntry;

import java.util.List;

public class TourGuidePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    public static class TourGuideItemFragment extends BaseFragment {
        private int captionResId;
        private int drawableResId;

        /**
         * The IDs are passed as arguments so the framework can recreate the fragment with the same
         * content.
         */
        public static TourGuideItemFragment newInstanceFor(SectionEntry headsetIconResources) {
            Bundle bundle = new Bundle();
            bundle.putInt("drawable", headsetIconResources.section.imageId);
            bundle.putInt("caption", headsetIconResources.section.captionId);

            TourGuideItemFragment fragment = new TourGuideItemFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restores the IDs saved in onSaveInstanceState when the fragment is recreated.
            if (savedInstanceState != null) {
                drawableResId = savedInstanceState.getInt("drawable");
                captionResId = savedInstanceState.getInt("caption");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The IDs are always read from the arguments here, replacing any values restored in
            // onCreate.
            drawableResId = getArguments().getInt("drawable");
            captionResId = getArguments().getInt("caption");

            View view = inflater.inflate(R.layout.fragment_tour_guide_item, container, false);
            ((ImageView) view.findViewById(R.id.tg_image)).setImageResource(drawableResId);
            ((TextView) view.findViewById(R.id.tg_description)).setText(captionResId);
            return view;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("drawable", drawableResId);
            outState.putInt("caption", captionResId);
        }
    }

    private Context context;
    private List<SectionEntry> headsets;

    public TourGuidePagerAdapter(Context context, FragmentManager fm, List<SectionEntry> headsets) {
        super(fm);
        this.context = context;
        this.headsets = headsets;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return headsets != null ? headsets.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside the list give no title and no fragment.
        if(position < 0 || position >= headsets.size()) {
            return null;
        }
        return context.getString(headsets.get(position).titleResId);
    }

    @Override
    public BaseFragment getItem(int position) {
        if(position < 0 || position >= headsets.size()) {
            return null;
        }
        return TourGuideItemFragment.newInstanceFor(headsets.get(position));
    }
}
