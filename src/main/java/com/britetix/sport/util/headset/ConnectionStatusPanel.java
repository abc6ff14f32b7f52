/*
 * Holds the icon, colour and message resource ids shown for a connection status, and passes them
 * between Android components as a Parcelable. The static factory fills in defaults for an unknown
 * or empty message.
 */
package com.britetix.sport.util.headset;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetix.sport.R;

public class ConnectionStatusPanel implements Parcelable {

    private int iconResId;
    private int colorResId;
    /**
     * Starts as the empty string resource; icon and colour start at 0.
     */
    private int messageResId = R.string.empty_string;

    public ConnectionStatusPanel() {

    }

    /**
     * A status of 0 or the empty string resource becomes the "unknown" message; icon and colour
     * are always set to the same fixed ids.
     */
    public static ConnectionStatusPanel createForStatus(int statusStringResId) {
        ConnectionStatusPanel connectionStatusPanel = new ConnectionStatusPanel();

        connectionStatusPanel
                .setMessageResId(
                        statusStringResId != 0 && statusStringResId != R.string.empty_string ?
                                statusStringResId :
                                R.string.support_technical_unknown);
        connectionStatusPanel.setIconResId(2131230965);
        connectionStatusPanel.setColorResId(2131230966);

        return connectionStatusPanel;
    }

    public void copyFrom(ConnectionStatusPanel copyFrom) {
        iconResId = copyFrom.getIconResId();
        colorResId = copyFrom.getColorResId();
        messageResId = copyFrom.getMessageResId();
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getColorResId() {
        return colorResId;
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes icon, colour, message in that order; the Parcel constructor must read them back in
     * the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.iconResId);
        dest.writeInt(this.colorResId);
        dest.writeInt(this.messageResId);
    }

    protected ConnectionStatusPanel(Parcel in) {
        this.iconResId = in.readInt();
        this.colorResId = in.readInt();
        this.messageResId = in.readInt();
    }

    public static final Parcelable.Creator<ConnectionStatusPanel> CREATOR = new Parcelable.Creator<ConnectionStatusPanel>() {
        @Override
        public ConnectionStatusPanel createFromParcel(Parcel source) {
            return new ConnectionStatusPanel(source);
        }

        @Override
        public ConnectionStatusPanel[] newArray(int size) {
            return new ConnectionStatusPanel[size];
        }
    };

    public int getMessageResId() {
        return messageResId;
    }

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
    }
}
