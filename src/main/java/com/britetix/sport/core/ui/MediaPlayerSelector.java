package com.britetix.sport.core.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SettingsManager;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaPlayerSelector {
  /**
   * Packages that are never offered in the list of media players.
   */
  public static final List<String> packageWhitelist;
  static {
    // Despite the field name, listed packages are excluded: every add in populateList is skipped
    // when the package is in this list. The list is mutable, so entries can be added at runtime.
    packageWhitelist = new ArrayList<String>(Arrays.asList(
        "com.endomondo.android",
        "com.endomondo.android.pro",
        "com.runtastic.android",
        "com.nike.plusgps",
        "com.fitnesskeeper.runkeeper",
        "com.mapmyrun.android",
        "com.adidas.micoach",
        "com.binaryloft.runcalculator",
        "pl.pb.jogger",
        "com.strava",
        "com.maciekcz.runlogcom",
        "com.sonyericsson.fmradio",
        "com.sonyericsson.video",
        "com.google.android.apps.magazines",
        "com.sec.android.automotive.drivelink",
        "flipboard.app",       
        "com.sec.android.mmapp",
        "com.vlingo.midas",
        "com.sec.android.app.mediasync",
        "com.sec.android.app.mv.player",
        "com.sec.android.app.videoplayer",
        "com.sec.android.app.storycam",
        "com.sec.android.app.voicenote",
        "com.gn.intelligentheadset.examples.headsetx",      
        "com.gn.intelligentheadset.internal.testx",
        "com.htc.fm",
        "tunein.player",
        "com.estrongs.android.pop",
        "com.sec.android.app.fm",
        "com.sec.factory",
        "com.sec.android.app.voicerecorder",
        "com.android.chrome",
        "com.google.android.videos",
        "net.osmand",
        "dk.dr.webplayer",
        "dk.tv2.tv2play",
        "com.britetix.sport"
    ));
  }
    
  /**
   * Struct like container for overview of available media players.
   * 
   */
  private static class PlayerList {
    public List<ResolveInfo> activityList = new ArrayList<>();
    public List<ResolveInfo> receiverList = new ArrayList<>();
  }

  /**
   * Fires up the PlayerQueryTask, in order to asynchronously collect
   * information about the registered media players in the system
   * 
   * @param context
   *          the current UI context
   */
  public void loadPlayers(final Context context, final SelectionListener listener) {
    this.context = context;
    this.listener = listener;

    // Start the AsyncTask which will find the players
    PlayerQueryTask loadTask = new PlayerQueryTask();
    loadTask.execute(context);
  }

  /**
   * Populates the list of approved media players
   * 
   * @param playerList
   *          the players found by the query task
   * @param showAll
   *          whether players only found as media button receivers are added too
   */
  private void populateList(final PlayerList playerList, final boolean showAll) {
    // Exctract the list of applications that are registered as media players
    List<ResolveInfo> registeredPlayers = playerList.activityList; 
        
    // Extract list of applications that have overridden the media button actions 
    List<ResolveInfo> overriddenPlayers = new ArrayList<>(playerList.receiverList);

    activities.clear();
    // The null entry is always at position 0, so list positions and adapter positions line up and
    // a click on it clears the stored selection.
    activities.add(null);   // Insert zero entry in order to represent no choice

    // Add known receivers to list even though it they haven't been registered properly
    for (final ReceiverEntry known : knownReceivers) {
      String pack =  known.packageName;
      String activity = known.className; 
      for (final ResolveInfo overridden : overriddenPlayers) {
        String overrPack = overridden.activityInfo.packageName;
        String overrClass = overridden.activityInfo.name;
        
        if (pack.equals(overrPack) && activity.equals(overrClass)) {
          if (!packageWhitelist.contains(pack)) {
            Logger.verbose("MPLIST", "adding from whitelist:" + overrPack);
            activities.add(overridden);
          }
          // Only the first match per known receiver is considered, so a receiver listed twice in
          // the query result is added once.
          break;  // Skip the rest of the overridden list
        }
      }
    }

    // Now add from registered list
    for (ResolveInfo registered : registeredPlayers) {
      String appPackage = registered.activityInfo.packageName;
      String appName = AppUtils.getAppLabel(registered, context.getPackageManager()); 
      
      for (final ResolveInfo overridden : overriddenPlayers) {
        String overPackage = overridden.activityInfo.packageName;
        String overName = AppUtils.getAppLabel(overridden, context.getPackageManager()); 
        // A registered player matches a receiver by package and by app label, not by class name,
        // because the activity and receiver classes differ within one app.
        if (appPackage.equals(overPackage) && appName.equals(overName)) {
          // The contains check keeps entries already added from knownReceivers from appearing
          // twice.
          if (!packageWhitelist.contains(appPackage) &&
              !activities.contains(overridden)) {
            Logger.verbose("MPLIST", "adding from player/MBR list:" + overPackage);
            activities.add(overridden);
          }
          break;  // Skip the rest of the overridden list
        }
      }
    }
   
    // Finally add those in the overridden/MB list which were not in the list of registered players
    boolean foundUnlistedPlayers = false;
    // Any receiver not yet listed counts as unlisted even when showAll is false; that flag alone
    // decides whether the footer is shown.
    for (final ResolveInfo overridden : overriddenPlayers) {
      String overPackage = overridden.activityInfo.packageName;

      // Skip whitelisted packages and entries that are already listed
      if (!packageWhitelist.contains(overPackage) 
          && !activities.contains(overridden)) {
        foundUnlistedPlayers = true;
        
        if (showAll) {
          // Add to list
          activities.add(overridden);
          Logger.verbose("MPLIST", "adding from MBR list:" + overPackage);
        }
      }
    }

    // Display footer if there are unlisted players and the list is not complete yet
    if (foundUnlistedPlayers && !showAll && footerView != null && listView != null) {    
      listView.addFooterView(footerView);
    } else if (footerView != null && listView != null) {
      listView.removeFooterView(footerView);      
    }
  }

  /**
   * Extracts all the required information from the AsyncTask Displays the
   * actual selector dialog
   * 
   * @param playerList
   *          the players found by the query task
   */
  public void showSelectorDialog(final PlayerList playerList) {
    // Create the dialog builder
    LayoutInflater inflater = LayoutInflater.from(context);

    // Create the dialog builder
    AlertDialog.Builder alert = new AlertDialog.Builder(context);

    // Add the view
    View view = inflater.inflate(R.layout.layout_media_player_selector_list, null);
    alert.setView(view);

    // Add a title
    View title = inflater.inflate(R.layout.layout_custom_dialog_title, null);
    alert.setCustomTitle(title);
    TextView titleText = (TextView) title.findViewById(R.id.title);
    titleText.setText(context.getString(R.string.use));

    listView = (ListView) view.findViewById(R.id.listView1);

    // Add the footer, hidden by default
    footerView = inflater.inflate(R.layout.layout_media_player_selector_list_footer, null, false);
    // The first pass runs before the adapter is set, so the footer is added while the list has no
    // adapter.
    populateList(playerList, false);

    footerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Rebuilding fills the same activities list the adapter holds, so the adapter shows the
        // new entries without being replaced.
        populateList(playerList, true);
      }
    });

    adapter = new ReceiverAppAdapter(context, activities);
    listView.setAdapter(adapter);

    // Create the dialog
    final AlertDialog playerDialog = alert.create();
    playerDialog.setCancelable(true);
    playerDialog.setCanceledOnTouchOutside(true);

    // Add a click listener to the list
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index activities directly; this holds because the footer, being last, is
        // removed once it is clicked.
        ResolveInfo item = activities.get(position);

        SettingsManager.SessionSettings sessionSettings = ModelRegistry.settingsStore.getSessionSettings();

        // Get the package/activity and open the app
        if (item == null) {
          // Empty strings stand for "no player selected" in the session settings.
          sessionSettings.setSelectedMusicPackage("");
          sessionSettings.setSelectedMusicPlayerName("");
        } else {
          // Save the settings for future use
          String pack = item.activityInfo.packageName;
          String activity = item.activityInfo.name;
          sessionSettings.setSelectedMusicPackage(pack);
          sessionSettings.setSelectedMusicPlayerName(activity);

          // Start activity
          ComponentName componentName = new ComponentName(pack, activity);
          PackageManager manager = context.getPackageManager();
          // Only the package is used for launching; the stored class name is the receiver or
          // activity name and is not the one launched.
          Intent intent = manager.getLaunchIntentForPackage(componentName.getPackageName());
          if (intent != null) {
            // Start media player selected by user
            context.startActivity(intent);
          }
        }

        // The dialog is dismissed and the listener called whether or not a launch intent was
        // found.
        playerDialog.dismiss();

        // Inform observer about callback
        if (listener != null) {
          listener.onPlayerSelected();
        }
      }
    });

    DialogUtils.showAndAttach(playerDialog);
  }

  /**
   * Package and receiver class of a known media button receiver.
   * 
   */
  private static class ReceiverEntry {
    public String packageName;
    public String className;
  }

  /**
   * List holding the media information
   */
  private ArrayList<ResolveInfo> activities = new ArrayList<ResolveInfo>(20);

  /**
   * Known media button receivers, offered ahead of the other players
   */
  private ArrayList<ReceiverEntry> knownReceivers = new ArrayList<ReceiverEntry>();

  /**
   * Adapter for the list of players
   */
  private ReceiverAppAdapter adapter;

  /**
   * The current UI
   */
  private Context context;

  /**
   * The app listview, use to set footer
   */
  private ListView listView;

  /**
   * The footer view with the "see more" text
   */
  private View footerView;

  /**
   * Listener to be called when a player is slected
   */
  private SelectionListener listener;

  /**
   * Listener callout in cas player selection
   * 
   */
  public interface SelectionListener {
    public void onPlayerSelected();
  }

  /**
   * Class used in order to query the list of braodcast receivers in the
   * background. This methods will also post the results to the dialog.
   * 
   */
  public class PlayerQueryTask extends AsyncTask<Context, Void, PlayerList> {

    /**
     * @param urls
     *          : The context to work on
     */
    @Override
    protected PlayerList doInBackground(final Context... urls) {
      // The context is taken from the execute argument, not from the field set in loadPlayers.
      Context context = urls[0];

      PlayerList playerList = new PlayerList();
      try {
        PackageManager packageManager = context.getPackageManager();

        // Create the queries
        Intent queryIntent = new Intent(Intent.ACTION_MAIN);
        queryIntent.addCategory(Intent.CATEGORY_APP_MUSIC);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(queryIntent, 0);

        sortByLabel(activities, context);

        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(
            new Intent(Intent.ACTION_MEDIA_BUTTON), PackageManager.GET_RESOLVED_FILTER);

        // Sort the two lists
        sortByLabel(receivers, context);

        // Return the resulting list 
        playerList.activityList = activities;
        playerList.receiverList = receivers;
      } catch (Exception e) {
      }
      return playerList;
    }

    /**
     * Called once the query is done.
     * 
     * @param playerList
     *          the list of player lists
     */
    @Override
    protected void onPostExecute(final PlayerList playerList) {
      // Runs on the main thread, where building the dialog and views is allowed.
      showSelectorDialog(playerList);
    }
  }

  /**
   * Sorts the list by label
   * 
   * @param list
   *          the list to sort
   * @param context
   *          the current context
   */
  private void sortByLabel(final List<ResolveInfo> list, final Context context) {
    // Labels are looked up on every comparison, so sorting costs about n log n label lookups.
    Collections.sort(list, new Comparator<ResolveInfo>() {
      @Override
      public int compare(final ResolveInfo o1, final ResolveInfo o2) {
        return AppUtils.getAppLabel(o1, context.getPackageManager()).compareTo(
            AppUtils.getAppLabel(o2, context.getPackageManager()));
      }
    });
  }

  /**
   * Creates the selector and fills in the known receivers
   */
  public MediaPlayerSelector() {
    // Known receivers are set up once per instance, so their priority order is fixed for each
    // selector.
    initKnownReceivers();
  }

  /**
   * Initialize the list of known players
   */
  private void initKnownReceivers() {
    ReceiverEntry entry = new ReceiverEntry();
    entry.className = "com.spotify.music.internal.receiver.MediaButtonReceiver";
    entry.packageName = "com.spotify.music";
    knownReceivers.add(entry);

    entry = new ReceiverEntry();
    entry.className = "com.google.android.music.playback.MediaButtonIntentReceiver";
    entry.packageName = "com.google.android.music";
    knownReceivers.add(entry);

    entry = new ReceiverEntry();
    entry.className = "com.soundcloud.android.playback.service.RemoteControlReceiver";
    entry.packageName = "com.soundcloud.android";
    knownReceivers.add(entry);

    entry = new ReceiverEntry();
    entry.className = "com.maxmpz.audioplayer.player.PlayerMediaButtonReceiver";
    entry.packageName = "com.maxmpz.audioplayer";
    knownReceivers.add(entry);

    entry = new ReceiverEntry();
    entry.className = "com.doubleTwist.androidPlayer.MediaButtonBaseReceiver";
    entry.packageName = "com.doubleTwist.androidPlayer";
    knownReceivers.add(entry);
  }
}
