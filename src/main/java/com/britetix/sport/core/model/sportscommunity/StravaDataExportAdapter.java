/*
 * Export settings for Strava uploads. Exports use the TCX format, and modifyValues halves the step
 * rate of the overall metrics and of each graph point that has one. Extras are whatever was last
 * passed to setExtras.
 */
package com.britetix.sport.core.model.sportscommunity;

import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.export.SessionExporter;
import com.britetix.sport.core.model.export.SessionExporterFactory;

import java.io.Serializable;
import java.util.List;

public class StravaDataExportAdapter implements SessionExporter.ExportSettings {

    /**
     * Null until setExtras is called, which is the case for adapters that come straight from
     * SportsCommunityAdapterFactory.
     */
    private Serializable extras;
    
    @Override
    public SessionExporterFactory.FORMAT getFormat() {
        return SessionExporterFactory.FORMAT.TCX;
    }
    
    @Override
    public Serializable getExtras(){
        return extras;
    }

    @Override
    public void modifyValues(List<SessionMetrics> graphPoints, SessionMetrics overallPoint) {

        //Halve the step rate of the overall point and of every graph point
        if(overallPoint != null && overallPoint.hasValue(ValueType.STEPRATE)){
            // For example, an overall step rate of 180 becomes 90; points without a step rate
            // value are left unchanged.
            overallPoint.setStepRate(overallPoint.getStepRate()/2);
        }

        if(graphPoints != null){
            for (SessionMetrics graphpoint : graphPoints) {
                if(graphpoint.hasValue(ValueType.STEPRATE)){
                    graphpoint.setStepRate(graphpoint.getStepRate()/2);

                }
            }
        }
    }

    public void setExtras(Serializable extras) {
        this.extras = extras;
    }
}
