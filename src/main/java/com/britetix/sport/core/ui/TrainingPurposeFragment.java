/*
 * Only a factory is defined here; the page's behaviour comes entirely from BaseFragment.
 */
package com.britetix.sport.core.ui;

/**
 * Training purpose and plan editor page; named only in the page names, the code implies no content.
 */
public class TrainingPurposeFragment extends BaseFragment {

    public static TrainingPurposeFragment newInstance() {
        return new TrainingPurposeFragment();
    }
}
