/*
 * A parcelable record of where a headset asset was at a given time and which event triggered the
 * record. Serial, Bluetooth name, pid, event, asset and time are fixed at construction. The
 * location fields start at 0 and are filled afterwards by setLocation or the single setters.
 * equals and hashCode cover every field, and the parcel form writes all of them in one fixed
 * order.
 */
package com.britetix.sport.core.model.findmyheadset;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class HeadsetPositionRecord implements Parcelable {

    /**
     * A latitude or longitude of 0 marks a record without a position; see hasLocation.
     */
    private double latitude = 0;
    private double longitude = 0;
    private double altitude = 0;
    private float accuracy = 0;
    private final int pid;
    private final String serialNumber;
    private final String btName;
    private final PositionEvent triggerEvent;
    private final HeadsetAsset asset;
    private final long time;

    /**
     * The location is not set here, so callers follow up with setLocation.
     */
    public HeadsetPositionRecord(String serialNumber, String btName, int pid,
                                 PositionEvent triggerEvent,
                                 HeadsetAsset asset,
                                 long time) {
        this.serialNumber = serialNumber;
        this.btName = btName;
        this.pid = pid;
        this.triggerEvent = triggerEvent;
        this.asset = asset;
        this.time = time;
    }


    /**
     * Copies all four values from the Location, so the argument must be non-null.
     */
    public void setLocation(Location lastKnownLocation) {
        setLatitude(lastKnownLocation.getLatitude());
        setLongitude(lastKnownLocation.getLongitude());
        setAltitude(lastKnownLocation.getAltitude());
        setAccuracy(lastKnownLocation.getAccuracy());
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getBtName() {
        return btName;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares the exact class, so an instance of a subclass never equals a
        // HeadsetPositionRecord.
        if (o == null || HeadsetPositionRecord.class != o.getClass()) return false;

        HeadsetPositionRecord that = (HeadsetPositionRecord) o;

        if (pid != that.pid) return false;
        if (time != that.time) return false;
        // Unlike ==, Double.compare treats NaN as equal to NaN and treats 0.0 as different from
        // -0.0.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (Double.compare(that.altitude, altitude) != 0) return false;
        if (Float.compare(that.accuracy, accuracy) != 0) return false;
        // serialNumber is dereferenced here and in hashCode, so both methods assume a non-null
        // serial, while btName may be null.
        if (!serialNumber.equals(that.serialNumber)) return false;
        if (btName != null ? !btName.equals(that.btName) : that.btName != null) return false;
        if (triggerEvent != that.triggerEvent) return false;
        return asset == that.asset;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getPid() {
        return pid;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Uses the 31-multiplier scheme over the same fields as equals. triggerEvent and asset are
     * dereferenced, so both must be non-null when hashing.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = serialNumber.hashCode();
        result = 31 * result + (btName != null ? btName.hashCode() : 0);
        result = 31 * result + pid;
        // Folds the 64-bit time into 32 bits by XOR of its high and low halves.
        result = 31 * result + (int) (time ^ (time >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(altitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // An accuracy of 0 adds 0, and so does -0.0f, because it compares equal to +0.0f.
        result = 31 * result + (accuracy != +0.0f ? Float.floatToIntBits(accuracy) : 0);
        result = 31 * result + triggerEvent.hashCode();
        result = 31 * result + asset.hashCode();
        return result;
    }

    public long getTime() {
        return time;
    }

    public PositionEvent getTriggerEvent() {
        return triggerEvent;
    }

    /**
     * Both coordinates must be non-zero, so a position on the equator or the prime meridian counts
     * as missing; for example, latitude 0.0 with longitude 12.5 gives false.
     */
    public boolean hasLocation() {
        return latitude != 0 && longitude != 0;
    }

    /**
     * Only latitude and longitude are reset. Altitude and accuracy keep their values and still
     * count in equals.
     */
    public void clearLocation() {
        latitude = 0;
        longitude = 0;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("HeadsetPositionRecord{");
        sb.append("serialNumber='").append(serialNumber).append('\'');
        sb.append(", pid=").append(pid);
        sb.append(", btName=").append(btName);
        sb.append(", triggerEvent=").append(triggerEvent);
        sb.append(", asset=").append(asset);
        sb.append(", time=").append(time);
        sb.append(", latitude=").append(latitude);
        sb.append(", longitude=").append(longitude);
        sb.append(", altitude=").append(altitude);
        sb.append(", accuracy=").append(accuracy);
        sb.append('}');
        return sb.toString();
    }

    public static final Parcelable.Creator<HeadsetPositionRecord> CREATOR = new Parcelable.Creator<HeadsetPositionRecord>() {
        @Override
        public HeadsetPositionRecord createFromParcel(Parcel source) {
            return new HeadsetPositionRecord(source);
        }

        @Override
        public HeadsetPositionRecord[] newArray(int size) {
            return new HeadsetPositionRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly, because changing one side
     * alone shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialNumber);
        dest.writeString(btName);
        dest.writeInt(pid);
        dest.writeLong(time);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(accuracy);
        // Enums are written as ordinals, with -1 for null; for example, SECONDARY_EARBUD is
        // written as 1, not its dbId 4. Reordering the enum constants therefore changes how
        // written parcels read back.
        dest.writeInt(triggerEvent==null?-1:triggerEvent.ordinal());
        dest.writeInt(asset==null?-1:asset.ordinal());
    }

    public double getAltitude() {
        return altitude;
    }

    public HeadsetAsset getAsset() {
        return asset;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Reads in the same order as writeToParcel, and an ordinal of -1 restores a null event or
     * asset.
     */
    protected HeadsetPositionRecord(Parcel in) {
        this.serialNumber = in.readString();
        this.btName = in.readString();
        this.pid = in.readInt();
        this.time = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.altitude = in.readDouble();
        this.accuracy = in.readFloat();
        int ord = in.readInt();
        this.triggerEvent = ord ==-1? null: PositionEvent.values()[ord];
        ord = in.readInt();
        this.asset = ord ==-1? null: HeadsetAsset.values()[ord];

    }
}
