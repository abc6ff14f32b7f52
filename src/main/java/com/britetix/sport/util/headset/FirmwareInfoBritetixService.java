package com.britetix.sport.util.headset;

import com.cylarex.jabraservice.FirmwareInfo;
import com.cylarex.jabraservice.LanguageDefinition;
import com.cylarex.jabraservice.OtaProgress;

/**
 * A class holding the firmware information about a headset collected from the headset service.
 * <p/>
 * <strong>Thread Safety</strong>: This class is NOT thread safe!
 */

class FirmwareInfoBritetixService {

    private FirmwareInfo firmwareInfo;
    private OtaState otaState;
    private OtaProgress progress;
    private FirmwareInfo pendingFirmwareInfo;
    private Validity validity;

    /**
     * Starts with no information, no OTA in progress and empty placeholder objects rather than
     * nulls.
     */
    FirmwareInfoBritetixService(){
        reset();
    }

    /**
     * Reset all data for this firmware info.
     */
    public void reset(){
        firmwareInfo = new FirmwareInfo();
        validity = Validity.NO_INFO;

        progress = new OtaProgress();
        pendingFirmwareInfo = new FirmwareInfo();
        otaState = OtaState.NONE;
    }

    /**
     * Resets only the OTA related data; the firmware info and its validity are left untouched.
     */
    public void resetOtaState(){
        progress = new OtaProgress();
        pendingFirmwareInfo = new FirmwareInfo();
        otaState = OtaState.NONE;
    }


    /** Get the current firmware information for this headset. */
    public FirmwareInfo getFirmwareInfo() {
        return firmwareInfo;
    }

    /** Get the Over-the-Air state for this headset. */
    public OtaState getOtaState() {
        return otaState;
    }

    /** Get the progress of any ongoing OTA process. */
    public OtaProgress getProgress() {
        return progress;
    }


    /** Get the pending firmware information available after an OTA install, if any. */
    public FirmwareInfo getPendingFirmwareInfo() {
        return pendingFirmwareInfo;
    }

    /** Get the validity of the firmware information. */
    public Validity getValidity() {
        return validity;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("FirmwareInfoBritetixService{");
        sb.append("validity=").append(validity);
        sb.append(", otaState=").append(otaState);
        sb.append(", fwInfo=");
        appendFirmwareInfo(sb, firmwareInfo);
        sb.append(", progress=");
        appendProgress(sb, progress);
        sb.append('}');

        return sb.toString();
    }

    /**
     * Null arguments leave the stored value unchanged, so a caller can update only one of the two.
     */
    public void updateProgressAndInfo(OtaProgress progress, FirmwareInfo pendingInfo) {
        if( progress != null) {
            this.progress = progress;
        }
        if( pendingInfo != null) {
            this.pendingFirmwareInfo = pendingInfo;
        }
    }

    /**  Set the firmware information and derive the validity from it. */
    public void setFirmwareInfo(FirmwareInfo info) {
        // info must not be null, since isValid is called on it directly.
        firmwareInfo = info;
        validity = info.isValid() ? Validity.VALID_INFO : Validity.INVALID_INFO;
    }

    public void setOtaState(OtaState otaState) {
        this.otaState = otaState;
    }

    /**
     * The label says otaState but the text that follows is the progress details.
     */
    public static StringBuffer appendOtaDetails(StringBuffer sb, OtaProgress otaProgress, FirmwareInfo pendingFwInfo){
        sb.append("otaState=");
        appendProgress(sb, otaProgress);
        sb.append(", fwInfo=");
        appendFirmwareInfo(sb, pendingFwInfo);

        return sb;
    }

    public static StringBuffer appendProgress(StringBuffer sb, OtaProgress progress) {
        sb.append("OtaProgress{");
        if (progress != null) {
            sb.append("itemNumber=").append(progress.itemNumber);
            sb.append(", itemCount=").append(progress.itemCount);
            sb.append(", progressPct=").append(progress.progressPct);
            sb.append(", status=").append(progress.status);
            sb.append(", error=").append(progress.error);
        } else {
            sb.append("null");
        }
        sb.append("}");
        return sb;
    }



    /**
     * Accepts null and prints "null"; fwInfo.languages must not be null when fwInfo is not.
     */
    public static StringBuffer appendFirmwareInfo(StringBuffer sb, FirmwareInfo fwInfo) {
        sb.append("FirmwareInfo{");

        if (fwInfo != null) {
            sb.append("version=").append(fwInfo.version);

            sb.append(", lang=( ");
            for (LanguageDefinition ld : fwInfo.languages) {
                sb.append(ld.code).append("|").append(ld.name).append(" ");
            }
            sb.append(")");
            sb.append(", productName=").append(fwInfo.productName);
            sb.append(", releaseDate=").append(fwInfo.releaseDate);
            sb.append(", supportsOTA=").append(fwInfo.supportsOTA);
            sb.append(", supportUrl=").append(fwInfo.supportUrl);
            sb.append(", idValid()=").append(fwInfo.isValid());
        } else {
            sb.append("null");
        }
        sb.append('}');
        return sb;

    }

    /**
     * Validity of the stored firmware information.
     */
    public enum Validity {
        NO_INFO, // Information has not been received from headset
        INVALID_INFO, // The info object is untrusted
        VALID_INFO  // Info object should be trusted
    }

    /**
     * Enum for remote headset update state.
     */
    public enum OtaState {
        NONE, // No OTA is in progress
        STARTED, // OTA has been started and is in progress
        READY_TO_INSTALL  // OTA completed and is ready to install
    }
}
