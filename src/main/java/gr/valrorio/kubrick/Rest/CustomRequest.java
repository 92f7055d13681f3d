/*
 * Builds a Volley request that puts its params in the URL's query string, not in a body, so a POST
 * also sends them there. The reply bytes are parsed into a JSONObject, which is then handed to the
 * listener. The constructor has to finish the URL before super() runs, so withQuery is static.
 */
package gr.valrorio.kubrick.Rest;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley request that carries its params in the query string and reads the reply body as a
 * JSON object.
 */
public class CustomRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, withQuery(url, params), errorListener);
        this.listener = listener;
    }

    /**
     * Entries with a null value are skipped, and a null map throws on entrySet(). Uri.Builder
     * percent-encodes each key and value, so {q: "a b"} adds ?q=a%20b to the base address.
     */
    private static String withQuery(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, and HttpHeaderParser falls
            // back to its own default when no charset is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A charset the platform doesn't know, or a body that is not a JSON object, reaches
            // the error listener as a ParseError instead of throwing.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
