/*
 * Wraps a server JSON reply as public fields: the raw text, the parsed map, a status code, a
 * message and a success flag. The constructor only parses the map and records the status. parse()
 * also resolves the action, unwraps a nested "data" map and clears success when the status is not
 * SUCCESS_STATUS.
 */
package api;

import app.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ApiResponse {

    /**
     * parse() treats only this status as success; any other value clears success and copies the
     * server's message.
     */
    public static final int SUCCESS_STATUS = 1;

    public int status;
    public boolean success = false;
    public String message;
    public String json;
    public Map<String, Object> data;
    public ActionType action;

    public ApiResponse() {

    }

    public ApiResponse(String json) {

        try {
            json = new String(json.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.json = json;
        try {

            data = JsonParser.parseToMap(json);
            if (data != null && data.size() > 0) {
                // Expects "responsestatus" as a string; a number fails the cast and a missing
                // value fails parseInt, and both end in the format-error branch.
                status = Integer.parseInt((String) data.get("responsestatus"));
                message = (String) data.get("message");
                // Unlike parse(), success here means only that the JSON gave a non-empty map; the
                // status is not checked.
                success = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            message="json格式错误，无法解析";
        }
    }


    public static ApiResponse parse(String json) {
        ApiResponse response = new ApiResponse();
        response.json = json;
        try {
            response.data = JsonParser.parseToMap(json);
            if (response.data != null && response.data.size() > 0) {
                // An absent action turns into the text "null", which valueOf rejects, so the reply
                // is reported as a format error.
                response.action = ActionType.valueOf("" + response.data.get("action"));
                response.status = Integer.parseInt((String) response.data.get("responsestatus"));
                response.success = true;
                try {
                    // Replaces the outer map with the nested "data" map; an absent one, or a
                    // non-map value (which throws here), keeps the outer map.
                    if (response.data.get("data") != null) {
                        response.data = (Map<String, Object>) response.data.get("data");
                    }
                } catch (Exception ex) {
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            response.success = false;
            response.message="json格式错误，无法解析";
            return response;
        }

        // The message is read from data after unwrapping, so it comes from the nested map when one
        // replaced the outer map.
        if (response.status != SUCCESS_STATUS) {
            response.message = (String) response.data.get("message");
            response.success = false;
        }
        return response;
    }

}
