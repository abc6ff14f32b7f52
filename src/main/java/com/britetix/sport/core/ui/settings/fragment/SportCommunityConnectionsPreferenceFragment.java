/*
 * Lists sports community connections, holding a single Strava entry, and lets the user connect or
 * disconnect it. onCreate builds the credentials map from SportsCommunityConnectionFactory, titles
 * the Strava entry with an icon span and wires its click handler. onResume refreshes the entry's
 * widget icon and summary, so a login made in StravaAuthActivity shows on return. A click either
 * offers to remove a connection that has a token, or shows a dialog whose image starts
 * authentication.
 */
package com.britetix.sport.core.ui.settings.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.preference.Preference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.sportscommunity.SportsCommunity;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityConnectionFactory;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityCredentials;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.core.ui.settings.CustomWidgetPreference;
import com.britetix.sport.core.ui.sportscommunity.strava.StravaAuthActivity;

import java.util.Map;

public class SportCommunityConnectionsPreferenceFragment extends BaseSettingsFragment {

	/**
	 * Keyed by community; a community with no entry gets neither a click handler nor status
	 * updates.
	 */
	private Map<SportsCommunity, SportsCommunityCredentials> credentialsMap;

	private CustomWidgetPreference stravaPreference;

	/**
	 * Uses the drawable at its intrinsic size, without scaling.
	 */
	private CharSequence getIconText(int icon) {
		return createIconSpan(icon, null);
	}

	private void setupStravaPreference() {
		final SportsCommunityCredentials credential = credentialsMap.get(SportsCommunity.STRAVA);

		if (credential != null) {
			stravaPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(final Preference preference) {
					// hasToken is checked at click time, so a login or logout made since setup
					// picks the right dialog.
					if (credential.hasToken()) {
						showRemoveConnectionDialog(preference, credential,
								getString(R.string.settings_community_connections_strava),
								stravaPreference,
								SportsCommunity.STRAVA);
					} else {
						// The image itself acts as the connect button: tapping it dismisses any
						// Strava notification, starts authentication and closes the dialog.
						final ImageView imageView = new ImageView(preference.getContext());
						imageView.setImageResource(R.drawable.strava);

						final AlertDialog.Builder builder = new AlertDialog.Builder(
								preference.getContext());
						builder.setTitle(R.string.settings_community_connections_strava);
						builder.setMessage(getString(R.string.settings_community_connections_connect_message,
								getString(R.string.settings_community_connections_strava)));
						builder.setView(imageView);

						// The dialog is created before the click listener is attached so that the
						// listener can dismiss it.
						final Dialog dialog = builder.create();
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NotificationController.getInstance().dismissCommunityNotification(SportsCommunity.STRAVA);
								startActivity(StravaAuthActivity.createIntent(v.getContext()));
								dialog.dismiss();
							}
						});

						DialogUtils.showAndAttach(dialog);
					}

					return true;
				}
			});
		} 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.credentialsMap = SportsCommunityConnectionFactory.createAllSportsCommunityConnectionManagers(getContext());

		stravaPreference = (CustomWidgetPreference) findPreferenceById(R.string.settings_connections_strava_key);
		stravaPreference.setTitle(getIconText(R.drawable.social_account));
		setupStravaPreference();

		findPreferenceById(R.string.settings_connections_data_shared_help_question_key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				DialogUtils.showAlert(preference.getContext(),
						R.string.settings_community_connections_data_shared_help_question,
						R.string.settings_community_connections_data_shared_help_question_answer);
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing in onResume picks up a connection made in the auth activity once the user
		// comes back.
		updateConnectionStatus(stravaPreference, SportsCommunity.STRAVA);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.pref_connections);
	}

	/**
	 * Builds a one-character span whose only content is the icon. A null iconPercent keeps the
	 * intrinsic size; otherwise both sides are scaled, for example a 48 px icon at 50 percent
	 * becomes 24 px. Values outside 0 to 100 throw.
	 */
	private CharSequence createIconSpan(int icon, Integer iconPercent) {
		if (iconPercent != null && (iconPercent < 0 || iconPercent > 100)) {
			throw new IllegalArgumentException();
		}

		SpannableString spannableString = new SpannableString(" ");
		Drawable drawable = AppCompatResources.getDrawable(getContext(), icon);

		if (iconPercent != null) {
			drawable.setBounds(0, 0,
					Math.round(drawable.getIntrinsicWidth() * iconPercent / 100f),
					Math.round(drawable.getIntrinsicHeight() * iconPercent / 100f));
		} else {
			drawable.setBounds(0, 0,
					drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}

		// The image replaces the single space, and the image is bottom-aligned with the text.
		spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	private void showRemoveConnectionDialog(Preference preference,
			final SportsCommunityCredentials credentials,
			String title,
			final CustomWidgetPreference widgetPreference,
			final SportsCommunity community) {
		AlertDialog.Builder builder = new AlertDialog.Builder(preference.getContext());
		builder.setTitle(title);
		builder.setMessage(R.string.settings_community_connections_dialog_remove_connection_message);
		builder.setPositiveButton(R.string.dialog_button_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Logs out, then refreshes the entry so it shows the add icon and loses its
				// account name; the No button only closes the dialog.
				credentials.logoutCommunityUser();
				updateConnectionStatus(widgetPreference, community);
			}
		});
		builder.setNegativeButton(R.string.dialog_button_no, null);
		DialogUtils.showBuilderDialog(builder);
	}

	private void updateConnectionStatus(CustomWidgetPreference preference, SportsCommunity community) {
		SportsCommunityCredentials credentials = credentialsMap.get(community);

		if (credentials != null) {
			// The connected flag is captured once by the binder, so every status change needs a
			// new call to rebind the icon.
			final boolean connected = credentials.hasToken();
			preference.setWidgetViewBinder(new CustomWidgetPreference.WidgetViewBinder() {

				@Override
				public void bindView(Context context, View view) {
					((ImageView) view).setImageResource(connected ? R.drawable.img_remove_source : R.drawable.img_add_source);
				}
			});

			// When connected, the summary shows the account name; otherwise it is cleared.
			preference.setSummary(connected ? credentials.getCommunityAccountName() : null);
		}
	}

	@Override
	protected void configurePreference(String key, Preference preference) {

	}


}
