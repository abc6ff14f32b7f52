/*
 * Builds the profile page from a fresh PersonalData and shows one tappable row per value. Each
 * row's click creates the matching picker over that same PersonalData. Every picker's callback
 * goes into one shared refresh, which redraws all four rows from PersonalData instead of using the
 * value it is handed. The row views are looked up in onCreateView and kept in fields, so
 * showValues may only run after that.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.settings.BirthDatePicker;
import com.britetix.sport.core.ui.settings.GenderPicker;
import com.britetix.sport.core.ui.settings.HeightPicker;
import com.britetix.sport.core.ui.settings.WeightPicker;

import java.util.Date;

/**
 * First-start page for the personal profile: birth date, gender, height and weight, each row
 * opening its picker, which stores the value.
 */
public class PersonalProfileFragment extends GuidePagerAdapter.BaseGuideFragment {

    /**
     * Created anew in every onCreateView and shared by all four pickers, so the rows always show
     * what the pickers left in it.
     */
    private PersonalData personalData;
    private TextView birthDateView;
    private TextView genderView;
    private TextView heightView;
    private TextView weightView;

    public static PersonalProfileFragment newInstance() {
        return new PersonalProfileFragment();
    }

    /**
     * Nothing happens when the guide pages to this fragment; the rows are already filled when the
     * view is built.
     */
    @Override
    public void onPageSelected() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_profile, container, false);
        personalData = new PersonalData();
        birthDateView = (TextView) view.findViewById(R.id.dateOfBirthLayout);
        genderView = (TextView) view.findViewById(R.id.genderLayout);
        heightView = (TextView) view.findViewById(R.id.heightLayout);
        weightView = (TextView) view.findViewById(R.id.weightLayout);

        // One callback serves all pickers: it ignores the picked value and redraws every row, so
        // the rows are always read back from personalData.
        final ValueSupplier<Object> refresh = new ValueSupplier<Object>() {
            @Override
            public void supply(Object value) {
                showValues();
            }
        };
        birthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets personalData itself, and the supplier only triggers the redraw;
                // gender, height and weight below follow the same pattern.
                new BirthDatePicker(personalData, new ValueSupplier<Date>() {
                    @Override
                    public void supply(Date value) {
                        refresh.supply(value);
                    }
                }).show(getContext(), getFragmentManager());
            }
        });
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GenderPicker(personalData, new ValueSupplier<PersonalData.GENDER>() {
                    @Override
                    public void supply(PersonalData.GENDER value) {
                        refresh.supply(value);
                    }
                }).show(getContext(), getFragmentManager());
            }
        });
        heightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HeightPicker(personalData, new ValueSupplier<Integer>() {
                    @Override
                    public void supply(Integer value) {
                        refresh.supply(value);
                    }
                }).show(getContext(), getFragmentManager());
            }
        });
        weightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WeightPicker(personalData, new ValueSupplier<Integer>() {
                    @Override
                    public void supply(Integer value) {
                        refresh.supply(value);
                    }
                }).show(getContext(), getFragmentManager());
            }
        });
        // Fills the rows once before returning, so the page shows the current values before any
        // picker is used.
        showValues();
        return view;
    }

    /**
     * Each row shows its label resource, a colon and the value. The birth date uses the device's
     * date format, the height is given in cm and the weight in kg.
     */
    private void showValues() {
        birthDateView.setText(getString(R.string.settings_personal_date) + ": "
                + DateFormat.getDateFormat(getContext()).format(personalData.getBirth()));
        genderView.setText(getString(R.string.settings_personal_gender) + ": "
                + getResources().getStringArray(R.array.dialog_gender_options)[personalData.getGender().ordinal()]);
        heightView.setText(getString(R.string.settings_personal_height) + ": " + personalData.getHeight() + " " + getString(R.string.cm));
        weightView.setText(getString(R.string.settings_personal_weight) + ": " + personalData.getWeight() + " " + getString(R.string.kg));
    }
}
