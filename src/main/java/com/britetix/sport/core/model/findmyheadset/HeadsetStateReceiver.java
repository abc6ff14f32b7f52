/*
 * Handles headset connection-state broadcasts by storing the device's last known location when
 * earbuds connect or disconnect. The bt extra picks the event and the sec extra picks which
 * earbuds get a record. Each record takes the passive provider's cached fix and is saved through a
 * short-lived persistence manager.
 */
package com.britetix.sport.core.model.findmyheadset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.ui.permissions.PermissionHandlerFactory;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.util.Logger;

public class HeadsetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.cylarex.jabraservice.action.CONNECTION_STATE".equals(intent.getAction())){
			handleConnectionState(context,intent);
		}
	}

	private void handleConnectionState(Context context, Intent intent) {
		final String serialNumber = intent.getStringExtra("addr");
		final String btName = intent.getStringExtra("name");
		// pid defaults to 0 when absent. bt defaults to Integer.MIN_VALUE, which matches no case,
		// so a broadcast without a bt extra records nothing.
		final int pid = intent.getIntExtra("pid", 0);
		final int bt = intent.getIntExtra("bt", Integer.MIN_VALUE);

		PositionEvent btEvent = null;

		switch (bt) {
		
		case 0: // headset disconnected
			btEvent = PositionEvent.HS_DISCONNECT;
			break;
		case 1: // Headset connected
			btEvent = PositionEvent.HS_CONNECT;
			break;
		// other values are ignored
		}
		if(btEvent==null)
			return;
			
		// All records from one broadcast share this timestamp.
		long now = UptimeClock.uptimeMillis();        	
		int sec = intent.getIntExtra("sec",  Integer.MIN_VALUE);			

		final LocationManager locationManager = (LocationManager) context.getSystemService(
		        Context.LOCATION_SERVICE);
		// A sec of -1 or 1 records both earbuds with the broadcast event. A sec of 0 records the
		// primary earbud with that event and the secondary one as disconnected. Any other value,
		// or a missing one, records nothing.
		switch (sec) {
		case -1:
			requestPosition(context, btEvent,HeadsetAsset.PRIMARY_EARBUD, locationManager,now, serialNumber, pid,btName);
			requestPosition(context, btEvent,HeadsetAsset.SECONDARY_EARBUD, locationManager,now, serialNumber, pid,btName);
			break;
		case 0:
			requestPosition(context,btEvent,HeadsetAsset.PRIMARY_EARBUD, locationManager,now, serialNumber, pid,btName);
			// the secondary earbud is recorded as disconnected
			requestPosition(context,PositionEvent.HS_DISCONNECT,HeadsetAsset.SECONDARY_EARBUD, locationManager,now, serialNumber, pid,btName);
			break;
			
		case 1:
			requestPosition(context,btEvent,HeadsetAsset.PRIMARY_EARBUD, locationManager,now, serialNumber, pid,btName);
			requestPosition(context,btEvent,HeadsetAsset.SECONDARY_EARBUD, locationManager,now, serialNumber, pid,btName);
			break;
		// other values are ignored
		}
		
	}


	
	private void requestPosition(Context context, PositionEvent event,HeadsetAsset asset, LocationManager lm, long time,
			String hs_serialnumber,  int pid, String highspeedCrmName) {

		// With a missing addr extra, neither earbud of the broadcast is recorded.
		if (hs_serialnumber == null || hs_serialnumber.isEmpty()) {
			Logger.warn("HeadsetStateReceiver", "No serial HS number");
			return;
		}
		

		if (hasLocationPermission(lm)) {
			// Uses only the passive provider's cached fix and requests no new location, so a null
			// result skips the record.
			Location lastKnownLocation = lm
					.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			if(lastKnownLocation!=null)
			saveLocation2(event,asset, lastKnownLocation, time, hs_serialnumber, pid,
					highspeedCrmName);
			else
				Logger.debug("HeadsetStateReceiver", "Location unknown and not updated for HS " + hs_serialnumber);
		} else {
			Logger.debug("HeadsetStateReceiver", "No location permission, HS " + hs_serialnumber);
		}

	}
	
	
	private void saveLocation2(PositionEvent event, HeadsetAsset asset, Location lastKnownLocation, long time,
			String high_speed_crm_serialnummer, int pid, String btDeviceName) {
		
		final HeadsetPositionRecord loc = new HeadsetPositionRecord(high_speed_crm_serialnummer, btDeviceName, pid,
				event,asset, time);
		loc.setLocation(lastKnownLocation);

		Logger.debug("HeadsetStateReceiver","saveLocation() : name = [" + btDeviceName + "], event = ["
				+ event + "], position = [" + loc + "]");

		// Creates a new manager for each record and resets it right after saving, so a sec of 1
		// creates two managers for one broadcast.
		final PersistenceManager recorder = ModelRegistry.persistenceFactory.createManager(new Handler());
        recorder.saveHeadsetPositions(null,loc);
        recorder.reset();
	}

	/**
	 * Returns false when the LocationManager is null, as well as when the permission is missing.
	 */
	private static boolean hasLocationPermission(LocationManager lm) {

		return (lm != null
				&& PermissionHandlerFactory.getInstance().hasLocationPermission());

	}
}
