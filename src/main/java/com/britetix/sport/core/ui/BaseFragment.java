package com.britetix.sport.core.ui;

/**
 * Base of the app's fragments; page names and attachListener come from TrackedFragment.
 */
public class BaseFragment extends TrackedFragment {
}
