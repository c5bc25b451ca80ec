/*
 * Wraps one form POST in a Volley StringRequest and routes the outcome to listener. The success
 * path parses the body with ApiResponse.parse, and the error path builds an ApiResponse itself.
 * Each path stamps the request's ActionType where needed, so one listener can tell its requests
 * apart.
 */
package api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import application.HomeWorkCatApplication;

/**
 * Posts form fields through the shared Volley queue. Every reply that parses into a known action
 * goes to listener.onSuccess, whatever its status, since the screens check status themselves;
 * network errors and unreadable replies go to listener.onFailure.
 */
public class RequestHelper {

    /**
     * Must be set before post, since both callbacks call it without a null check. BaseFragment
     * sets it to itself.
     */
    public ResponseListener listener;

    public void post(String url, final Map<String, String> params, final ActionType action) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                ApiResponse response = ApiResponse.parse(json);
                // A reply whose action did not come out of parsing gets the requested action
                // filled in, so onFailure still knows which call failed.
                if (response.action == null) {
                    response.action = action;
                    listener.onFailure(response);
                } else {
                    listener.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ApiResponse response = new ApiResponse();
                response.action = action;
                // BaseFragment.onFailure shows this text as a toast.
                response.message = "网络请求失败，请稍后重试";
                listener.onFailure(response);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these fields into the POST body.
                return params;
            }
        };
        // A 15-second timeout, zero retries and a backoff multiplier of 1 give one attempt. A
        // timeout ends in onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1f));
        HomeWorkCatApplication.getRequestQueue().add(request);
    }
}
