/*
 * Generic screen that inflates the layout and shows the title whose resource ids arrive in its
 * arguments.
 */
package com.britetix.sport.core.ui.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.core.ui.TrackedFragment;

public class LayoutFragment extends TrackedFragment {

    /**
     * Stores only the two ids; BackupRestoreFragment.newInstance writes the same argument keys so
     * it can reuse this inflation and titling.
     */
    public static LayoutFragment newInstance(int layout_id, int title_id, String trackingName){
        LayoutFragment fragment = new LayoutFragment();
        Bundle args = new Bundle();
        args.putInt("layout_id", layout_id);
        args.putInt("TITLE_id", title_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return super.getPageName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                getArguments().getInt("layout_id"), container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume so the title is restored when this screen returns from the back
        // stack.
        getActivity().setTitle(getArguments().getInt("TITLE_id"));
    }
}
