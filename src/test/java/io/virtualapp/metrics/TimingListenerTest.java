package io.virtualapp.metrics;

import static io.virtualapp.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.util.List;
import java.util.stream.Collectors;

import io.virtualapp.TestSupport;
import io.virtualapp.network.RequestTimeRecorder;
import io.virtualapp.network.download.DownloadCallback;
import io.virtualapp.network.download.Downloader;
import io.virtualapp.update.Logger;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimingListenerTest {

    private final TestSupport.LogRecorder log = new TestSupport.LogRecorder();

    @After
    public void tearDown() {
        Logger.printer = null;
    }

    private String download(String url) throws Exception {
        String[] end = new String[1];
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "timed");
        Downloader.INSTANCE.download(url, file, new DownloadCallback() {
            @Override
            public void onFailure() {
                end[0] = "failure";
            }

            @Override
            public void onDone() {
                end[0] = "done";
            }
        });
        idleUntil(() -> end[0] != null);
        return end[0];
    }

    private void assertTimed(String url, int calls) {
        assertEquals(calls, log.count("recordEvent mUrl:" + url));
        List<String> durations = log.lines.stream().filter(line -> line.contains("recordEvent elapseNanos:")).collect(Collectors.toList());
        assertEquals(calls, durations.size());
        long millis = Long.parseLong(durations.get(calls - 1).replaceAll(".*elapseNanos:", ""));
        assertTrue("duration " + millis, millis >= 0 && millis < 10_000);
    }

    @Test
    public void downloaderCallsAreTimedWhenTheyFinishAndWhenTheyFail() throws Exception {
        Logger.printer = log;
        List<Long> samples = RequestTimeRecorder.INSTANCE.getTimeStamps();
        int before = samples.size();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("data"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/file").toString();

        assertEquals("done", download(url));
        assertTimed(url, 1);
        assertEquals(before + 1, samples.size());

        server.shutdown();
        assertEquals("failure", download(url));
        assertTimed(url, 2);
        assertEquals(before + 2, samples.size());
    }
}
