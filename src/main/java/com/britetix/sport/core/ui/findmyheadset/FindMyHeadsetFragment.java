/*
 * Shows the stored positions of one selected headset serial on a map, together with the user's
 * live location. loadPositions asks the persistence manager for all records, and positionsListener
 * passes them to showPositions. showPositions picks the serial and hands its records to
 * FindMyHeadsetMapController. The controller reports its selection through
 * HeadsetPositionCallback, and the volume controller reports connection changes. Each report and
 * each load rebuilds the options menu, whose items depend on serial, connectedSerial and
 * selectedRecords.
 */
package com.britetix.sport.core.ui.findmyheadset;

import android.content.DialogInterface;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.findmyheadset.HeadsetPositionRecord;
import com.britetix.sport.core.ui.BaseFragment;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.Map;
import com.britetix.sport.core.ui.map.MapHelper;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.headset.CapabilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Map of the last known positions of one headset beside the user location, with actions to play
 * the find beacon, navigate to a position, change the headset and remove its positions.
 */
public class FindMyHeadsetFragment extends BaseFragment implements Map.CameraIdleListener,
        HeadsetPositionCallback, HeadsetVolumeController.ConnectionListener {

    private Map map;
    private FindMyHeadsetMapController mapController;
    private HeadsetVolumeController volumeController;
    private AddressLookup addressLookup;
    private PersistenceManager recorder;
    private View infoWindow;

    // All stored records, newest first
    private final List<HeadsetPositionRecord> records = new ArrayList<>();
    /**
     * Records the map controller reports as selected, or null when none; the navigate action uses
     * the first one.
     */
    private List<HeadsetPositionRecord> selectedRecords;
    /**
     * Serial of the headset shown. It is null until the first load picks one, and after that
     * headset's positions are deleted.
     */
    private String serial;
    /**
     * Set and cleared by the volume controller's connection callbacks.
     */
    private String connectedSerial;
    /**
     * True until a load result is handled. selectHeadset sets it again, so the no-location toast
     * shows at most once per selection.
     */
    private boolean noticeDue = true;

    private final PersistenceManagerListenerAdapter positionsListener = new PersistenceManagerListenerAdapter() {
        @Override
        public void onHeadsetPositionRetrieved(List<HeadsetPositionRecord> positions) {
            showPositions(positions);
        }
    };

    private final ValueUpdateListener locationListener = new ValueUpdateListener() {
        @Override
        public void onUpdate(SessionMetrics values) {
            // Uses the raw location, matching the LOCATION_RAW subscription in onResume.
            Location location = values.getRawLocation();
            if (location != null && mapController != null) {
                // Markers are refreshed only for the first fix; hasLocation is read before
                // updateLocation stores it.
                boolean first = !mapController.hasLocation();
                mapController.updateLocation(location);
                if (first) {
                    mapController.refreshMarkers();
                }
                // Positions recorded while connected follow the live location.
                loadPositions();
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            return true;
        }
    };

    public static FindMyHeadsetFragment newInstance() {
        return new FindMyHeadsetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        addressLookup = new AddressLookup(new Geocoder(getActivity(), AppLocale.getLocale()));
        volumeController = new HeadsetVolumeController(getActivity());
        // The Handler is bound to the looper of the thread running onCreate, which is the main
        // thread. The manager is reset in onDestroy.
        recorder = ModelRegistry.persistenceFactory.createManager(new Handler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and handed to the map controller in setupMap.
        infoWindow = inflater.inflate(R.layout.view_find_my_headset_info_window, null);
        return inflater.inflate(R.layout.fragment_find_my_headset, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = new Bundle();
        MapHelper.putMapKind(bundle, Map.MAP_KIND.FIND_MY_HS);
        map = MapHelper.createMap(MapHelper.createFragmentHost(getActivity(), this), savedInstanceState, bundle);
        map.setOnMapReadyListener(this);
    }

    @Override
    public void onMapReady() {
        // The map may report ready after the fragment has left its activity, and then no
        // controller is made.
        if (isDetached() || getActivity() == null) {
            return;
        }
        map.setMapKind(Map.MAP_KIND.FIND_MY_HS);
        mapController = new FindMyHeadsetMapController(getActivity(), map, new HeadsetPositionDiffer(), addressLookup, this);
        mapController.setupMap(infoWindow);
        // First load; until now showPositions had no controller and returned early.
        loadPositions();
    }

    @Override
    public void onResume() {
        super.onResume();
        ModelRegistry.dataManager.subscribeWithValueTypes(locationListener, Collections.singleton(ValueType.LOCATION_RAW));
        // The fragment itself receives onConnected and onDisconnected; release in onPause ends
        // this.
        volumeController.startListening(this);
    }

    @Override
    public void onPause() {
        ModelRegistry.dataManager.unsubscribe(locationListener);
        volumeController.release();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        recorder.reset();
        super.onDestroy();
    }

    private void loadPositions() {
        recorder.loadAllSessions(positionsListener);
    }

    private void showPositions(List<HeadsetPositionRecord> positions) {
        if (mapController == null || getActivity() == null) {
            return;
        }
        // records keeps every stored record for the headset list and for deletion, while only the
        // selected serial's records go to the map.
        records.clear();
        records.addAll(positions);
        List<HeadsetPositionRecord> headsets = getHeadsets();
        // With no serial chosen, the first headset from getHeadsets is taken, which is the newest
        // one with a location, given the records' order.
        if (serial == null && !headsets.isEmpty()) {
            serial = headsets.get(0).getSerialNumber();
        }
        List<HeadsetPositionRecord> shown = new ArrayList<>();
        for (HeadsetPositionRecord r : positions) {
            // Records of the serial go to the map whether or not they have a location.
            if (r.getSerialNumber().equals(serial)) {
                shown.add(r);
            }
        }
        mapController.updateHeadsets(shown);
        // Refreshes markers when the controller reports unmatched records. Otherwise, on the first
        // result only, a toast says there is no location when the controller has no headsets.
        if (mapController.hasUnmatchedRecords()) {
            mapController.refreshMarkers();
        } else if (noticeDue && mapController.hasNoHeadsets()) {
            Toast.makeText(getActivity(), R.string.find_my_hs_no_location, Toast.LENGTH_LONG).show();
        }
        noticeDue = false;
        // Menu items depend on serial and records, and both may have changed here.
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * One record with a location per headset serial, newest first.
     */
    private List<HeadsetPositionRecord> getHeadsets() {
        List<HeadsetPositionRecord> headsets = new ArrayList<>();
        Set<String> serials = new HashSet<>();
        for (HeadsetPositionRecord r : records) {
            // serials.add returns false for a serial already seen, so each headset keeps only its
            // first record with a location. For example, records A2, B1, A1 give A2 and B1.
            if (r.hasLocation() && serials.add(r.getSerialNumber())) {
                headsets.add(r);
            }
        }
        return headsets;
    }

    private void selectHeadset(String headsetSerial) {
        // A null serial makes the next load pick the first headset again. Old markers and the
        // selection are cleared before the reload.
        serial = headsetSerial;
        selectedRecords = null;
        noticeDue = true;
        mapController.clearHeadsetMarkers();
        loadPositions();
    }

    /**
     * Clearing the selection hides the navigate item, and an update shows it with the new list.
     */
    @Override
    public void onPositionsCleared() {
        selectedRecords = null;
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onPositionsUpdated(List<HeadsetPositionRecord> list) {
        selectedRecords = list;
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onConnected(String headsetSerial) {
        // Connection changes can show or hide the beacon item, so the menu is rebuilt.
        connectedSerial = headsetSerial;
        getActivity().supportInvalidateOptionsMenu();
        return true;
    }

    @Override
    public boolean onDisconnected() {
        connectedSerial = null;
        getActivity().supportInvalidateOptionsMenu();
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_find_my_headset, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The beacon plays through the phone's audio, so only on the connected headset.
        menu.findItem(R.id.actionSoundBeacon).setVisible(serial != null && serial.equals(connectedSerial));
        // Navigate needs a selection, the headset list needs more than one located headset, and
        // delete needs a shown serial.
        menu.findItem(R.id.actionNavigate).setVisible(selectedRecords != null);
        menu.findItem(R.id.actionList).setVisible(getHeadsets().size() > 1);
        menu.findItem(R.id.actionDelete).setVisible(serial != null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionSoundBeacon:
                volumeController.showVolumeDialogIfNeeded();
                return true;
            case R.id.actionNavigate:
                HeadsetPositionRecord r = selectedRecords.get(0);
                startActivity(map.createIntent(new LatLng2(r.getLatitude(), r.getLongitude())));
                return true;
            case R.id.actionList:
                showHeadsetChoice();
                return true;
            case R.id.actionDelete:
                confirmDelete(serial);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showHeadsetChoice() {
        final List<HeadsetPositionRecord> headsets = getHeadsets();
        HeadsetChoiceAdapter adapter = new HeadsetChoiceAdapter(getActivity());
        // Stays -1 when no headset matches serial, so no row starts checked.
        int checked = -1;
        for (int i = 0; i < headsets.size(); i++) {
            HeadsetPositionRecord r = headsets.get(i);
            // Rows show the Bluetooth name when one is stored, otherwise the title from the
            // product's map assets looked up by pid.
            adapter.add(r.getBtName() != null ? r.getBtName()
                    : getString(CapabilityManager.getInstance().getFindMyHeadsetMapAssets(r.getPid()).getTitleResId()));
            if (r.getSerialNumber().equals(serial)) {
                checked = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.find_my_hs_select_headset);
        builder.setSingleChoiceItems(adapter, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // headsets is the list the rows were built from, so which and position point to
                // the same headset even if records reload in the meantime.
                selectHeadset(headsets.get(which).getSerialNumber());
            }
        });
        final AlertDialog dialog = builder.create();
        adapter.setOnDeleteListener(new HeadsetChoiceAdapter.DeleteListener() {
            @Override
            public void onDelete(int position) {
                dialog.dismiss();
                confirmDelete(headsets.get(position).getSerialNumber());
            }
        });
        DialogUtils.showAndAttach(dialog);
    }

    private void confirmDelete(final String deleteSerial) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.find_my_hs_delete_dialog_message);
        builder.setPositiveButton(R.string.find_my_hs_delete_headset, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<HeadsetPositionRecord> deleted = new ArrayList<>();
                // All records of the serial are deleted, including those without a location that
                // getHeadsets skips.
                for (HeadsetPositionRecord r : records) {
                    if (r.getSerialNumber().equals(deleteSerial)) {
                        deleted.add(r);
                    }
                }
                recorder.deleteHeadsetPositions(null, deleted.toArray(new HeadsetPositionRecord[0]));
                // Deleting the shown headset clears serial, so the reload picks another one.
                // Deleting a different headset reloads the same selection, which also refreshes
                // records.
                selectHeadset(deleteSerial.equals(serial) ? null : serial);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        DialogUtils.showBuilderDialog(builder);
    }
}
