/*
 * Collects a user's name, email, country and marketing consent for the headset passed in the
 * fragment arguments, and uploads them as JSON through BritetixCloudIntentService, keyed by the
 * headset's normalized serial. Form values persist in two ways: in the instance-state Bundle
 * across recreation, and in default preferences when Register is tapped, so the next visit is
 * prefilled. A local broadcast carrying a transaction id reports the outcome; a 2xx response marks
 * the headset registered and closes the activity. updateRegisterButton turns inProgress,
 * registered, userEdited and field validity into the button's state.
 */
package com.britetix.sport.core.ui.productreg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.britetix.sport.R;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.ui.TrackedFragment;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.BritetixCloudIntentService;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.ProductDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductRegistrationFragment extends TrackedFragment {
    /**
     * True from a Register tap until the response receiver handles the reply; it blocks repeat
     * submissions and swaps the button for the progress view.
     */
    private boolean inProgress = false;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private CheckBox consentCheckBox;
    private Spinner countrySpinner;
    private CountryAdapter countryAdapter = new CountryAdapter();
    /**
     * Headsets with an upload awaiting a reply, keyed by normalized serial; the receiver looks
     * entries up by the broadcast's transaction id. Not saved across recreation.
     */
    private Map<String, HeadsetIdentity> identities = new HashMap<>();
    private TextView registerButton;
    /**
     * Whether this headset is already registered; together with userEdited it decides the button
     * label and whether the button can be enabled.
     */
    private boolean registered;
    /**
     * Set by any text change or a new country choice, so an already registered product can be
     * submitted again with changed details.
     */
    private boolean userEdited;
    private View progressView;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            userEdited = true;
            updateRegisterButton();
        }
    };

    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner's tag holds the last position already accounted for. restoreFormState
            // seeds it with the restored selection, so the selection callback fired when the
            // listener attaches is not taken as an edit: with tag 42, a callback for position 42
            // does nothing, while position 43 sets userEdited and stores 43.
            Integer longTag = (Integer) parent.getTag();
            if (longTag == null || position != longTag)
            {
                userEdited = true;
                updateRegisterButton();

                parent.setTag(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_product_registration, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same keys that saveFormState writes to preferences, so restoreFormState can read either
        // source the same way. With nothing selected the position is -1 and the saved country name
        // is "?".
        outState.putString("PREG_FNAME", firstNameField.getText().toString());
        outState.putString("PREG_LNAME", lastNameField.getText().toString());
        outState.putString("PREG_EMAIL", emailField.getText().toString());
        outState.putString("PREG_COUNTRYNAME", countryAdapter.getCountryName(countrySpinner.getSelectedItemPosition()));
        outState.putBoolean("PREG_IN_PROGRESS", inProgress);
        outState.putBoolean("PREG_REGISTERED", registered);
        outState.putBoolean("PREG_USEREDITEDIDENTITY", userEdited);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Watchers attach here, after onViewCreated has already prefilled the fields, so restored
        // text does not count as a user edit.
        firstNameField.addTextChangedListener(textWatcher);
        lastNameField.addTextChangedListener(textWatcher);
        emailField.addTextChangedListener(textWatcher);
        countrySpinner.setOnItemSelectedListener(spinnerListener);
        updateRegisterButton();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Listeners are detached while stopped, but the broadcast receiver stays registered until
        // onDestroyView so a reply arriving now is still handled.
        firstNameField.removeTextChangedListener(textWatcher);
        lastNameField.removeTextChangedListener(textWatcher);
        emailField.removeTextChangedListener(textWatcher);
        countrySpinner.setOnItemSelectedListener(null);
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onViewCreated, so the receiver does not outlive the view it
        // updates.
        LocalBroadcastManager.getInstance(this.getActivity().getApplicationContext()).unregisterReceiver(resultReceiver);

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.getActivity().setTitle(R.string.reg_register_product);

        // Flags come back from the saved Bundle and otherwise start false; registered is replaced
        // below from ProductRegistration whenever the headset's product is recognised.
        inProgress = (savedInstanceState != null ? savedInstanceState.getBoolean("PREG_IN_PROGRESS") : false);
        registered = (savedInstanceState != null ? savedInstanceState.getBoolean("PREG_REGISTERED") : false);
        userEdited = (savedInstanceState != null ? savedInstanceState.getBoolean("PREG_USEREDITEDIDENTITY") : false);

        firstNameField = (EditText)view.findViewById(R.id.etFirstName);
        lastNameField = (EditText)view.findViewById(R.id.etLastName);
        emailField = (EditText)view.findViewById(R.id.etMail);
        // Keeps whitespace out of the email field as it is typed or pasted.
        emailField.setFilters(new InputFilter[] { createEmailFilter() });
        consentCheckBox = (CheckBox)view.findViewById(R.id.cbConsent);
        countrySpinner = (Spinner)view.findViewById(R.id.country);
        countrySpinner.setAdapter(countryAdapter);
        registerButton = (TextView)view.findViewById(R.id.btnRegister);
        progressView = view.findViewById(R.id.progress_animation);

        // Registered here and removed in onDestroyView, so replies arriving while stopped are
        // still handled.
        LocalBroadcastManager.getInstance(this.getActivity().getApplicationContext()).registerReceiver(resultReceiver, new IntentFilter("BritetixCloud.RESPONSE"));

        // Stays true unless the arguments hold a valid headset whose product definition is known;
        // in every other case the activity is finished once setup ends.
        boolean shouldClose = true;

        Bundle bundle = getArguments();
        if (bundle != null) {
            final HeadsetIdentity id = bundle.getParcelable("EXTRA_HEADSET_ID");
            if (id.valid) {
                ProductDefinition def = CapabilityManager.getInstance().findDefinition(id.pid, id.version);

                if (def != null) {
                    ((ImageView) view.findViewById(R.id.productImage)).setImageResource(def.getIcon());
                    ((TextView) view.findViewById(R.id.productName)).setText(def.getDisplayNameRes());
                    // Looked up once here for the productName field of the upload JSON.
                    final String pidName = CapabilityManager.getInstance().getProductName(id.pid);
                    shouldClose = false;

                    // Taken from stored registrations each time the view is built, so the button
                    // reflects them rather than the flag saved in the Bundle.
                    registered = ProductRegistration.getInstance().isRegistered(id);
                    restoreFormState(savedInstanceState);

                    registerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps are ignored while an upload is pending; only the response
                            // receiver clears inProgress.
                            if (!inProgress) {
                                inProgress = true;
                                updateRegisterButton();
                                // The form goes to preferences before sending, so it prefills the
                                // next visit whether or not this upload succeeds.
                                saveFormState();

                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("firstName", firstNameField.getText().toString());
                                    obj.put("lastName", lastNameField.getText().toString());
                                    obj.put("email", emailField.getText().toString());

                                    // With no selection the position is -1, getCountryName gives
                                    // "?" and getCountryCode gives null, and JSONObject.put with a
                                    // null value leaves the "country" key out.
                                    int selectedCountry = countrySpinner.getSelectedItemPosition();
                                    String countryCode = countryAdapter.getCountryCode(selectedCountry);
                                    obj.put("country", countryCode);

                                    obj.put("locale", Locale.getDefault().toString());
                                    obj.put("marketingConsent", consentCheckBox.isChecked());
                                    obj.put("appKey", "YOUR_APP_KEY");
                                    obj.put("appVersion", "3.6.2");
                                    obj.put("osName", "Android");
                                    obj.put("osVersion", Build.VERSION.RELEASE);
                                    // Product name joined with firmware version, e.g. name "Foo"
                                    // and version 2 give "Foo v2".
                                    obj.put("productName", pidName + " v" + id.version);
                                    obj.put("serialNumber", id.normalizedSerial);
                                    obj.put("pid", id.pid);
                                    obj.put("firmwareVersion", id.version);

                                    // Stored under the serial before the upload starts, so the
                                    // receiver can map the reply back to this headset.
                                    identities.put(id.normalizedSerial, id);
                                    BritetixCloudIntentService.startUpload(getActivity().getApplicationContext(), id.normalizedSerial, obj.toString());
                                } catch (JSONException e) {
                                    // No upload is started in this case; the toast is the only
                                    // feedback.
                                    Logger.error("ProductRegistrationFra", "Failed building JSON object for registration", e);
                                    Toast.makeText(getActivity(), R.string.reg_registration_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }

            // Applies the flags and any prefilled values to the button once all fields are set up.
            updateRegisterButton();
        }

        if (shouldClose) {
            getActivity().finish();
        }
    }

    private InputFilter createEmailFilter() {
        return new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; ++i) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }

                return null;
            }
        };
    }

    /**
     * Enabled only when both names are non-empty, the email matches Android's EMAIL_ADDRESS
     * pattern, no upload is pending, and the product is unregistered or edited since. E.g.
     * registered with no edits: disabled and labelled as registered; after one keystroke it reads
     * Register and enables if the fields are valid.
     */
    private void updateRegisterButton() {
        String mail = emailField.getText().toString();
        boolean enabled =
                firstNameField.getText().length() > 0 &&
                lastNameField.getText().length() > 0 &&
                mail.length() > 0 &&
                android.util.Patterns.EMAIL_ADDRESS.matcher(mail).matches();

        enabled &= (userEdited || !registered);
        enabled &= !inProgress;

        // While an upload is pending the button is hidden and the progress animation takes its
        // place.
        registerButton.setVisibility(!inProgress ? View.VISIBLE : View.GONE);
        progressView.setVisibility(inProgress ? View.VISIBLE : View.GONE);

        registerButton.setEnabled(enabled);
        registerButton.setAlpha(enabled ? 1.0f : 0.4f);
        registerButton.setText(!userEdited && registered ? R.string.reg_product_registered : R.string.reg_register);
    }

    /**
     * Written with apply(), which saves in the background; restoreFormState reads these keys when
     * there is no saved Bundle. Marketing consent is not stored.
     */
    private void saveFormState() {
        int selectedCountry = countrySpinner.getSelectedItemPosition();
        String countryName = countryAdapter.getCountryName(selectedCountry);

        PreferencesHelper.getDefaultPreferences().edit().
                putString("PREG_FNAME", firstNameField.getText().toString()).
                putString("PREG_LNAME", lastNameField.getText().toString()).
                putString("PREG_EMAIL", emailField.getText().toString()).
                putString("PREG_COUNTRYNAME", countryName).
                apply();
    }

    /**
     * This factory method has to be used to load the fragment, as it comes with the parameters
     * in a {@link Bundle}
     * @param intent
     *  the parameters to be parsed
     * @return
     *  a new instance of {@link ProductRegistrationFragment}
     */
    public static ProductRegistrationFragment newInstance(Intent intent) {
        // The intent's extras become the fragment arguments, so EXTRA_HEADSET_ID stays available
        // after recreation, as the receiver relies on.
        ProductRegistrationFragment result = new ProductRegistrationFragment();
        result.setArguments(intent.getExtras());
        return result;
    }


    /**
     * Prefers the saved Bundle after recreation and falls back to preferences on a fresh start; a
     * null value leaves that field as inflated.
     */
    private void restoreFormState(Bundle savedInstanceState) {
        String firstName = null;
        String lastName = null;
        String email = null;
        String countryName = null;

        if (savedInstanceState == null) {
            firstName = PreferencesHelper.getDefaultPreferences().getString("PREG_FNAME", null);
            lastName = PreferencesHelper.getDefaultPreferences().getString("PREG_LNAME", null);
            email = PreferencesHelper.getDefaultPreferences().getString("PREG_EMAIL", null);
            countryName = PreferencesHelper.getDefaultPreferences().getString("PREG_COUNTRYNAME", null);
        }
        else {
            firstName = savedInstanceState.getString("PREG_FNAME", null);
            lastName = savedInstanceState.getString("PREG_LNAME", null);
            email = savedInstanceState.getString("PREG_EMAIL", null);
            countryName = savedInstanceState.getString("PREG_COUNTRYNAME", null);
        }

        if (firstName != null) {
            firstNameField.setText(firstName);
        }
        if (lastName != null) {
            lastNameField.setText(lastName);
        }
        if (email != null) {
            emailField.setText(email);
        }

        // With no stored country, a name is built from AppUtils' country code, upper-cased because
        // Locale country codes are upper case, and shown in that locale to match how the adapter
        // builds its names.
        if (countryName == null) {
            String defaultCountryCode = AppUtils.getCountryCode(this.getActivity());
            if (defaultCountryCode != null) {
                Locale loc = new Locale("", defaultCountryCode.toUpperCase(Locale.US));
                countryName = loc.getDisplayCountry(loc);
            }
        }

        int country = countryAdapter.indexOfCountry(countryName);

        // A name not in the list, such as "?" saved with no selection, falls back to the default
        // locale's country; if that also misses, the index stays -1.
        if (country < 0) {
            Locale loc = Locale.getDefault();
            country = countryAdapter.indexOfCountry(loc.getDisplayCountry(loc));
        }

        // The tag is set before setSelection, so the spinner listener sees this position as
        // already handled and does not flag an edit.
        countrySpinner.setTag(country);
        countrySpinner.setSelection(country);
    }

    /**
     * Builds one entry per distinct country display name across the device's available locales,
     * each name shown in its own locale and sorted case-insensitively. A position indexes the
     * sorted name list and the map gives the code for a name; locales without a country have an
     * empty display name and are skipped, and when two locales share a name the first one's code
     * is kept.
     */
    private class CountryAdapter extends BaseAdapter {
        final Map<String, String> countryCodes = new HashMap<>();
        final List<String> countryNames = new ArrayList<>();

        CountryAdapter() {
            for (Locale loc: Locale.getAvailableLocales()) {
                String countryCode = loc.getCountry();
                String countryName = loc.getDisplayCountry(loc);

                if (countryName != null && !countryName.isEmpty() && !countryNames.contains(countryName)) {
                    countryCodes.put(countryName, countryCode);
                    countryNames.add(countryName);
                }
            }

            Collections.sort(countryNames, String.CASE_INSENSITIVE_ORDER);
        }

        public String getCountryCode(int position) {
            String name = getCountryName(position);
            return countryCodes.get(name);
        }

        public String getCountryName(int position) {
            // Out-of-range positions, including -1 for no selection, give "?" rather than
            // throwing.
            return (position >= 0 && position < countryNames.size() ? countryNames.get(position) : "?");
        }

        @Override
        public int getCount() {
            return countryNames.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position alone; getView looks up the name itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_language_list_item, parent, false);
            }

            TextView textView = (TextView)convertView.findViewById(android.R.id.text1);
            textView.setText(getCountryName(position));

            return convertView;
        }

        public int indexOfCountry(String name) {
            return countryNames.indexOf(name);
        }
    }

    /**
     * Matches each upload reply to a headset by transaction id, records a success, and in every
     * case clears inProgress and refreshes the button.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("BritetixCloud.RESPONSE".equals(action)) {
                int resultCode = intent.getIntExtra("BritetixCloud.RESULTCODE", -1);
                String transactionId = intent.getStringExtra("BritetixCloud.TRANSACTION");
                HeadsetIdentity id = identities.get(transactionId);
                // identities is empty after recreation, so while an upload is marked in progress,
                // the headset from the arguments is used when its serial equals the transaction
                // id.
                if (id == null && inProgress && transactionId != null && getArguments() != null) {
                    // A recreated fragment still knows the headset it was opened for.
                    HeadsetIdentity argId = getArguments().getParcelable("EXTRA_HEADSET_ID");
                    if (argId != null && transactionId.equals(argId.normalizedSerial)) {
                        id = argId;
                    }
                }
                // Each transaction's entry is dropped once its reply arrives, whether it succeeded
                // or failed.
                identities.remove(transactionId);

                // Any 2xx code counts as success, e.g. 201 / 100 == 2; a missing code defaults to
                // -1, giving 0, and fails, as does a reply that matches no headset.
                if (resultCode / 100 == 2 && id != null)
                {
                    // Success
                    Toast.makeText(context, R.string.reg_product_registered, Toast.LENGTH_SHORT).show();
                    // After edited details are accepted, ProductRegistration's stored products are
                    // cleared before this headset is marked.
                    if (userEdited) {
                        ProductRegistration.getInstance().clearRegisteredProducts();
                    }
                    ProductRegistration.getInstance().markRegistered(id);
                    registered = true;

                    // getActivity can be null once the fragment has been detached, so finishing is
                    // guarded.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                else {
                    Toast.makeText(context, R.string.reg_registration_failed, Toast.LENGTH_SHORT).show();
                }

                //UI updates must run on MainThread
                ProductRegistrationFragment.this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        inProgress = false;
                        updateRegisterButton();
                    }
                });
            }
        }
    };
}
