/*
 * A guide page about location permission. Its OK button asks for the permission only when it is
 * missing, handing the location data source to the request, and then always moves the pager one
 * page forward. The pager is looked up in the host activity's layout in onActivityCreated.
 * onPageSelected enables swiping when it runs while the page is visible.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.datasources.LocationDataSource;
import com.britetix.sport.core.ui.ext.ExtendedViewPager;
import com.britetix.sport.core.ui.permissions.PermissionHandlerFactory;

public class LocationPermissionFragment extends GuidePagerAdapter.BaseGuideFragment {

    /**
     * Stays null until onActivityCreated finds the pager in the host activity's layout.
     */
    private ExtendedViewPager viewPager;

    public static LocationPermissionFragment newInstance() {
        return new LocationPermissionFragment();
    }

    @Override
    public void onPageSelected() {
        // Both checks are needed: before onActivityCreated the pager is not yet known, and swiping
        // is only enabled while this page is actually showing.
        if (null != viewPager && isVisible()) {
            viewPager.setSwipeEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up here rather than in onCreateView, because the pager lives in the activity's
        // layout, not in this fragment's view.
        viewPager = (ExtendedViewPager) getActivity().findViewById(R.id.viewPager);
    }

    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_permission, container, false);
        view.findViewById(R.id.buttonOk).setOnClickListener(okClickListener);
        return view;
    }

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Permissions are requested only while missing; the location source receives the result.
            if (!PermissionHandlerFactory.getInstance().hasLocationPermission()) {
                final LocationDataSource locationSource = ModelRegistry.dataManager.getDataSource();
                PermissionHandlerFactory.getInstance().requestLocationPermissions(locationSource);
            }
            // Advances with smooth scrolling whether or not a permission request was started, so
            // the guide never waits on the user's answer.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    };
}
