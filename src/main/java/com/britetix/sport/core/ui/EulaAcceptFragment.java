/*
 * Displays an agreement text in a scroll view and enables the accept and decline buttons only once
 * the bottom text view has been scrolled into sight. After the first layout, a one-shot
 * global-layout listener checks whether the content already fits. If it does not, that listener
 * installs a scroll-changed listener, which rechecks on every scroll and removes itself when the
 * bottom is reached. While the OK button is disabled, an overlay view consumes touches and shows a
 * toast. The choice is sent to a listener taken from the hosting activity on attach and cleared on
 * detach.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britetix.sport.R;

public class EulaAcceptFragment extends BaseFragment {

    public interface EulaAcceptListener {
        void onAccept();

        void onDecline();
    }

    /**
     * Overlay that catches taps on the disabled button area; it only acts while okButton is
     * disabled.
     */
    private View disabledClickOverlay;


    /**
     * Called from the scroll listeners when the bottom is reached; both buttons are enabled
     * together.
     */
    final void enableButtons() {
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    public static EulaAcceptFragment newInstance() {
        Bundle args = new Bundle();

        EulaAcceptFragment fragment = new EulaAcceptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * May be null before attach or after detach; notifyResult then drops the result silently.
     */
    private EulaAcceptListener listener;
    private View cancelButton;
    private View okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_firmware_eula_accept, container, false);
        getArguments();
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollContainer);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setSmoothScrollingEnabled(false);
        TextView bottomText = (TextView) view.findViewById(R.id.tvInstruction);
        watchScrollToBottom(scrollView, bottomText);
        view.findViewById(R.id.buttonPanel);
        disabledClickOverlay = view.findViewById(R.id.disabledClick);
        // Only ACTION_DOWN is consumed, and only while OK is disabled; once the buttons are
        // enabled it returns false, so the touch passes on.
        disabledClickOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !okButton.isEnabled()) {
                    Toast.makeText(v.getContext(), R.string.fw_update_eula_disabled_toast, Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });

        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyResult(false);
            }
        });

        okButton = view.findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyResult(true);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setListener(null);
    }

    /**
     * Checking waits for a layout pass because the scroll view's height and the text view's bottom
     * are not known before layout.
     */
    private void watchScrollToBottom(final ScrollView scrollView, final TextView bottomText) {
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ScrollBottomListener(this, scrollView, bottomText));
    }

    private void notifyResult(boolean result) {
        if (listener != null) {
            if (result) {
                listener.onAccept();
            } else {
                listener.onDecline();
            }
        }
    }

    /**
     * Compares the bottom edge of the instruction text with the lowest visible y of the scroll
     * content. Example: height 1000 and scrollY 2000 give maxY 3000 and epsilon 3, so a text
     * bottom of 3002 (difference 2) counts as reached. The tolerance grows with the scroll offset.
     */
    private boolean isScrolledToBottom(ScrollView scrollView, View bottomText) {
        int scrollViewHeight = scrollView.getHeight();
        int scrollViewViewMaxY = scrollViewHeight + scrollView.getScrollY();

        //we consider that if scroll didn't move in last 0.1% of its view size, than it reach bottom.
        float epsylon = scrollViewViewMaxY * 0.001f;
        return (bottomText.getBottom() - scrollViewViewMaxY) < epsylon;
    }


    @Override
    protected void attachListener(Context activity) {
        super.attachListener(activity);
        // The cast throws ClassCastException if the hosting activity does not implement
        // EulaAcceptListener.
        setListener((EulaAcceptListener) getActivity());
    }

    public void setListener(EulaAcceptListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the fragment and both views so that this listener and its nested scroll listener can
     * reach isScrolledToBottom and enableButtons.
     */
    class ScrollBottomListener implements ViewTreeObserver.OnGlobalLayoutListener {

        final EulaAcceptFragment fragment;
        final ScrollView scrollView;
        final TextView bottomText;

        ScrollBottomListener(EulaAcceptFragment fragment, ScrollView scrollView, TextView bottomText) {
            this.fragment = fragment;
            this.scrollView = scrollView;
            this.bottomText = bottomText;

        }

        @Override
        public void onGlobalLayout() {
            ViewTreeObserver vto = scrollView.getViewTreeObserver();
            // Removed before checking, so this runs for the first layout only and cannot add a
            // second scroll listener on a later layout.
            vto.removeOnGlobalLayoutListener(this);
            if (fragment.isScrolledToBottom(scrollView, bottomText)) {
                fragment.enableButtons();
            } else {
                // Content is taller than the viewport, so the check moves to scroll events.
                vto.addOnScrollChangedListener(new ScrollChangedListener(this));
            }
        }

        class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

            final ScrollBottomListener bottomListener;

            ScrollChangedListener(ScrollBottomListener bottomListener) {
                this.bottomListener = bottomListener;
            }

            @Override
            public void onScrollChanged() {
                if (bottomListener.fragment.isScrolledToBottom(bottomListener.scrollView, bottomListener.bottomText)) {
                    // Unregistered as soon as the bottom is reached, so enableButtons runs once
                    // from this path.
                    bottomListener.scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
                    bottomListener.fragment.enableButtons();
                }
            }
        }
    }
}
