/*
 * Lists strings in a single-choice row layout that also has a delete control, and reports the
 * position of the row whose delete control is clicked to the registered DeleteListener.
 */
package com.britetix.sport.core.ui.findmyheadset;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.britetix.sport.R;

class HeadsetChoiceAdapter extends ArrayAdapter<String> {
    private DeleteListener listener;

    public HeadsetChoiceAdapter(Context context) {
        super(context, R.layout.view_singlechoice_with_delete, android.R.id.text1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        View actionDelete = view.findViewById(R.id.actionDelete);
        actionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onDelete(position);
                }
            }
        });
        return view;
    }

    public void setOnDeleteListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener {
        void onDelete(int position);
    }
}
