/*
 * Drives a screen where the user prepares a finished workout for sharing: a message, an optional
 * photo from the camera or a document picker with its rotation, an optional map snapshot and a set
 * of metric pairs. onViewCreated asks the host listener for five values, and each callback stores
 * its value and calls refreshIfReady, which fills the screen only once every value has arrived and
 * the view exists. Each change to the image, rotation or message is saved through the
 * PersistenceManager under sessionId; typed text is saved after a 200 ms pause. The share action
 * builds a ShareImageItem, waits for a map snapshot if needed, and runs ShareImageTask, whose
 * onResult opens a share chooser for the produced image.
 */
package com.britetix.sport.core.ui.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britetix.sport.R;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionSharingData;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.ui.BaseHistoryFragment;
import com.britetix.sport.core.ui.HistoryMapFragmentBase;
import com.britetix.sport.core.ui.SettingsActivity;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.map.DefaultStyle;
import com.britetix.sport.core.ui.map.FragmentHost;
import com.britetix.sport.core.ui.map.HrZoneStyle;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.Map;
import com.britetix.sport.core.ui.map.MapController;
import com.britetix.sport.core.ui.map.MapHelper;
import com.britetix.sport.core.ui.map.MapMarker;
import com.britetix.sport.core.ui.map.MapPoint;
import com.britetix.sport.core.ui.permissions.ObservableBase;
import com.britetix.sport.core.ui.permissions.PermissionHandlerFactory;
import com.britetix.sport.core.ui.settings.SettingsScreen;
import com.britetix.sport.core.ui.settings.fragment.SharingPreferenceFragment;
import com.britetix.sport.core.ui.support.AnimatedDotsDialog;
import com.britetix.sport.core.ui.view.HeartRateHistorySlider;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Receives the generated share image through ResultListener.onResult and starts fetching data from
 * onMapReady; request codes used with startActivityForResult are 1 for the camera, 2 for the
 * document picker and 3 for sharing settings.
 */
public class ShareWorkoutFragment extends HistoryMapFragmentBase implements ResultListener, Map.CameraIdleListener {

    /**
     * Four days, 345,600,000 ms, handed to ShareImageCleaner each time the view is created.
     */
    public static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(4L);

    /**
     * Read from the "session_id" argument, falling back to ValueType.SESSION_ID.invalidValue;
     * every save of sharing data is keyed by it.
     */
    private long sessionId;
    /**
     * Created in onCreate and reset in onDestroy, so it is only usable between those two calls.
     */
    private PersistenceManager persistenceManager;

    /**
     * Assigned in attachListener and set to null in onDetach; onViewCreated depends on it being
     * present.
     */
    protected BaseHistoryFragment.HistoryWorkoutListener workoutListener;

    /**
     * Current picture; during a camera capture it already holds the output URI before the result
     * arrives.
     */
    private Uri imageUri;
    // Image URI held before the camera was opened, put back if the capture is cancelled.
    private Uri previousImageUri;
    /**
     * Degrees applied to the preview and to the shared image; the rotate step and EXIF mapping
     * keep it at 0, 90, 180 or 270.
     */
    private int rotation = 0;
    /**
     * True once the user captured or picked an image in this fragment, or restored it from saved
     * state; while false, applySharingData may load the stored image, and shareWorkout leaves the
     * image out.
     */
    private boolean hasImage = false;
    // True once the message holds text the user typed or a stored message, which a settings
    // change must not replace.
    private boolean messageEdited = false;

    /**
     * String form of the image produced by ShareImageTask, set in onResult and parsed by
     * buildShareIntent.
     */
    private String sharedImageUri;

    private EditText shareMessage;
    private ImageView shareImage;
    private TextView shareImageText;
    private RelativeLayout progressView;
    private View shareImageContainer;
    private ViewGroup mapContainer;

    /**
     * Set once any sample has a non-zero filtered location; together with the map sharing setting
     * it decides whether the map is shown and snapshotted.
     */
    private boolean hasLocation;

