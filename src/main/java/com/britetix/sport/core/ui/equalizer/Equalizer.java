/*
 * Contract for an equalizer that is opened, queried asynchronously through listeners, adjusted by
 * one basic slider or per band, then released and closed.
 */
package com.britetix.sport.core.ui.equalizer;

public interface Equalizer {
    
    public enum State {
        ADVANCED, BASIC
    }
    
    public void open();
    
    public void fetchBands(EqualizerListener listener);

    public void fetchState(EqualizerListener listener);

    public void setBasicPosition(float positionX0);
    
    public void setBand(int index, float value);

    public void reset();

    void release();

    void close();

    public int getBandCount();
}
