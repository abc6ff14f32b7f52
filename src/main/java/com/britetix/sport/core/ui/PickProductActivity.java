/*
 * Lists each pairable headset product as a tappable row with its name and icon. Tapping a row
 * stores that product's id and version in the headset settings, refreshes the data manager's
 * source definitions, and returns RESULT_OK to the caller. The toolbar is set up without up or
 * home navigation.
 */
package com.britetix.sport.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.ProductDefinition;

public class PickProductActivity extends BaseToolbarActivity {

   /**
    * The result intent carries no extras; the caller learns which product was picked by reading
    * the headset settings written before this call.
    */
   private void finishWithResult() {
      Intent data = new Intent();

      setResult(RESULT_OK, data);
      finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      LinearLayout content = (LinearLayout) findViewById(R.id.content);

      for (final ProductDefinition definition : CapabilityManager.getInstance().getPairableDefinitions()) {
         RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_pick_headset_list_item, content, false);

         ((TextView) layout.findViewById(R.id.titleTextView)).setText(definition.getDisplayName());
         ((ImageView) layout.findViewById(R.id.iconImageView)).setImageResource(definition.getIcon());
         layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Pid and version are both written before source definitions are refreshed, so the
               // refresh sees the new product.
               ModelRegistry.settingsStore.getHeadsetSettings().setHeadsetPid(definition.productId);
               ModelRegistry.settingsStore.getHeadsetSettings().setVersion(definition.version);
               ModelRegistry.dataManager.updateSourceDefinitions();
               finishWithResult();
            }
         });

         // A separator is added whenever content already has children, so rows after the first are
         // divided: three products give row, separator, row, separator, row.
         if (content.getChildCount() > 0) {
            content.addView(getLayoutInflater().inflate(R.layout.layout_list_separator, content, false));
         }
         content.addView(layout);
      }
   }

   /**
    * Replaces the base toolbar setup so that neither up navigation nor the home button is offered.
    */
   @Override
   protected void setupToolbar() {
      Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

      if (toolbar != null) {
         setSupportActionBar(toolbar);
      }

      ActionBar actionBar = getSupportActionBar();

      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(false);
         actionBar.setHomeButtonEnabled(false);
      }
   }

   @Override
   protected int getLayoutResId() {
      return R.layout.activity_pick_headset;
   }
}
