// Stand-in for it.sephiroth.android.library.tooltip.Tooltip: only the members the app calls. Shows the
// text in a PopupWindow next to its anchor.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class Tooltip {
    public enum Gravity { TOP, BOTTOM }

    private static final WeakHashMap<Context, List<PopupWindow>> SHOWN = new WeakHashMap<>();

    private Tooltip() {
    }

    /** When a tooltip closes by touch; the only policy used closes on a touch anywhere and consumes it. */
    public static final class ClosePolicy {
        public static final ClosePolicy TOUCH_ANYWHERE_CONSUME = new ClosePolicy();

        private ClosePolicy() {
        }
    }

    public interface TooltipView {
        void show();

        void hide();
    }

    public static final class Builder {
        View anchor;
        Gravity gravity = Gravity.BOTTOM;
        ClosePolicy closePolicy;
        long closeDelay;
        long showDelay;
        long activateDelay;
        CharSequence text;
        int maxWidth;
        boolean withArrow;
        boolean withOverlay;

        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            this.gravity = gravity;
            return this;
        }

        /** Closes the tooltip on a touch as the policy says, and after closeDelay ms when that is above 0. */
        public Builder closePolicy(ClosePolicy policy, long closeDelay) {
            closePolicy = policy;
            this.closeDelay = closeDelay;
            return this;
        }

        public Builder showDelay(long ms) {
            showDelay = ms;
            return this;
        }

        /** Touches within this time after showing do not close the tooltip. */
        public Builder activateDelay(long ms) {
            activateDelay = ms;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int px) {
            maxWidth = px;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            withArrow = arrow;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            withOverlay = overlay;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static TooltipView make(final Context context, final Builder b) {
        final TextView textView = new TextView(context);
        textView.setText(b.text);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.DKGRAY);
        textView.setPadding(16, 12, 16, 12);
        if (b.maxWidth > 0) {
            textView.setMaxWidth(b.maxWidth);
        }
        final PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new TooltipView() {
            private long shownAt;

            @Override
            public void show() {
                b.anchor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        open(context, b, textView, popup);
                        shownAt = System.currentTimeMillis();
                    }
                }, b.showDelay);
                if (b.closePolicy != null) {
                    popup.setOutsideTouchable(true);
                    popup.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN && System.currentTimeMillis() - shownAt >= b.activateDelay) {
                                hide();
                                return true;
                            }
                            return false;
                        }
                    });
                }
                if (b.closeDelay > 0) {
                    b.anchor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hide();
                        }
                    }, b.showDelay + b.closeDelay);
                }
            }

            @Override
            public void hide() {
                popup.dismiss();
                List<PopupWindow> shown = SHOWN.get(context);
                if (shown != null) {
                    shown.remove(popup);
                }
            }
        };
    }

    private static void open(Context context, Builder b, TextView textView, PopupWindow popup) {
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = textView.getMeasuredWidth(), h = textView.getMeasuredHeight();
        View a = b.anchor;
        int x = (a.getWidth() - w) / 2;
        int y = b.gravity == Gravity.TOP ? -a.getHeight() - h : 0;
        popup.showAsDropDown(a, x, y);
        List<PopupWindow> shown = SHOWN.get(context);
        if (shown == null) {
            shown = new ArrayList<>();
            SHOWN.put(context, shown);
        }
        shown.add(popup);
    }

    /** Closes every tooltip shown for the context. */
    public static void removeAll(Context context) {
        List<PopupWindow> shown = SHOWN.remove(context);
        if (shown != null) {
            for (PopupWindow popup : shown) {
                popup.dismiss();
            }
        }
    }
}
