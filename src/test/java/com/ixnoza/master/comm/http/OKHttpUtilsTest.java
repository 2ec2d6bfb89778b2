/*
 * Tests OKHttpUtils against a local MockWebServer: GET, POST, multipart upload, synchronous
 * upload, download, the progress body and the Jackson parser. Each async call gets a Recorder, and
 * await runs the main looper until a callback marks it done. Responses are queued in order with
 * enqueue, and takeRequest reads requests back in the same order. getSettingCookie primes a
 * Set-Cookie, so later tests can check that requests made through separate init() calls still send
 * it.
 */
package com.ixnoza.master.comm.http;

import android.os.Looper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixnoza.master.MainLooper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OKHttpUtilsTest {
    /**
     * Gives each test a fresh directory for upload and download files and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit 4 creates a new instance for each test, so each test gets its own server, which
     * tearDown shuts down.
     */
    private final MockWebServer server = new MockWebServer();

    /**
     * Target bean for the JSON; its public fields let Jackson fill it without setters.
     */
    public static class Ticket {
        public String name;
        public String seat;
    }

    /** 记下回调的结果, 以及它是否在主线程上 */
    static class Recorder extends AbsDataCallback<Ticket> {
        Ticket data;
        String failure;
        /**
         * Set only in onSuccess; failures do not record which thread they ran on.
         */
        boolean onMainLooper;
        /**
         * Set last in both callbacks; await polls this flag.
         */
        boolean done;

        @Override
        public void onSuccess(Ticket response) {
            data = response;
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onFailure(String msg, Throwable cause) {
            failure = msg;
            done = true;
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Waits up to about 5 seconds while running the main looper, and fails the test if no callback
     * arrives.
     */
    private static Recorder await(Recorder recorder) throws InterruptedException {
        MainLooper.waitFor(() -> recorder.done);
        return recorder;
    }

    /**
     * Builds a single-entry map, used here for headers and form parameters.
     */
    private static HashMap<String, String> map(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** GET 的答复设置 cookie sid=42, 之后的请求都应带上它 */
    private void getSettingCookie() throws Exception {
        // Each request calls init() again, so the cookie check passes only if the cookie lasts
        // beyond one init() call.
        server.enqueue(new MockResponse().setHeader("Set-Cookie", "sid=42").setBody("{\"name\":\"车票\"}"));
        Recorder get = new Recorder();
        OKHttpUtils.init().asyncGet(server.url("/get").toString(), get);
        assertEquals("车票", await(get).data.name);
        // Takes the recorded GET off the queue, so the caller's next takeRequest returns its own
        // request.
        server.takeRequest();
    }

    @Test
    public void getDeliversBeanOnMainLooper() throws Exception {
        // The extra unknown field checks that parsing ignores properties Ticket does not have.
        server.enqueue(new MockResponse().setBody("{\"name\":\"车票\",\"unknown\":1}"));
        Recorder get = new Recorder();
        OKHttpUtils.init().asyncGet(server.url("/get").toString(), map("X-Token", "t1"), get, new JacksonDataParse());
        assertEquals("车票", await(get).data.name);
        // Success must be delivered on the main looper, not on OkHttp's worker thread.
        assertTrue(get.onMainLooper);
        // The header map passed to asyncGet must reach the server as request headers.
        assertEquals("t1", server.takeRequest().getHeader("X-Token"));
    }

    @Test
    public void getFailuresReachOnFailure() throws Exception {
        // Two answers are queued for the first two calls, in order: a 404, then a 200 whose body
        // is not JSON.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("不是 JSON"));
        String url = server.url("/get").toString();
        Recorder notFound = new Recorder();
        OKHttpUtils.init().asyncGet(url, notFound);
        // For a non-2xx answer, the failure message includes the status code and the reason
        // phrase.
        assertEquals("服务器没有成功响应 code:404 消息:Client Error", await(notFound).failure);
        Recorder unparsable = new Recorder();
        OKHttpUtils.init().asyncGet(url, unparsable);
        // A 200 whose body cannot be parsed reports a parse failure rather than success with null.
        assertEquals("解析数据失败", await(unparsable).failure);

        // With the server down, the third call cannot connect, and the expected message is
        // IOException.
        server.shutdown();
        Recorder refused = new Recorder();
        OKHttpUtils.init().asyncGet(url, refused);
        assertEquals("IOException", await(refused).failure);
    }

    @Test
    public void postSendsFormHeadersAndCookie() throws Exception {
        // Sets the cookie first, so the POST can be checked for it.
        getSettingCookie();
        server.enqueue(new MockResponse().setBody("{\"seat\":\"12A\"}"));
        // Queued for the second POST further down.
        server.enqueue(new MockResponse().setResponseCode(500));
        String url = server.url("/post").toString();
        Recorder post = new Recorder();
        // Argument order is url, form params, headers, then callback.
        OKHttpUtils.init().asyncPost(url, map("from", "北京"), map("X-Token", "t2"), post);
        assertEquals("12A", await(post).data.seat);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The form body is URL-encoded as UTF-8: the two Chinese characters become six
        // percent-escaped bytes.
        assertEquals("from=%E5%8C%97%E4%BA%AC", request.getBody().readUtf8());
        assertEquals("t2", request.getHeader("X-Token"));
        assertEquals("sid=42", request.getHeader("Cookie"));

        Recorder failed = new Recorder();
        // Null form params with the three-argument overload; the expected POST failure text is
        // asserted word for word.
        OKHttpUtils.init().asyncPost(url, null, failed);
        assertEquals("服务器没有成功响应 code:500Server Error", await(failed).failure);
    }

    @Test
    public void uploadSendsMultipartWithProgressAndCookie() throws Exception {
        getSettingCookie();
        File photo = folder.newFile("photo.jpg");
        // 50000 zero bytes, enough for the body to be written in several chunks and give more than
        // one progress report.
        Files.write(photo.toPath(), new byte[50000]);
        HashMap<String, File> files = new HashMap<>();
        files.put("photo", photo);
        // Synchronized because progress is reported from OkHttp's thread while the test thread
        // reads the list.
        List<long[]> progress = Collections.synchronizedList(new ArrayList<long[]>());
        // 408 让 OkHttp 重发同一个请求, 请求体要再写一遍
        server.enqueue(new MockResponse().setResponseCode(408));
        server.enqueue(new MockResponse().setBody("{\"name\":\"已上传\"}"));
        Recorder upload = new Recorder();
        // The progress lambda receives the total size and the bytes written so far.
        OKHttpUtils.init().asyncUpload(server.url("/upload").toString(), map("note", "n1"), files, upload,
                new JacksonDataParse(), (total, written) -> progress.add(new long[]{total, written}));
        assertEquals("已上传", await(upload).data.name);

        // Skips the request that was answered 408, so the retry is the one checked.
        server.takeRequest();
        RecordedRequest request = server.takeRequest();
        // ISO-8859-1 maps each byte to one char, so the zero bytes of the file part decode without
        // error next to the text headers.
        String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"photo\"; filename=\"photo.jpg\""));
        assertTrue(body.contains("name=\"note\""));
        assertEquals("sid=42", request.getHeader("Cookie"));
        long[] last = progress.get(progress.size() - 1);
        // The last report's total equals the bytes sent on the retry, and written equals total.
        // Had counting carried over from the 408 attempt, written would have reached twice the
        // total.
        assertEquals(request.getBodySize(), last[0]);
        assertEquals(last[0], last[1]);
        // An earlier report below the final one shows that progress came in steps.
        assertTrue(progress.get(0)[1] < last[1]);
    }

    @Test
    public void syncUploadRunsOffTheMainThreadOnly() throws Exception {
        HashMap<String, File> files = new HashMap<>();
        files.put("file", folder.newFile("a.txt"));
        String url = server.url("/upload").toString();
        // The Robolectric test thread is the main thread, and syncUpload must throw there.
        assertThrows(RuntimeException.class, () -> OKHttpUtils.init().syncUpload(url, files, new Recorder(), null));

        server.enqueue(new MockResponse().setBody("{\"name\":\"同步\"}"));
        Recorder upload = new Recorder();
        // On a worker thread it runs; the callback is still awaited by running the main looper
        // after join.
        Thread worker = new Thread(() -> OKHttpUtils.init().syncUpload(url, files, upload, null));
        worker.start();
        worker.join();
        assertEquals("同步", await(upload).data.name);
    }

    @Test
    public void downloadReplacesFileWithProgress() throws Exception {
        // A file with the target name already exists; the download must overwrite it, and its path
        // is expected back as the success message.
        File old = folder.newFile("ticket.bin");
        Files.write(old.toPath(), "旧的内容, 比新的长".getBytes(StandardCharsets.UTF_8));
        byte[] content = new byte[3000];
        // The last byte is set to 7, so the byte comparison catches a truncated write.
        content[2999] = 7;
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(content)));
        // Answers the second download, which is expected to fail.
        server.enqueue(new MockResponse().setResponseCode(404));
        List<Long> counts = new ArrayList<>();
        // Slot 0 holds success as a string and stays null until onComplete runs; slot 1 holds msg.
        String[] completed = new String[2];
        ProgressListener listener = new ProgressListener() {
            @Override
            public void onPublishProgress(long max, long value) {
                counts.add(value);
            }

            @Override
            public void onComplete(boolean success, String msg) {
                completed[0] = String.valueOf(success);
                completed[1] = msg;
            }
        };
        OKHttpUtils.init().download(server.url("/d").toString(), "ticket.bin", folder.getRoot().getPath(), listener);
        MainLooper.waitFor(() -> completed[0] != null);
        assertEquals("true", completed[0]);
        assertEquals(old.getPath(), completed[1]);
        assertArrayEquals(content, Files.readAllBytes(old.toPath()));
        // The last progress value is the full 3000 bytes, and the first one is below that.
        assertEquals(3000L, (long) counts.get(counts.size() - 1));
        assertTrue(counts.get(0) < 3000L);

        completed[0] = null;
        OKHttpUtils.init().download(server.url("/d").toString(), "missing.bin", folder.getRoot().getPath(), listener);
        MainLooper.waitFor(() -> completed[0] != null);
        assertEquals("false", completed[0]);
        // On failure msg is null and no file is left behind.
        assertNull(completed[1]);
        assertFalse(new File(folder.getRoot(), "missing.bin").exists());

        server.enqueue(new MockResponse().setBody("内容"));
        completed[0] = null;
        // Writing into a directory that does not exist must also end with success false.
        OKHttpUtils.init().download(server.url("/d").toString(), "ticket.bin", folder.getRoot().getPath() + "/无此目录", listener);
        MainLooper.waitFor(() -> completed[0] != null);
        assertEquals("false", completed[0]);
    }

    @Test
    public void progressResponseBodyCountsBytesRead() throws Exception {
        List<long[]> reports = new ArrayList<>();
        // Wraps a 10000-byte body, so each read reports the bytes consumed so far.
        ResponseBody body = new OKHttpUtils.ProgressResponseBody(
                ResponseBody.create(MediaType.parse("text/plain"), new byte[10000]), new ProgressListener() {
            @Override
            public void onPublishProgress(long max, long value) {
                reports.add(new long[]{max, value});
            }

            @Override
            public void onComplete(boolean success, String msg) {
            }
        });
        // The wrapper passes the inner body's length through.
        assertEquals(10000, body.contentLength());
        assertEquals(10000, body.bytes().length);
        long[] last = reports.get(reports.size() - 1);
        // Once bytes() has read the whole body, the final report is max 10000, value 10000.
        assertArrayEquals(new long[]{10000, 10000}, last);
    }

    @Test
    public void jacksonConvertsJson() {
        // The anonymous TypeReference subclass keeps the List<Ticket> type argument available for
        // Jackson.
        List<Ticket> tickets = JacksonDataParse.json2Java("[{\"name\":\"a\"},{\"seat\":\"2B\"}]",
                new TypeReference<List<Ticket>>() { });
        assertEquals(2, tickets.size());
        assertEquals("2B", tickets.get(1).seat);
        // Malformed JSON returns null instead of throwing.
        assertNull(JacksonDataParse.json2Java("[{", new TypeReference<List<Ticket>>() { }));

        Ticket ticket = new Ticket();
        ticket.name = "车票";
        // The null seat is left out of the output, so only name appears.
        assertEquals("{\"name\":\"车票\"}", JacksonDataParse.Java2Json(ticket));
    }
}
