// Stand-in for the GMS-internal ProxyApi implementation with no public name.
// No Play services here: every request answers with a failed result.
package gmsinternal;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.auth.api.proxy.ProxyResponse;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class ProxyApiImpl implements ProxyApi {
    @Override
    public PendingResult<SpatulaHeaderResult> getSpatulaHeader(GoogleApiClient client) {
        // The failed result has status RESULT_INTERNAL_ERROR and a null header, where the real
        // ProxyApi obtains the header from Play services.
        return PendingResults.immediateFailedResult(new SpatulaHeaderResult() {
            @Override public String getSpatulaHeader() { return null; }
            @Override public Status getStatus() { return Status.RESULT_INTERNAL_ERROR; }
        }, client);
    }

    @Override
    public PendingResult<ProxyResult> performProxyRequest(GoogleApiClient client, ProxyRequest request) {
        return PendingResults.immediateFailedResult(new ProxyResult() {
            @Override public ProxyResponse getResponse() { return null; }
            @Override public Status getStatus() { return Status.RESULT_INTERNAL_ERROR; }
        }, client);
    }
}
