/*
 * Builds and parses the JSON messages that carry one action and two optional string parameters.
 * createSGearRequest writes a flat object with the keys "action", "param1" and "param2" and
 * returns its text. parseSGearRequest reads those same keys back into the public fields.
 */
package fr.synonia.nrj.gear;

import org.json.JSONException;
import org.json.JSONObject;

public class SGearRequest {
    private static final String TAG = SGearRequest.class.getSimpleName();

    public String action;
    public String param1;
    public String param2;

    /**
     * Null params are written as JSON null rather than left out, so the output always has all
     * three keys, e.g. (PlayRadio, "x", null) gives action "playradio", param1 "x" and param2
     * null.
     */
    public static String createSGearRequest(SGearConstants.Action action, String param1, String param2) {
        JSONObject request = new JSONObject();
        try {
            request.put("action", action != null ? action.getString() : SGearConstants.Action.Unknown);
            request.put("param1", param1 == null ? JSONObject.NULL : param1);
            request.put("param2", param2 == null ? JSONObject.NULL : param2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request.toString();
    }

    /**
     * Absent keys leave fields null. Keys holding JSON null pass has(); for the params they are
     * skipped so those fields stay null.
     */
    public static SGearRequest parseSGearRequest(JSONObject json) throws JSONException {
        SGearRequest request = new SGearRequest();
        if (json.has("action")) {
            request.action = json.getString("action");
        }
        if (json.has("param1") && !json.isNull("param1")) {
            request.param1 = json.getString("param1");
        }
        if (json.has("param2") && !json.isNull("param2")) {
            request.param2 = json.getString("param2");
        }
        return request;
    }
}
