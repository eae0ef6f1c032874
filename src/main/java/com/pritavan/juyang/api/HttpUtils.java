/*
 * Wraps one shared OkHttp client for asynchronous JSON requests and posts every result back
 * through a Handler to the thread that called init. get, post, put and delete all go through
 * enqueueCall, which builds the request, logs only lengths and header names, and enqueues it. init
 * must run before any request: without a client the request is skipped, and without the handler no
 * result can be delivered. A 200 reply whose JSON code is 0, or whose text is not a JSON object,
 * counts as success. Other codes and transport errors reach onFailed.
 */
package com.pritavan.juyang.api;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求
 */
public class HttpUtils {

    private static final String TAG = "lyy-HttpUtils";

    private static OkHttpClient mHttpClient;

    /**
     * Created in init without a Looper argument, so it binds to the calling thread's Looper.
     * Listener callbacks run on that thread, which therefore needs a Looper, such as the main
     * thread.
     */
    private static Handler mHandler;

    public final static MediaType MEDIA_TYPE_JSON
            = MediaType.parse("application/json; charset=utf-8");
    public final static MediaType MEDIA_TYPE_IMAGE
            = MediaType.parse("image/pjpeg");

    public static final String GET = "get";
    public static final String POST = "post";
    public static final String PUT = "put";
    public static final String DELETE = "delete";

    private HttpUtils() {

    }

    /**
     * Each field is created only once, so repeated calls keep the first handler and client.
     * Connect, write and read timeouts are 5 seconds each.
     */
    public static void init() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mHttpClient == null) {
            mHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static void get(String url, Map<String, String> headers, OnHttpListener listener) {
        enqueueCall(GET, url, null, headers, listener);
    }

    public static void post(String url, JSONObject body, Map<String, String> headers, OnHttpListener listener) {
        enqueueCall(POST, url, body, headers, listener);
    }

    public static void put(String url, JSONObject body, Map<String, String> headers, OnHttpListener listener) {
        enqueueCall(PUT, url, body, headers, listener);
    }

    public static void delete(String url, JSONObject body, Map<String, String> headers, OnHttpListener listener) {
        enqueueCall(DELETE, url, body, headers, listener);
    }

    /**
     * Does nothing for a null listener; otherwise it moves onSuccess off the OkHttp worker thread
     * onto the handler's thread.
     */
    private static void listenerOnSuccess(final OnHttpListener listener, final String response) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(response);
                    Log.i(TAG, "success, length: " + (response == null ? 0 : response.length()));
                }
            });
        }
    }

    /**
     * Same thread handoff as the success path, passing the code and message through unchanged.
     */
    private static void listenerOnFailure(final OnHttpListener listener, final int code, final String msg) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(code, msg);
                    Log.i(TAG, "failed:" + code + "," + msg);
                }
            });
        }
    }

    /**
     * Keeps only the names, e.g. headers A and B give "A=***;B=***;", in the map's iteration
     * order.
     */
    private static String mapToString(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        for (String key : map.keySet()) {
            sb.append(key);
            sb.append("=");
            // header values carry tokens, so only the names are logged
            sb.append("***");
            sb.append(";");
        }
        return sb.toString();
    }

    private static void enqueueCall(String action, String url, JSONObject body, Map<String, String> header,
                                    final OnHttpListener listener) {
        Log.i(TAG, action + ":" + url);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (header != null) {
            Log.i(TAG, "header:" + mapToString(header));
            for (String key : header.keySet()) {
                builder.addHeader(key, header.get(key));
            }
        }
        // A null body becomes the empty string, so POST, PUT and DELETE always send a JSON-typed
        // body, which may be empty.
        String b = (body == null ? "" : body.toString());
        // the body may carry passwords and tokens, so only its size is logged
        Log.i(TAG, "body length:" + b.length());
        // action must be one of the four constants; any other string leaves the builder's default
        // GET.
        switch (action) {
            case GET:
                builder.get();
                break;
            case POST:
                builder.post(RequestBody.create(MEDIA_TYPE_JSON, b));
                break;
            case PUT:
                builder.put(RequestBody.create(MEDIA_TYPE_JSON, b));
                break;
            case DELETE:
                builder.delete(RequestBody.create(MEDIA_TYPE_JSON, b));
                break;
        }
        Request request = builder.build();
        // If init never ran, the request is not sent and the listener is never called.
        if (mHttpClient != null) {
            mHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // Transport errors such as timeouts or no connection report code -1 with a
                    // null message.
                    listenerOnFailure(listener, -1, null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int code = response.code();
                    // string() reads the whole body and closes it, so the body can be read only
                    // once.
                    String resultStr = response.body().string();
                    Log.i(TAG, "onResponse: " + code + ", length:" + resultStr.length());
                    if (code == 200) {
                        try {
                            JSONObject j = new JSONObject(resultStr);
                            // optInt gives 0 when code is absent, so a JSON reply with no code
                            // counts as success; e.g. {"code":9,"msg":"x"} gives onFailed(9, "x").
                            if (j.optInt("code") == 0) {
                                listenerOnSuccess(listener, resultStr);
                            } else {
                                listenerOnFailure(listener, j.optInt("code"), j.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A 200 reply that is not a JSON object is still passed on as success,
                            // as raw text.
                            listenerOnSuccess(listener, resultStr);
                        }
                    } else {
                        // Any non-200 status passes the HTTP status code and the raw body text.
                        listenerOnFailure(listener, code, resultStr);
                    }
                }
            });
        }
    }

    /**
     * Both methods run on the handler's thread; onSuccess receives the raw response text, not a
     * parsed object.
     */
    public interface OnHttpListener {
        void onSuccess(String msg);

        void onFailed(int code, String msg);
    }

}