    /**
     * The five values below stay null until their callback arrives; refreshIfReady needs all of
     * them.
     */
    private SessionSharingData sharingData;
    private SessionMetrics sessionMetrics;
    private SessionDefinition sessionDefinition;
    private PersonalData personalData;
    private List<SessionMetrics> samples;

    /**
     * Dialog rows show only an icon, so the position of each drawable in the array is the action
     * index read by the dialog's click listener.
     */
    private static class ImageSourceAdapter extends ArrayAdapter<Drawable> {

        public ImageSourceAdapter(final Context context, final Drawable[] drawableArray) {
            super(context, 0, drawableArray);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View row = convertView;
            // Inflates a row only when the list has no recycled view to reuse.
            if (null == row) {
                final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.share_choose_image_source, parent, false);
            }
            final ImageView imageView = (ImageView) row.findViewById(R.id.image);
            imageView.setImageDrawable(getItem(position));
            return row;
        }
    }

    /**
     * Saves the message after typing pauses, together with the current image and rotation.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3) {
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3) {
        }

        // Last message; kept null for empty text so an empty message is stored as no message and
        // applySharingData later rebuilds the default text.
        private String text;
        private Runnable saveRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads imageUri and rotation when the runnable runs, not when it was posted, so a
                // save reflects the latest image choice.
                SessionSharingData sharingData = new SessionSharingData(imageUri == null
                        ? null
                        : imageUri.toString(), rotation, text);
                persistenceManager.saveSessionSharingData(sessionId, sharingData, new PersistenceManagerListenerAdapter());
            }
        };

        @Override
        public void afterTextChanged(final Editable editable) {
            // Marks the message as the user's own so a return from sharing settings keeps it.
            messageEdited = true;
            if (TextUtils.isEmpty(editable)) {
                text = null;
            } else {
                text = editable.toString();
            }
            // Removing the pending save before posting restarts the 200 ms wait on each keystroke;
            // three letters typed 100 ms apart give one save, 200 ms after the third.
            shareMessage.removeCallbacks(saveRunnable);
            shareMessage.postDelayed(saveRunnable, 200L);
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the image choice; the URI is taken only when none is held already.
        if (null != savedInstanceState) {
            hasImage = savedInstanceState.getBoolean("ShareImageBooleanKey");

            if (null == imageUri && null != savedInstanceState.getString("ShareImageKey")) {
                imageUri = Uri.parse(savedInstanceState.getString("ShareImageKey"));
            }
        }

        // The Handler is created on the thread running onCreate, binding it to that thread's
        // looper.
        persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The progress overlay stays up until onResult hides it.
            case R.id.share:
                setProgressVisible(true);
                shareWorkout();
                return true;

            case R.id.actionAddImage:
                showImageSourceDialog();
                return true;
            case R.id.actionShareSettings:
                FragmentActivity hostActivity = getActivity();
                SettingsScreen shareSettings = new SettingsScreen(SharingPreferenceFragment.class);
                shareSettings.setTitleFromResource(getActivity(), R.string.settings_sharing);
                // Request code 3 makes onActivityResult refill the screen with the settings now in
                // force.
                startActivityForResult(SettingsActivity.createIntent(hostActivity, shareSettings), 3);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share_workout, menu);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the inherited flags so onMapReady requests data again for this new map.
        startRequested = false;
        dataRequested = false;
        FragmentHost host = MapHelper.createFragmentHost(getActivity(), this);
        Bundle bundle = new Bundle();
        MapHelper.putMapKind(bundle, Map.MAP_KIND.SHARE);
        // The map is created with the SHARE kind and restored from savedInstanceState when
        // present.
        map = MapHelper.createMap(host, savedInstanceState, bundle);
        mapController = new MapController(getActivity(), map);
        final int routeColor = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.map_track_valid);
        final int alertColor = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.map_track_invalid);
        // Both styles are built, but the heart-rate zone style becomes the active overlay.
        normalOverlay = new DefaultStyle(routeColor, alertColor);
        secondaryOverlay = new HrZoneStyle(getActivity());
        activeOverlay = secondaryOverlay;
        map.setOnMapReadyListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_share_workout, container, false);

        shareImageContainer = view.findViewById(R.id.share_image_container);
        mapContainer = (ViewGroup) view.findViewById(R.id.mapContainer);
        // The graph adapter is built with no container and no slider.
        graphAdapter = createGraphAdapter((ViewGroup) null, (HeartRateHistorySlider) null);

        shareMessage = (EditText) view.findViewById(R.id.share_message);
        shareMessage.setHint(getActivity().getResources().getString(R.string.share_workout_enter_your_personal_comment));

        shareImage = (ImageView) view.findViewById(R.id.share_image);
        shareImageText = (TextView) view.findViewById(R.id.share_image_text);
        progressView = (RelativeLayout) view.findViewById(R.id.progress_view);
        // The empty listener makes the overlay clickable, so it absorbs taps and the views under
        // it cannot be pressed while sharing runs.
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showImageSourceDialog();
            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    protected boolean canDrawRoute(final ArrayList<MapPoint> mapPoints, final ArrayList<Float> routePopulation) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        MapHelper.applyMapPadding(getActivity(), mapContainer);
    }

    /**
     * Returns a MediaStore URI for a new time-stamped JPEG under Pictures/BritetixSport, or null if
     * the folder cannot be made. The resolver insert itself may also return null.
     */
    private Uri createImageUri() {
        final File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BritetixSport");
        if (!image.exists()) {
            if (!image.mkdirs()) {
                return null;
            }
        }
        // The name has one-second resolution, so two captures within the same second get the same
        // file name.
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", AppLocale.getLocale()).format(new Date());
        final File pictureFile = new File(image.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        final ContentValues values = new ContentValues();
        // The DATA column is set to the absolute path so the MediaStore row points at the file the
        // camera app will write.
        values.put(MediaStore.Images.Media.DATA, pictureFile.getAbsolutePath());
        final ContentResolver contentResolver = getActivity().getContentResolver();
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void updateMapVisibility() {
        // The map and its header are shown only when map sharing is enabled and a location was
        // found; otherwise both are removed from layout.
        if (ModelRegistry.settingsStore.getShareSettings().isShareEnabled(R.string.share_map_key)
                && hasLocation) {
            mapContainer.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.share_map_header).setVisibility(View.VISIBLE);
        } else {
            mapContainer.setVisibility(View.GONE);
            getView().findViewById(R.id.share_map_header).setVisibility(View.GONE);
        }
    }

    private void launchCamera() {
        previousImageUri = imageUri;
        imageUri = createImageUri();
        // If no URI could be created no camera is opened; imageUri stays null while
        // previousImageUri still holds the old value.
        if (null != imageUri) {
            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePictureIntent, 1);
        }
    }

    private void showImageSourceDialog() {
        final Drawable[] list;

        final Drawable cameraIcon = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(), android.R.drawable.ic_menu_camera);
        final Drawable galleryIcon = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(), android.R.drawable.ic_menu_gallery);

        // Remove and rotate entries are offered only when a preview drawable exists and hasImage
        // is set, so indices 2 and 3 can only be chosen in that case.
        if ((null != shareImage.getDrawable()) && hasImage) {
            final Drawable removeIcon = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(), android.R.drawable.ic_menu_delete);
            final Drawable rotateIcon = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(), android.R.drawable.ic_menu_rotate);
            list = new Drawable[]{cameraIcon, galleryIcon, removeIcon, rotateIcon};
        } else {
            list = new Drawable[]{cameraIcon, galleryIcon};
        }

        final ArrayAdapter<Drawable> adapter = new ImageSourceAdapter(getActivity(), list);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                switch (i) {
                    case 0:
                        // The camera writes into the public pictures folder, so storage permission
                        // is needed; when asked for, the camera opens only on a
                        // PERMISSION_CONSUMERS update whose result grants storage, and a denial
                        // does nothing.
                        if (PermissionHandlerFactory.getInstance().hasStoragePermission()) {
                            launchCamera();
                        } else {
                            PermissionHandlerFactory.getInstance().requestStoragePermission(new Observer() {
                                @Override
                                public void update(final Observable observable, final Object o) {
                                    if (((observable instanceof ObservableBase)
                                            && (((ObservableBase) observable).getType() == ObservableBase.Observables.PERMISSION_CONSUMERS))
                                            && ((o instanceof PermissionHandlerFactory.PermissionResult)
                                            && ((PermissionHandlerFactory.PermissionResult) o).isStorageGranted())) {
                                        launchCamera();
                                    }
                                }
                            });
                        }
                        break;
                    case 1:
                        // Opens the system document picker for any image type under request code
                        // 2.
                        final Intent openTextDocument = new Intent();
                        openTextDocument.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        openTextDocument.addCategory(Intent.CATEGORY_OPENABLE);
                        openTextDocument.setType("image/*");
                        startActivityForResult(openTextDocument, 2);
                        break;
                    case 2:
                        // Removing clears the image and rotation and saves a null URI with
                        // rotation 0, using the two-argument form that carries no message.
                        imageUri = null;
                        hasImage = false;
                        rotation = 0;

                        persistenceManager.saveSessionSharingData(sessionId,
                                new SessionSharingData(null, rotation),
                                new PersistenceManagerListenerAdapter());

                        updateImagePreview();
                        break;
                    case 3:
                        // Adds a quarter turn and wraps, for example 270 becomes 360 and then 0,
                        // so repeated taps cycle through four values.
                        rotation += 90;
                        rotation %= 360;
                        persistenceManager.saveSessionSharingData(sessionId,
                                new SessionSharingData((null == imageUri) ? null : imageUri.toString(),
                                        rotation),
                                new PersistenceManagerListenerAdapter());

                        updateImagePreview();
                        break;
                }
            }
        });

        DialogUtils.showBuilderDialog(dialogBuilder);
    }

    private void shareWorkout() {
        final ShareImageTask task = new ShareImageTask(getActivity().getApplicationContext(), this);
        // The image is passed only when a URI exists and hasImage is set; otherwise the item
        // carries null with the current rotation and message.
        final ShareImageItem item = new ShareImageItem((null == imageUri) || !hasImage ? null : imageUri.toString(), rotation, shareMessage.getText().toString(), null);

        boolean shouldShowMap = false;
        // The snapshot is asynchronous: the task runs from its callback, and shouldShowMap stops
        // the task from also being started at the end of this method.
        if (hasLocation && ModelRegistry.settingsStore.getShareSettings().isShareEnabled(R.string.share_map_key)) {
            final AnimatedDotsDialog dialog = new AnimatedDotsDialog(getContext());
            dialog.show();
            map.snapshot(new Map.SnapshotListener() {
                @Override
                public void onSnapshotReady(final Bitmap bitmap) {
                    item.setBitmap(bitmap);
                    task.execute(item);
                    // The progress dialog stays up for 1000 ms after the snapshot arrives.
                    dialog.dismissDelayed(1000L);
                }
            });
            shouldShowMap = true;
        }

        // Each pair is value then label, added in the order activity, distance, duration,
        // calories, and only when its setting is enabled and, for the metrics, the session has
        // that value.
        if (ModelRegistry.settingsStore.getShareSettings().isShareEnabled(R.string.share_activity_key)) {
            final String displayName = ValueFormatter.activityDisplayName(getActivity(), sessionDefinition.mActivityType);
            item.addPair(displayName, getActivity().getResources().getString(R.string.activity_l));
        }

        if (ModelRegistry.settingsStore.getShareSettings().isShareEnabled(R.string.share_distance_key)
                && sessionMetrics.hasValue(ValueType.DISTANCE)) {
            final String displayDistance = ValueFormatter.formatValue(getActivity(), ValueType.DISTANCE, sessionMetrics)
                    + " " + ValueFormatter.unitText(ValueType.DISTANCE);
            item.addPair(displayDistance, getActivity().getResources().getString(R.string.distance_l));
        }

        if (ModelRegistry.settingsStore.getShareSettings().isShareEnabled(R.string.share_duration_key)
                && sessionMetrics.hasValue(ValueType.DURATION)) {
            final String displayDuration = ValueFormatter.formatValue(getActivity(), ValueType.DURATION, sessionMetrics)
                    + " " + ValueFormatter.unitText(ValueType.DURATION);
            item.addPair(displayDuration,
                    getActivity().getResources().getString(R.string.duration_l));
        }

        if (ModelRegistry.settingsStore.getShareSettings().isShareEnabled(R.string.share_calorie_burn_key)
                && sessionMetrics.hasValue(ValueType.CALORIES)) {
            final String burnText = ValueFormatter.formatValue(getActivity(), ValueType.CALORIES, sessionMetrics)
                    + " " + ValueFormatter.unitText(ValueType.CALORIES);
            item.addPair(burnText, getActivity().getResources().getString(R.string.calorie_burn_l));
        }

        // Without a map snapshot the task starts right after all pairs are added.
        if (!shouldShowMap) {
            task.execute(item);
        }
    }

    private void updateImagePreview() {
        // Three cases: a URI without hasImage shows only the text view; a URI with hasImage loads
        // the picture asynchronously with the current rotation and hides the text; no URI hides
        // the image container.
        if (!hasImage && (null != imageUri)) {
            shareImageText.setVisibility(View.VISIBLE);
        } else {
            if (imageUri != null) {
                new ImageLoadTask(getActivity().getContentResolver(), this, shareImageContainer, shareImage, rotation).execute(imageUri);
                shareImageText.setVisibility(View.GONE);
            } else {
                shareImageContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs the cleaner with the four-day age limit each time the view is created.
        new ShareImageTask.ShareImageCleaner(getActivity(), MAX_AGE_MILLIS).execute();

        final Bundle bundle = getArguments();
        sessionId = bundle.getLong("session_id", ((Long) ValueType.SESSION_ID.invalidValue).longValue());
        // Reset here; updateMapAvailability only ever sets it to true.
        hasLocation = false;

        // Value types fetched for each sample; being a set, entries listed twice count once.
        final Set<ValueType> valueTypes = new HashSet<>(Arrays.asList(new ValueType[]{
                ValueType.LOCATION_FILTERED,
                ValueType.HR,
                ValueType.SESSION_STATE,
                ValueType.MIN_HR_ZONE,
                ValueType.MAX_HR_ZONE,
                ValueType.SESSION_STATE
        }));

        // The five requests below may answer in any order; every callback stores its result and
        // tries refreshIfReady.
        workoutListener.requestSessionDefinition(new ValueSupplier<SessionDefinition>() {
            @Override
            public void supply(SessionDefinition result) {
                sessionDefinition = result;
                refreshIfReady();
            }
        });

        workoutListener.requestSession(new ValueSupplier<SessionMetrics>() {
            @Override
            public void supply(SessionMetrics sessionMetrics) {
                // Keeps a clone rather than the supplied object.
                ShareWorkoutFragment.this.sessionMetrics = sessionMetrics.clone();
                refreshIfReady();
            }
        });

        workoutListener.requestSessionsInRange(valueTypes, -1L, -1L, new ValueSupplier<List<SessionMetrics>>() {
            @Override
            public void supply(List<SessionMetrics> sessionMetricsList) {
                samples = sessionMetricsList;
                refreshIfReady();
            }
        });

        workoutListener.requestPersonalData(new ValueSupplier<PersonalData>() {
            @Override
            public void supply(PersonalData personalData) {
                ShareWorkoutFragment.this.personalData = personalData;
                refreshIfReady();
            }
        });

        workoutListener.requestSummary(new ValueSupplier<SessionSharingData>() {
            @Override
            public void supply(SessionSharingData sessionSharingData) {
                sharingData = sessionSharingData;
                refreshIfReady();
            }
        });
    }

    /**
     * Returns early until the view exists and all five values are present, so whichever callback
     * arrives last fills the screen; onActivityResult also calls it after settings change, so it
     * can run more than once.
     */
    private void refreshIfReady() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (sessionDefinition == null) {
            return;
        }
        if (sharingData == null) {
            return;
        }
        if (sessionMetrics == null) {
            return;
        }
        if (personalData == null) {
            return;
        }
        if (samples == null) {
            return;
        }

        // Sharing data is applied first, then the samples are scanned to decide the map's
        // visibility.
        applySharingData(sharingData, sessionMetrics, sessionDefinition);
        updateMapAvailability(personalData, samples);
    }

    @Override
    protected void attachListener(final Context context) {
        super.attachListener(context);
        // The host activity must implement HistoryWorkoutListener; any other host makes attach
        // throw.
        if (context instanceof BaseHistoryFragment.HistoryWorkoutListener) {
            workoutListener = (BaseHistoryFragment.HistoryWorkoutListener) context;
        } else {
            throw new RuntimeException("Fragment have to be inside an Activity that implements HistoryWorkoutListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        persistenceManager.reset();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference lets the detached activity be released and stops later use
        // through this field.
        workoutListener = null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // Camera result: a URI in the returned intent replaces the preset output URI;
            // otherwise the URI set by launchCamera is kept.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    rotation = 0; //new image, clear rotation is set
                    hasImage = true;
                    if (data != null && data.getData() != null) {
                        imageUri = data.getData();
                    }
                    if (imageUri != null) {
                        try {
                            //check ExifInterface for rotation
                            final String path = ContentResolver.SCHEME_CONTENT.equals(imageUri.getScheme())
                                    ? queryImagePath(imageUri) : imageUri.getPath();
                            // The path comes from a MediaStore query for content URIs or from the
                            // URI path otherwise; when it is found the file is scanned and its
                            // EXIF orientation sets the rotation, and a read failure leaves
                            // rotation at 0.
                            if (path != null) {
                                // Notify Media Scanner.
                                MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, null);
                                ExifInterface exif = new ExifInterface(path);
                                rotation = toRotationDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.warn("WTF", "mPictureUri is null");
                    }

                } else {
                    // A cancelled capture puts back the image held before the camera opened;
                    // hasImage is left as it was.
                    imageUri = previousImageUri;
                }
                break;
            case 2:
                // A picked document replaces the image with rotation 0; no EXIF orientation is
                // read for it.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    imageUri = data.getData();
                    rotation = 0;
                    hasImage = true;
                }
                break;
            case 3:
                // Sharing settings may have changed which fields and whether the map are shown, so
                // the screen is filled again from the current image and message; only a message
                // the user has not edited is built again.
                if (sharingData != null) {
                    // An edited message is kept, while an untouched one is passed as null so
                    // applySharingData rebuilds the default text under the new settings; the image
                    // is reapplied only if hasImage is still false.
                    sharingData = new SessionSharingData((null == imageUri) ? null : imageUri.toString(),
                            rotation, messageEdited ? shareMessage.getText().toString() : null);
                }
                refreshIfReady();
                break;
        }

        // Runs after every request code, including unknown ones, saving the current image,
        // rotation and message and refreshing the preview.
        persistenceManager.saveSessionSharingData(sessionId,
                new SessionSharingData((null == imageUri) ? null : imageUri.toString(),
                        rotation, shareMessage.getText().toString()),
                new PersistenceManagerListenerAdapter());

        updateImagePreview();
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Both keys are written only when a URI exists; without one, a restore leaves hasImage
        // false.
        if (imageUri != null) {
            outState.putString("ShareImageKey", imageUri.toString());
            outState.putBoolean("ShareImageBooleanKey", hasImage);
        }

        super.onSaveInstanceState(outState);
    }

    private static final String GOOGLE_KEEP_PACKAGE = "com.google.android.keep";
    private static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    /**
     * Builds an ACTION_SEND for the produced image with the message as text and title; from
     * Lollipop on it wraps this in a chooser with per-package replacement extras, and before
     * Lollipop the bare intent is returned.
     */
    private Intent buildShareIntent() {
        final Intent shareInt = new Intent(Intent.ACTION_SEND);
        final Uri uri = Uri.parse(sharedImageUri);
        final String text = shareMessage.getText().toString();
        shareInt.setType("image/*");
        shareInt.putExtra(Intent.EXTRA_STREAM, uri);
        shareInt.putExtra(Intent.EXTRA_TEXT, text);
        shareInt.putExtra(Intent.EXTRA_TITLE, text);
        shareInt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        final Bundle fancyTitlesBundle = new Bundle();
        if (Build.VERSION_CODES.LOLLIPOP <= (Build.VERSION.SDK_INT)) {
            if (sharedImageUri != null) {
                // Replacement extras hold only the text and the stream, so the title is dropped
                // for the packages they are keyed to.
                final Bundle betterIntentData = new Bundle();
                betterIntentData.putString(Intent.EXTRA_TEXT, text);
                betterIntentData.putParcelable(Intent.EXTRA_STREAM, Uri.parse(sharedImageUri));
                final Set<String> packageNames = new HashSet<>();

                // Collects installed apps that can send message/rfc822, leaving out any package
                // whose name starts with a listed prefix.
                Intent containsText = new Intent(Intent.ACTION_SEND);
                containsText.setType("message/rfc822");
                final List<ResolveInfo> canSendText = getActivity().getPackageManager().queryIntentActivities(containsText, 0);
                final String[] blacklist = new String[]{"com.estrongs.android.pop", "com.google.android.apps.docs", "com.paypal"};
                for (ResolveInfo info : canSendText) {
                    String packageName = info.activityInfo.packageName;
                    boolean usablePackage = true;
                    for (String blacklistItem : blacklist) {
                        if (packageName.startsWith(blacklistItem)) {
                            usablePackage = false;
                            break;
                        }
                    }
                    if (usablePackage) {
                        packageNames.add(packageName);
                    }
                }

                // These two package names are added whether or not the apps are installed.
                packageNames.add(GOOGLE_KEEP_PACKAGE);
                packageNames.add(GOOGLE_PLUS_PACKAGE);
                // The TWITTER_PACKAGE entry gets replacement extras only for messages of at most
                // 140 characters; at 141 it is removed even if the rfc822 query added it.
                if (shareMessage.getText().toString().length() <= 140) {
                    packageNames.add(TWITTER_PACKAGE);
                } else {
                    packageNames.remove(TWITTER_PACKAGE);
                }

                for (String packageName : packageNames) {
                    fancyTitlesBundle.putBundle(packageName, betterIntentData);
                }
            }

            Intent intentDialog = Intent.createChooser(shareInt, getActivity().getString(R.string.share_workout_share_via));
            // The chooser is started as a new task and carries the read grant for the image URI.
            intentDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentDialog.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intentDialog.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // With a non-null image URI the bundle always has entries, since the two fixed
            // packages are always added.
            if (!fancyTitlesBundle.isEmpty()) {
                intentDialog.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, fancyTitlesBundle);
            }

            return intentDialog;
        } else {
            return shareInt;
        }
    }

    @Override
    public void onResult(final String urlPath) {
        // The progress overlay is hidden even when the fragment has lost its activity, but the
        // share or toast happens only while attached.
        sharedImageUri = urlPath;
        setProgressVisible(false);
        if (getActivity() != null) {
            if (null != sharedImageUri) {
                final Intent shareInt = buildShareIntent();
                startActivity(shareInt);
            } else {
                Toast.makeText(getContext(), getString(R.string.share_workout_enter_your_personal_comment_hint), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setProgressVisible(boolean value) {
        // INVISIBLE hides the overlay but keeps its space in the layout.
        progressView.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onMapReady() {
        // Runs only while attached with a map and a base-class listener; startRequested records
        // that the map side is ready.
        if (!isDetached() && getActivity() != null && (null != map) && (null != listener)) {
            startRequested = true;
            map.setMapKind(Map.MAP_KIND.SHARE);
            // Map clicks do nothing and marker clicks return false, leaving marker handling to the
            // map.
            map.setOnMapClickListener(new Map.MapClickListener() {
                @Override
                public void onMapClick(LatLng2 latLng) {
                }
            });
            map.setOnMarkerClickListener(new Map.MarkerClickListener() {
                @Override
                public boolean onMarkerClick(MapMarker marker) {
                    return false;
                }
            });
            // Data is requested at most once per map created in onActivityCreated.
            if (!dataRequested) {
                requestData();
            }
        }
    }

    /**
     * Puts stored sharing data on screen: userName is parsed as the image URI, mode is the
     * rotation and token is the message; the stored image is used only when the user has not
     * chosen one here.
     */
    private void applySharingData(SessionSharingData sharingData,
                                  SessionMetrics sessionMetrics,
                                  SessionDefinition sessionDefinition) {
        final String activityName = ValueFormatter.activityDisplayName(getActivity(), sessionDefinition.mActivityType);
        final String targetName = ValueFormatter.targetTypeName(getActivity(), sessionDefinition.mTargetType);

        if (!hasImage) {
            imageUri = (null == sharingData.userName) ? null : Uri.parse(sharingData.userName);
            rotation = sharingData.mode;
            hasImage = false;
        }
        updateImagePreview();

        // The watcher is removed while the text is set, so filling the field neither marks it
        // edited nor schedules a save.
        shareMessage.removeTextChangedListener(textWatcher);
        if (TextUtils.isEmpty(sharingData.token)) {
            // Cross-training messages use the activity name followed by the quoted target name and
            // the target's required value types; other activities use the default text for the
            // session.
            if (sessionDefinition.mActivityType instanceof ActivityTypeCrossTraining) {
                final String named = activityName + " " + "\"" + targetName + "\"";
                final String text = ShareText.buildShareText(getActivity(), named, sessionMetrics,
                        sessionDefinition.mTargetType.getRequiredValueTypes());
                shareMessage.setText(text);
            } else {
                shareMessage.setText(ShareText.buildShareText(getActivity(), activityName, sessionMetrics));
            }
        } else {
            shareMessage.setText(sharingData.token);
        }
        // Counts as edited only when a non-empty message was stored.
        messageEdited = !TextUtils.isEmpty(sharingData.token);
        shareMessage.addTextChangedListener(textWatcher);
    }

    private void updateMapAvailability(final PersonalData personalData,
                                       final List<SessionMetrics> samples) {

        // Samples without a filtered location are skipped; the first with a non-zero coordinate
        // sets hasLocation and ends the scan, so (0.0, 12.5) counts as valid.
        for (SessionMetrics m : samples) {
            if (!m.hasValue(ValueType.LOCATION_FILTERED)) {
                continue;
            }
            Location loc = m.getFilteredLocation();

            // 0.0, 0.0 marks an invalid location
            if (loc.getLatitude() != 0.0 || loc.getLongitude() != 0.0) {
                this.hasLocation = true;
                break;
            }
        }
        updateMapVisibility();
    }

    /**
     * Reads the DATA column of the first row, returning null when the query gives no cursor or no
     * rows; the cursor is closed in every case.
     */
    private String queryImagePath(final Uri uri) {
        final Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees, for example ORIENTATION_ROTATE_270 gives 270;
     * normal, flipped, transposed or unknown values all give 0.
     */
    private int toRotationDegrees(int tag) {
        switch (tag) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            default:
                return 0;
        }
    }
}
