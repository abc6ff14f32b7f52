/*
 * Uploads an exported workout file to the Endomondo track endpoint and maps the outcome to an
 * upload state. upload hands the token and the export extra to uploadTrack. uploadTrack builds the
 * query URL from the extra, sends the file as the raw POST body and reads the whole response.
 * Network-type exceptions become UPLOADED_ERROR_NETWORK; any other exception, or an HTTP status of
 * 400 or more, becomes UPLOADED_ERROR_UNKNOWN.
 */
package com.britetix.sport.core.model.sportscommunity.endomondo;

import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadState;
import com.britetix.sport.core.model.sportscommunity.strava.AuthResponse;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.IdGenerator;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

public class EndomondoApi {

    SportsCommunityUploadState upload(AuthResponse tokenResponse, File archivedResult, Serializable exportExtra) {
        return uploadTrack(archivedResult, tokenResponse.getAccessToken(), exportExtra);
    }

    /**
     * Copies the file in 4096-byte chunks, then appends crlf. The body is therefore the file bytes
     * plus those two characters.
     */
    public void addFilePart(File uploadFile, String crlf, DataOutputStream request) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(uploadFile);
        int bytesRead;
        int bufferSize = 4096;
        byte[] buffer = new byte[bufferSize];
        while ((bytesRead = fileInputStream.read(buffer)) != -1) {
            request.write(buffer, 0, bytesRead);
        }
        fileInputStream.close();

        request.writeBytes(crlf);
        request.flush();
    }

    private SportsCommunityUploadState uploadTrack(File workout, String token, Serializable exportExtra) {
        // Built outside the try block, so a ClassCastException from buildTrackUrl escapes this
        // method instead of becoming an error state.
        String track = buildTrackUrl(AppUtils.serverUrl("https://partnerapi.endomondo.com/mobile/track?"), token, exportExtra);

        StringBuilder response = new StringBuilder();
        BufferedReader in;
        int responseCodeInt;
        try {
            URL trackURL = new URL(track);
            HttpURLConnection conn = (HttpURLConnection) trackURL.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            OutputStream outputStream = conn.getOutputStream();
            DataOutputStream request = new DataOutputStream(outputStream);

            String crlf = "\r\n";
            // The body is the bare file content with no multipart boundaries, matching the
            // octet-stream content type.
            addFilePart(workout, crlf, request);
            request.flush();
            request.close();

            responseCodeInt = conn.getResponseCode();

            // For statuses of 400 or more, HttpURLConnection serves the body through
            // getErrorStream, and getInputStream would throw.
            if (responseCodeInt >= 400) {
                in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            } else {
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            }

            String tempLine;
            // readLine drops the line breaks. The returned state depends only on the status code,
            // not on this text.
            while ((tempLine = in.readLine()) != null) {
                response.append(tempLine);
            }
            conn.disconnect();
        } catch (SSLHandshakeException | SocketException | SocketTimeoutException | UnknownHostException e) {
            Logger.error("EndomondoApi", "Failed to upload because of network: " +  e.getMessage(), e);
            return SportsCommunityUploadState.UPLOADED_ERROR_NETWORK;
        } catch (Exception e) {
            Logger.error("EndomondoApi", "Failed to upload", e);
            return SportsCommunityUploadState.UPLOADED_ERROR_UNKNOWN;
        }

        return responseCodeInt >= 400 ? SportsCommunityUploadState.UPLOADED_ERROR_UNKNOWN : SportsCommunityUploadState.UPLOADED_SUCCESS;
    }

    private String buildTrackUrl(String prefix, String authToken, Serializable exportExtra) {
        // Expects an EndomondoExtra or null. With null, only workoutId, authToken and gzip are
        // sent.
        EndomondoDataExportAdapter.EndomondoExtra extra = (EndomondoDataExportAdapter.EndomondoExtra) exportExtra;
        StringBuilder url = new StringBuilder(prefix);
        // A new workout id is generated on every call, so repeating an upload sends a different
        // id.
        url.append("workoutId=" + String.valueOf(IdGenerator.generateId()));

        if (extra != null) {
            url.append("&duration=" + extra.durationInSeconds);
            url.append("&sport=" + extra.activity.getEndomondoId());
            url.append("&calories=" + extra.calories);
            // For example, an extra of 1800, RUNNING, 250 and 0 gives
            // "...track?workoutId=<id>&duration=1800&sport=0&calories=250&authToken=<token>&gzip=true",
            // with no average heart rate.
            if (extra.hearthRateAverage > 0) {
                url.append("&hearthRateAvg=" + extra.hearthRateAverage);
            }
        }
        url.append("&authToken=" + authToken);
        url.append("&gzip=true");
        return url.toString();
    }

}
