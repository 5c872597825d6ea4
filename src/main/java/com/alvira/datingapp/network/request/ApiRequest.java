package com.alvira.datingapp.network.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import c.b.c.JsonElement;
import c.b.c.JsonObject;
import c.b.c.JsonParser;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.data.session.ClientSession;
import com.alvira.datingapp.data.session.UserSession;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.network.error.ErrorMessageException;
import com.alvira.datingapp.api.response.BackendException;
import com.alvira.datingapp.api.response.ErrorCode;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.api.response.parser.ResponseParser;
import com.alvira.datingapp.date.NetworkUtils;

import f.k.b.DefaultConstructorMarker;
import f.k.b.Intrinsics;
import f.n.StringsKt;

import g.Call;
import g.Callback;
import g.HttpUrl;
import g.MediaType;
import g.MultipartBody;
import g.OkHttpClient;
import g.Request;
import g.RequestBody;
import g.Response;
import g.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class ApiRequest<T> {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static final OkHttpClient httpClient;
    private final Context context;
    private boolean hasBody;
    private String httpMethod;
    private final ResponseParser<T> handler;
    private final MultipartBody.Builder multipartBuilder;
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
        builder.a(120, TimeUnit.SECONDS);
        builder.c(120, TimeUnit.SECONDS);
        builder.b(120, TimeUnit.SECONDS);
        httpClient = builder.a();
    }

    public ApiRequest(Context context2, String method, String path, ResponseParser<T> handler2, boolean authRequired) {
        Intrinsics.b(context2, "context");
        Intrinsics.b(method, "method");
        Intrinsics.b(path, "path");
        Intrinsics.b(handler2, "handler");
        this.context = context2;
        this.httpMethod = method;
        this.handler = handler2;
        MultipartBody.Builder create = new MultipartBody.Builder();
        create.a(MultipartBody.f);
        Intrinsics.a(create, "MultipartBody.Builder().\u2026tType(MultipartBody.FORM)");
        this.multipartBuilder = create;
        String baseUrl = getBaseUrl();
        HttpUrl url = HttpUrl.e(baseUrl + path);
        if (url != null) {
            HttpUrl.Builder newBuilder = url.i();
            Intrinsics.a(newBuilder, "HttpUrl.parse(baseUrl + path)!!.newBuilder()");
            this.urlBuilder = newBuilder;
            return;
        }
        Intrinsics.a();
        throw null;
    }

    public static void call$default(ApiRequest apiRequest, ResponseCallback callback, boolean checkNetwork, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: call");
        }
        apiRequest.call((mask & 1) != 0 ? null : callback, (mask & 2) != 0 ? true : checkNetwork);
    }

    private final void addAuthParams() {
        if (hasClientHash()) {
            this.urlBuilder.a("clientHash", AppState.Companion.getInstance(this.context).getClient().getClientHash());
        }
        if (hasUserId()) {
            HttpUrl.Builder builder = this.urlBuilder;
            User user = AppState.Companion.getInstance(this.context).getUser();
            builder.a("userId", user != null ? user.getUserId() : null);
        }
    }

    private final String getBaseUrl() {
        return "https://api.service.example";
    }

    public final ResponseParser<T> getHandler() {
        return this.handler;
    }

    protected final Context getContext() {
        return this.context;
    }

    protected final boolean hasClientHash() {
        return !TextUtils.isEmpty(AppState.Companion.getInstance(this.context).getClient().getClientHash());
    }

    protected final boolean hasUserId() {
        return AppState.Companion.getInstance(this.context).getUser() != null;
    }

    public final void addParam(String key, double value) {
        Intrinsics.b(key, "key");
        addStringParam(key, String.valueOf(value));
    }

    public final void addParam(String key, int value) {
        Intrinsics.b(key, "key");
        addStringParam(key, String.valueOf(value));
    }

    public final void addParam(String key, long value) {
        Intrinsics.b(key, "key");
        addStringParam(key, String.valueOf(value));
    }

    public final void addParam(String key, boolean value) {
        Intrinsics.b(key, "key");
        addStringParam(key, String.valueOf(value));
    }

    public final void addFile(String key, String fileName) {
        Intrinsics.b(key, "key");
        Intrinsics.b(fileName, "fileName");
        if (!TextUtils.isEmpty(fileName)) {
            this.hasBody = true;
            if (StringsKt.a(fileName, "http", false, 2, (Object) null)) {
                addStringParam(key, fileName);
            } else {
                String filePath = StringsKt.a(fileName, "file:", "", false, 4, (Object) null);
                this.multipartBuilder.a(key, filePath, RequestBody.a(MediaType.b("image/jpeg"), new File(filePath)));
            }
        }
    }

    public final void addStringParam(String key, String value) {
        Intrinsics.b(key, "key");
        if (!TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(value)) {
                this.hasBody = true;
                if (Intrinsics.a((Object) this.httpMethod, (Object) "GET")) {
                    this.urlBuilder.a(key, value);
                }
                if (Intrinsics.a((Object) this.httpMethod, (Object) "POST")) {
                    MultipartBody.Builder builder = this.multipartBuilder;
                    if (value == null) {
                        Intrinsics.a();
                        throw null;
                    }
                    builder.a(key, value);
                }
            }
        }
    }

    public final Request buildRequest() {
        String url = this.urlBuilder.a().n().toString();
        Intrinsics.a(url, "urlBuilder.build().uri().toString()");
        String urlString = StringsKt.a((CharSequence) url, "?", 0, false, 6, (Object) null) >= 0 ? StringsKt.a(url, "?", "/", false, 4, (Object) null) : url + "/";
        Request.Builder req = new Request.Builder();
        req.b(urlString);
        req.a("User-Agent", AppState.Companion.getInstance(this.context).getClient().getUserAgent());
        if (Intrinsics.a((Object) this.httpMethod, (Object) "POST") && this.hasBody) {
            req.a(this.multipartBuilder.a());
        }
        Request request = req.a();
        Intrinsics.a(request, "req.build()");
        return request;
    }

    public final void call(final ResponseCallback<T> callback, final boolean checkNetwork) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                if (checkNetwork && !NetworkUtils.INSTANCE.isConnected(ApiRequest.this.getContext())) {
                    if (callback != null) {
                        callback.onError(new ErrorMessageException("No network detected!"));
                    }
                } else {
                    ApiRequest.this.addAuthParams();
                    Request request = ApiRequest.this.buildRequest();
                    ApiRequest.Companion.getHttpClient().a(request).a(new Callback() {
                        @Override
                        public void a(Call call, Response response) {
                            try {
                                ResponseBody body = response != null ? response.a() : null;
                                String str = body != null ? body.v() : null;
                                ResponseParser<T> parser = ApiRequest.this.getHandler();
                                Context context = ApiRequest.this.getContext();
                                JsonElement element = new JsonParser().a(str);
                                Intrinsics.a(element, "JsonParser().parse(str)");
                                JsonObject json = element.g();
                                Intrinsics.a(json, "JsonParser().parse(str).asJsonObject");
                                T result = parser.parse(context, json);
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            } catch (BackendException e) {
                                Log.e("Request", "Backend sent an error!", e);
                                if (!e.getErrorNumbers().contains(ErrorCode.CLIENTHASH_INVALID.getErrorNumber())
                                        && !e.getErrorNumbers().contains(ErrorCode.CLIENTHASH_NOT_SET.getErrorNumber())) {
                                    if (e.getErrorNumbers().contains(ErrorCode.USER_INVALID.getErrorNumber())) {
                                        new UserSession(ApiRequest.this.getContext()).clear();
                                    }
                                } else {
                                    new ClientSession(ApiRequest.this.getContext()).clear();
                                    new UserSession(ApiRequest.this.getContext()).clear();
                                }
                                if (callback != null) {
                                    callback.onBackendError(e.getErrorNumbers());
                                }
                            } catch (Exception e) {
                                Log.e("Request", "Cannot parse backend response!", e);
                                if (callback != null) {
                                    callback.onError(e);
                                }
                            }
                            if (response != null) {
                                response.close();
                            }
                        }

                        @Override
                        public void a(Call call, IOException e) {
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
