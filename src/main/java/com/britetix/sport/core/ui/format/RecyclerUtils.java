/*
 * Small RecyclerView helpers: one builds the divider decoration from the app's divider drawable,
 * the other switches an empty-state view in step with the adapter's item count.
 */
package com.britetix.sport.core.ui.format;

import android.support.v7.content.res.AppCompatResources;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.britetix.sport.R;

public class RecyclerUtils {
  public static SimpleListDividerDecorator createDividerDecorator(Context ctx) {
    return new SimpleListDividerDecorator(AppCompatResources.getDrawable(ctx, R.drawable.material_divider), true);
  }

  /**
   * The adapter must already be set on the recycler view, since it is read once here and kept.
   */
  public static void bindEmptyView(final RecyclerView recyclerView, final View emptyView) {
    final RecyclerView.Adapter adapter = recyclerView.getAdapter();
    // Only onChanged is overridden, so the empty view updates on full data-set changes only;
    // item-range notifications leave it as it was, and nothing changes until the first such
    // notification.
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        if (adapter.getItemCount() == 0) {
          emptyView.setVisibility(View.VISIBLE);
        }
        else {
          emptyView.setVisibility(View.GONE);
        }
      }
    });

  }

}
