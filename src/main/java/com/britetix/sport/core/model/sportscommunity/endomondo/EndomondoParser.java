/*
 * Turns the plain-text login response into a LoginResponse. The first line is read as the status
 * word. If the status is OK, each later line is split into key and value and stored on the result;
 * for any other status, parsing stops after that first line. Empty input has no lines and yields
 * null.
 */
package com.britetix.sport.core.model.sportscommunity.endomondo;

import android.support.v4.util.Pair;

import com.britetix.sport.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class EndomondoParser {


    /**
     * Splits at the first '=' only, so "authToken=a=b" gives ("authToken", "a=b"). A line with no
     * '=' becomes ("responseCode", line).
     */
    private Pair<String, String> parsePair(String tempLine) {
        String[] pair = tempLine.split("=", 2);

        Pair<String, String> result;

        if (pair.length == 1) {
            result = new Pair<>("responseCode", pair[0]);
        } else {
            result = new Pair<>(pair[0], pair[1]);
        }

        return result;
    }

    public LoginResponse parse(String response) {
        try (BufferedReader buffer = new BufferedReader(new StringReader(response))) {

            LoginResponse result = null;
            String tempLine = buffer.readLine();
            boolean hasOkResponse = false;

            while (tempLine != null) {
                Pair<String, String> pair = parsePair(tempLine);

                if (!hasOkResponse) {
                    // Uses the value part, so a bare "OK" line and a line such as "status=OK" both
                    // read as OK.
                    EndomondoApiResponseCodes code = EndomondoApiResponseCodes.parseResponseCode(pair.second);
                    result = new LoginResponse(code);
                    // The result then holds only the non-OK code, and later lines are ignored.
                    if (code != EndomondoApiResponseCodes.OK) {
                        // nothing more to parse
                        break;
                    }
                    hasOkResponse = true;
                } else {
                    // Runs only after an OK status line, so result is never null here.
                    result.set(pair.first, pair.second);
                }
                tempLine = buffer.readLine();
            }

            return result;
        } catch (IOException e) {
            Logger.error(EndomondoParser.class.getSimpleName(), e.getMessage());
            return null;
        }
    }
}
