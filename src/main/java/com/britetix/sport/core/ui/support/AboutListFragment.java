/*
 * Shows the About menu: four rows whose titles and click actions are looked up by the row's view
 * id. The privacy and legal rows pass a configured web address to an external viewer. The licenses
 * and technical rows swap a child screen into the host activity's container, push it on the back
 * stack and retitle the activity. onResume puts the About title back when the user returns to the
 * list.
 */
package com.britetix.sport.core.ui.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.TrackedFragment;

public class AboutListFragment extends TrackedFragment {

    /**
     * Maps row view id to title string; it decides which rows onCreateView binds and also supplies
     * the activity title for the child screens.
     */
    private static final SparseIntArray titleResIds = new SparseIntArray() {
        {
            put(R.id.about_privacy, R.string.support_about_privacy);
            put(R.id.about_licenses, R.string.support_about_oss);
            put(R.id.about_legal, R.string.support_about_legal_disclaimer);
            put(R.id.about_technical, R.string.support_about_technical);
        }
    };

    final View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = getResources().getString(R.string.url_privacy_policy);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    };

    final View.OnClickListener licensesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Reuses the row's own title as the activity title for the child screen; the technical
            // row does the same.
            getActivity().setTitle(titleResIds.get(R.id.about_licenses));
            showFragment(createWebFragment(getResources().getString(R.string.url_licenses)));
        }
    };

    final View.OnClickListener legalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = getResources().getString(R.string.url_legal_disclaimer);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    };

    final View.OnClickListener technicalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().setTitle(titleResIds.get(R.id.about_technical));
            showFragment(TechnicalInfoFragment.newInstance());
        }
    };


    public static AboutListFragment newInstance() {
        return new AboutListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keys must match titleResIds, because every row bound in the loop below looks up its
        // listener here; a missing key would attach a null listener.
        SparseArrayCompat<View.OnClickListener> listeners = new SparseArrayCompat<View.OnClickListener>() {
            {
                put(R.id.about_privacy, privacyClickListener);
                put(R.id.about_licenses, licensesClickListener);
                put(R.id.about_legal, legalClickListener);
                put(R.id.about_technical, technicalClickListener);
            }
        };

        View view = inflater.inflate(R.layout.fragment_about_list, container, false);
        for (int i = 0; i < titleResIds.size(); i++) {
            int id = titleResIds.keyAt(i);
            // Each row id must exist in fragment_about_list, otherwise child is null and the title
            // lookup throws.
            View child = view.findViewById(id);
            TextView titleText = (TextView) child.findViewById(R.id.titleTextView);
            titleText.setText(titleResIds.get(id));
            child.setOnClickListener(listeners.get(id));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the heading returns to About after a child screen is popped.
        getActivity().setTitle(R.string.support_about);
    }

    private Fragment createWebFragment(String url) {
        return WebViewFragment.newInstanceWithUrl(url);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // The back stack entry lets the back key return to the list instead of leaving the
        // activity.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }
}
