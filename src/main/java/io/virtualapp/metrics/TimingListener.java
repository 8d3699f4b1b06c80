/*
 * Measures how long each OkHttp call takes and feeds that time to a shared recorder. FACTORY
 * creates one TimingListener per call, giving it an increasing id and the request URL. Each
 * lifecycle override first calls the base implementation and then passes its event name to
 * recordEvent. Only callEnd and callFailed do any work there: they take the milliseconds elapsed
 * since callStart, log them with the URL and add them to RequestTimeRecorder.INSTANCE.
 */
package io.virtualapp.metrics;

import android.support.annotation.Nullable;

import io.virtualapp.network.RequestTimeRecorder;
import io.virtualapp.update.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class TimingListener extends EventListener {

    /**
     * One factory instance serves every call, so the counter it holds is shared across all of
     * them.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {

        // AtomicLong makes ids unique and increasing even when calls start on several threads at
        // once; the first call gets 1, the next 2, and so on.
        final AtomicLong counter = new AtomicLong(1);

        @Override
        public EventListener create(Call call) {
            long callId = counter.getAndIncrement();
            return new TimingListener(callId, call.request().url(), System.currentTimeMillis());
        }
    };

    private final long callId;
    /**
     * Assigned in callStart. The elapsed-time calculation in recordEvent depends on callStart
     * having run before the call ends or fails.
     */
    private long startTime;
    private HttpUrl url;

    public TimingListener(long callId, HttpUrl url, long startTime) {
        this.callId = callId;
        this.url = url;
    }

    // Reports the total duration of the call once it has ended or failed.
    private void recordEvent(String eventName) {
        // Names are matched case-insensitively. Every other event name falls through, so those
        // events are only hooks with no effect.
        if (eventName.equalsIgnoreCase("callEnd") || eventName.equalsIgnoreCase("callFailed")) {
            // Worked example: callStart at 1000 ms and callEnd at 1250 ms add 250 to the recorder.
            // A failed call is recorded the same way, so failures count toward the stored times.
            long elapsedMillis = System.currentTimeMillis() - startTime;
            Logger.info("hhh---,recordEvent mUrl:" + url);
            Logger.info("hhh---,recordEvent elapseNanos:" + elapsedMillis);
            RequestTimeRecorder.INSTANCE.addTimeStamp(elapsedMillis);
        }
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // Taken after the base call so the clock starts at the beginning of the call. Every later
        // duration is measured from this moment.
        startTime = System.currentTimeMillis();
        recordEvent("callStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        recordEvent("requestBodyEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        recordEvent("callFailed");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        recordEvent("dnsStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        recordEvent("dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        recordEvent("connectStart");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        recordEvent("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        recordEvent("connectFailed");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        recordEvent("requestHeadersEnd");
    }

    @Override
    public void responseHeadersEnd(Call call, Response cachedResponse) {
        super.responseHeadersEnd(call, cachedResponse);
        recordEvent("responseHeadersEnd");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        recordEvent("connectionAcquired");
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEvent("secureConnectEnd");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEvent("secureConnectStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordEvent("responseBodyEnd");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEvent("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEvent("requestHeadersStart");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEvent("requestBodyStart");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEvent("responseHeadersStart");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEvent("responseBodyStart");
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        recordEvent("callEnd");
    }

}
