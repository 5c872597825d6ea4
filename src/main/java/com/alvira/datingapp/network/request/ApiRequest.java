/*
 * Base class for backend calls: a subclass constructor fixes the HTTP method and path and adds
 * parameters, then call or execute sends the request and gives the parsed result or errors to a
 * ResponseCallback. Parameters go into the URL query for GET and into a multipart form body for
 * POST. Just before sending, clientHash and userId from AppState are appended, the URL is
 * rewritten and a User-Agent header is added. The response body is read as a JSON object and
 * handed to the subclass's ResponseParser, and backend errors about the client hash or the user
 * reset stored app state.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.chat.TrackingRepository;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.network.error.ErrorMessageException;
import com.alvira.datingapp.api.response.BackendException;
import com.alvira.datingapp.api.response.ErrorCode;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.api.response.parser.ResponseParser;
import com.alvira.datingapp.date.NetworkUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class ApiRequest<T> {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * A single client with 120-second connect, write and read timeouts is shared by every request
     * of every subclass.
     */
    private static final OkHttpClient httpClient;
    private final Context context;
    /**
     * Set once any non-empty parameter or file is added; buildRequest attaches the multipart body
     * for POST only when this is true.
     */
    private boolean hasBody;
    private String httpMethod;
    private final ResponseParser<T> responseParser;
    private final MultipartBody.Builder multipartBuilder;
    /**
     * Starts as base URL plus path; query parameters are appended to it until buildRequest reads
     * it.
     */
    private final HttpUrl.Builder urlBuilder;

    public static final class Companion {
        private Companion() {
        }

        public final OkHttpClient getHttpClient() {
            return ApiRequest.httpClient;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(120, TimeUnit.SECONDS);
        builder.writeTimeout(120, TimeUnit.SECONDS);
        builder.readTimeout(120, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    public ApiRequest(Context context2, String method, String path, ResponseParser<T> responseParser, boolean authRequired) {
        Intrinsics.checkParameterIsNotNull(context2, "context");
        Intrinsics.checkParameterIsNotNull(method, "method");
        Intrinsics.checkParameterIsNotNull(path, "path");
        Intrinsics.checkParameterIsNotNull(responseParser, "responseParser");
        this.context = context2;
        this.httpMethod = method;
        this.responseParser = responseParser;
        MultipartBody.Builder create = new MultipartBody.Builder();
        create.setType(MultipartBody.FORM);
        Intrinsics.checkExpressionValueIsNotNull(create, "MultipartBody.Builder().\u2026tType(MultipartBody.FORM)");
        this.multipartBuilder = create;
        // The base URL can be overridden through the system property api.base.url; the path is
        // concatenated as is, so it must begin with "/", as in "/chat/getChat".
        String baseUrl = getBaseUrl();
        HttpUrl url = HttpUrl.parse(baseUrl + path);
        if (url != null) {
            HttpUrl.Builder newBuilder = url.newBuilder();
            Intrinsics.checkExpressionValueIsNotNull(newBuilder, "HttpUrl.parse(baseUrl + path)!!.newBuilder()");
            this.urlBuilder = newBuilder;
            return;
        }
        // A path that does not form a parseable URL makes the constructor throw instead of leaving
        // urlBuilder unset.
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * Bit 1 of mask means callback was left out and becomes null, and bit 2 means checkNetwork was
     * left out and becomes true; for example mask 3 gives call(null, true).
     */
    public static void call$default(ApiRequest apiRequest, ResponseCallback callback, boolean checkNetwork, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: call");
        }
        apiRequest.call((mask & 1) != 0 ? null : callback, (mask & 2) != 0 ? true : checkNetwork);
    }

    public final void execute(ResponseCallback<T> callback) {
        call(callback, true);
    }

    public final void execute(ResponseCallback<T> callback, boolean checkNetwork) {
        call(callback, checkNetwork);
    }

    /**
     * Runs on the worker thread just before buildRequest, so the values are the AppState ones at
     * send time, and they always go into the URL query whatever the method.
     */
    private final void addAuthParams() {
        if (hasClientHash()) {
            this.urlBuilder.addQueryParameter("clientHash", AppState.Companion.get(this.context).getClient().getClientHash());
        }
        if (hasUserId()) {
            HttpUrl.Builder builder = this.urlBuilder;
            User user = AppState.Companion.getInstance(this.context).getUser();
            builder.addQueryParameter("userId", user != null ? user.getUserId() : null);
        }
    }

    private final String getBaseUrl() {
        return System.getProperty("api.base.url", "https://api.service.example");
    }

    public final ResponseParser<T> getResponseParser() {
        return this.responseParser;
    }

    protected final Context getContext() {
        return this.context;
    }

    /**
     * Null and empty hashes both count as absent, so no clientHash parameter is added then.
     */
    protected final boolean hasClientHash() {
        return !TextUtils.isEmpty(AppState.Companion.getInstance(this.context).getClient().getClientHash());
    }

    protected final boolean hasUserId() {
        return AppState.Companion.getInstance(this.context).getUser() != null;
    }

    /**
     * Numeric and boolean values are sent as their String.valueOf text, e.g. 2.5 becomes "2.5" and
     * true becomes "true".
     */
    public final void addParam(String key, double value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        addStringParam(key, String.valueOf(value));
    }

    public final void addParam(String key, int value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        addStringParam(key, String.valueOf(value));
    }

    public final void addParam(String key, long value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        addStringParam(key, String.valueOf(value));
    }

    public final void addParam(String key, boolean value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        addStringParam(key, String.valueOf(value));
    }

    /**
     * Empty names are ignored; names starting with lowercase "http" are sent as plain string
     * parameters, and anything else is read as a local file.
     */
    public final void addFile(String key, String fileName) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        if (!TextUtils.isEmpty(fileName)) {
            this.hasBody = true;
            if (StringsKt.startsWith(fileName, "http", false)) {
                addStringParam(key, fileName);
            } else {
                // Every "file:" is removed, so "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg", which
                // is used both as the part's file name and as the file to read, labelled
                // image/jpeg.
                String filePath = StringsKt.replace(fileName, "file:", "", false);
                // The part goes into the multipart body whatever the method, so it only reaches
                // the server when the request is a POST.
                this.multipartBuilder.addFormDataPart(key, filePath, RequestBody.create(MediaType.parse("image/jpeg"), new File(filePath)));
            }
        }
    }

    /**
     * An empty key or a null or empty value is skipped entirely; for methods other than GET and
     * POST the value is dropped, though hasBody is still set.
     */
    public final void addStringParam(String key, String value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        if (!TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(value)) {
                this.hasBody = true;
                if (Intrinsics.areEqual((Object) this.httpMethod, (Object) "GET")) {
                    this.urlBuilder.addQueryParameter(key, value);
                }
                if (Intrinsics.areEqual((Object) this.httpMethod, (Object) "POST")) {
                    MultipartBody.Builder builder = this.multipartBuilder;
                    if (value == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    builder.addFormDataPart(key, value);
                }
            }
        }
    }

    public final Request buildRequest() {
        String url = this.urlBuilder.build().uri().toString();
        Intrinsics.checkExpressionValueIsNotNull(url, "urlBuilder.build().uri().toString()");
        // If the URL has a query, every "?" becomes "/", else a "/" is appended; for example
        // ".../chat/getChat?limit=20" becomes ".../chat/getChat/limit=20", and
        // ".../tracking/setTrackingValues" becomes ".../tracking/setTrackingValues/".
        String urlString = StringsKt.indexOf((CharSequence) url, "?", 0, false) >= 0 ? StringsKt.replace(url, "?", "/", false) : url + "/";
        Request.Builder req = new Request.Builder();
        req.url(urlString);
        req.addHeader("User-Agent", AppState.Companion.get(this.context).getClient().getUserAgent());
        // A POST with no parameters gets no body, and OkHttp's builder then defaults to GET.
        if (Intrinsics.areEqual((Object) this.httpMethod, (Object) "POST") && this.hasBody) {
            req.post(this.multipartBuilder.build());
        }
        Request request = req.build();
        Intrinsics.checkExpressionValueIsNotNull(request, "req.build()");
        return request;
    }

    /**
     * Each call starts a new thread for the network check and request building, and enqueue hands
     * the request to OkHttp's own threads, so callbacks never run on the main thread and UI work
     * must be posted back to it.
     */
    public final void call(final ResponseCallback<T> callback, final boolean checkNetwork) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // With checkNetwork false the request is attempted even offline and any failure
                // arrives through onFailure instead.
                if (checkNetwork && !NetworkUtils.Companion.isOnline(ApiRequest.this.getContext())) {
                    if (callback != null) {
                        callback.onError(new ErrorMessageException("No network detected!"));
                    }
                } else {
                    ApiRequest.this.addAuthParams();
                    Request request = ApiRequest.this.buildRequest();
                    ApiRequest.Companion.getHttpClient().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                ResponseBody body = response != null ? response.body() : null;
                                String str = body != null ? body.string() : null;
                                ResponseParser<T> parser = ApiRequest.this.getResponseParser();
                                Context context = ApiRequest.this.getContext();
                                // A missing body or one that is not a JSON object throws here and
                                // is reported through onError below.
                                JsonElement element = new JsonParser().parse(str);
                                Intrinsics.checkExpressionValueIsNotNull(element, "JsonParser().parse(str)");
                                JsonObject json = element.getAsJsonObject();
                                Intrinsics.checkExpressionValueIsNotNull(json, "JsonParser().parse(str).asJsonObject");
                                // The parser may throw BackendException when the backend reports
                                // error codes, which is handled separately from parse failures.
                                T result = parser.parse(context, json);
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            } catch (BackendException e) {
                                Log.e("Request", "Backend sent an error!", e);
                                // An invalid or missing client hash clears both the tracking token
                                // and the app state, while an invalid user clears only the app
                                // state; in every case the callback still receives the full code
                                // list.
                                if (!e.getErrorCodes().contains(ErrorCode.CLIENTHASH_INVALID.getErrorNumber())
                                        && !e.getErrorCodes().contains(ErrorCode.CLIENTHASH_NOT_SET.getErrorNumber())) {
                                    if (e.getErrorCodes().contains(ErrorCode.USER_INVALID.getErrorNumber())) {
                                        AppState.Companion.get(ApiRequest.this.getContext()).clear();
                                    }
                                } else {
                                    new TrackingRepository(ApiRequest.this.getContext()).clearToken();
                                    AppState.Companion.get(ApiRequest.this.getContext()).clear();
                                }
                                if (callback != null) {
                                    callback.onErrorCodes(e.getErrorCodes());
                                }
                            } catch (Exception e) {
                                Log.e("Request", "Cannot parse backend response!", e);
                                if (callback != null) {
                                    callback.onError(e);
                                }
                            }
                            // The response is closed after every handled outcome, since all
                            // exceptions above are caught first.
                            if (response != null) {
                                response.close();
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
