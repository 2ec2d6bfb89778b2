/*
 * Sends HTTP GET, form POST, multipart upload and file download requests through two shared OkHttp
 * clients, and hands every outcome back by posting it to a Handler. Each public request method
 * builds a Request tagged with its URL and enqueues or executes it. For GET, POST and upload it
 * then lets an AbsDataParse turn a successful response into data, and sends the result to an
 * AbsDataCallback as onSuccess or onFailure. Callers must get the instance through init(). The
 * parser's target type is set from the callback before each request is sent. ProgressRequestBody
 * counts upload bytes as they are written. Downloads stream the body to a file and report byte
 * counts to a ProgressListener.
 */
package com.ixnoza.master.comm.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class OKHttpUtils {

    /**
     * Log tag used by every Log call in this class.
     */
    private final static String TAG="OKHttpUtils";


    /**
     * Client for GET, POST and download, with 15 s timeouts; built once in the static block and
     * shared by every caller.
     */
    private static OkHttpClient client=null;

    /**
     * Client for both upload paths; it has a longer read timeout and no logging interceptor.
     */
    private static OkHttpClient uploadClient = null;

    /**
     * Lazily created single instance handed out by init(); it holds no state of its own, since
     * both clients are static.
     */
    private static OKHttpUtils okHttpUtils = null;

    /**
     * One cookie store behind both clients, so a cookie set by a response on either client is sent
     * with later requests on the other.
     */
    private static CookieManager cookieManager = null;

    private static HttpLoggingInterceptor loggingInterceptor;

    /**
     * CODE and MSG are joined into the text passed to onFailure when the server answers with a
     * non-2xx status.
     */
    private static final String CODE=" code:";
    private static final String MSG=" 消息:";

    /**
     * Fixed failure texts: a non-2xx status, a parser that returned null, and a null response;
     * each is passed both as the message and as the text of the Exception.
     */
    private static final String RESPONSE_NOT_SUCCESSFUL="服务器没有成功响应";
    private static final String PARSE_DATA_ERROR="解析数据失败";
    private static final String RESPONSE_IS_NULL="响应数据为null";

    /**
     * Bound to the Looper of the thread that runs this class's static initialisation, so every
     * callback posted through it runs on that thread, not on OkHttp's worker thread.
     */
    private static Handler uiHandler = new Handler(Looper.myLooper());

    static {
        // ACCEPT_ALL stores cookies from any host, instead of the default policy's check that the
        // cookie domain matches the request host.
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        // BODY level makes the interceptor log headers and bodies of both requests and responses
        // for the normal client.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // 普通请求使用 client
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, write and read timeouts of 15 s each; the read timeout limits the gap between
        // two reads, not the time for the whole response.
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.addInterceptor(loggingInterceptor);
        builder.cookieJar(new JavaNetCookieJar(cookieManager));
        client = builder.build();

        // 上传使用 uploadClient, 超时更长
        OkHttpClient.Builder uploadBuilder = new OkHttpClient.Builder();
        // The 180 s read timeout lets the server go up to three minutes without sending reply
        // bytes after a large upload before the call fails.
        uploadBuilder.connectTimeout(20, TimeUnit.SECONDS);
        uploadBuilder.writeTimeout(20, TimeUnit.SECONDS);
        uploadBuilder.readTimeout(180, TimeUnit.SECONDS);
        uploadBuilder.cookieJar(new JavaNetCookieJar(cookieManager));
        uploadClient = uploadBuilder.build();
    }


    /**
     * Private so that instances come only from init().
     */
    private OKHttpUtils() {
    }

    /**
     * Synchronized so that two threads calling it at the same time cannot both see null and create
     * two instances.
     */
    public synchronized static OKHttpUtils init() {
        if (okHttpUtils == null) {
            okHttpUtils = new OKHttpUtils();
        }
        return okHttpUtils;
    }


    /**
     * Builds, but does not start, a form-encoded POST on the normal client. Null params give an
     * empty form body, and null or empty headers add no headers. The caller must enqueue or
     * execute the returned Call.
     */
    private Call postPrepare(String url,
                            Map<String, String> params,
                             Map<String, String> headers) {
        FormBody.Builder builder = new FormBody.Builder();
        // The iterator is null only when params is null; the loop tests params first, so it never
        // calls hasNext on null.
        Iterator<Map.Entry<String, String>> it = params != null ? params.entrySet().iterator() : null;
        while (params != null && it.hasNext()) {
            Map.Entry<String, String> en = it.next();
            builder.add(en.getKey(), en.getValue());
        }

        Request.Builder req_builder=new Request.Builder();
        if(headers!=null && headers.size()>0){
            Iterator<Map.Entry<String, String>> it_ = headers.entrySet().iterator();
            while (it_.hasNext()) {
                Map.Entry<String, String> en = it_.next();
                // addHeader keeps earlier values for the same name, so a key that is already set
                // on the builder gets a second header line instead of being replaced.
                req_builder.addHeader(en.getKey(),en.getValue());
            }
        }

        // The URL is also stored as the request tag, so a Call's request can be traced back to the
        // URL that started it.
        Request request = req_builder
                .url(url)
                .tag(url)
                .post(builder.build())
                .build();
        Call call = client.newCall(request);
        return call;
    }

    /**
     * Enqueues a GET on the normal client and returns the Call at once. The response is parsed on
     * OkHttp's worker thread, and the callback is then posted to uiHandler. A null callback or
     * parser throws IllegalArgumentException before anything is sent.
     */
    public <T> Call asyncGet(String url,
                             Map<String, String> headers,
                             final AbsDataCallback<T> absDataCallback,
                             final AbsDataParse absDataParse) {
        if (absDataCallback == null || absDataParse == null)
            throw new IllegalArgumentException("absDataCallback or absDataParse must not null!");

        // The parser must know the callback's generic type before the response arrives, because
        // doParse runs on the worker thread with no further input from the caller.
        absDataParse.setDataType(absDataCallback.getActualType());

        Request.Builder req_builder=new Request.Builder();
        if(headers!=null && headers.size()>0){
            Iterator<Map.Entry<String, String>> it_ = headers.entrySet().iterator();
            while (headers != null && it_.hasNext()) {
                Map.Entry<String, String> en = it_.next();
                req_builder.addHeader(en.getKey(),en.getValue());
            }
        }

        Log.d(TAG, "asyncGet url:" + url);

        Request request = req_builder
                .url(url)
                .tag(url)
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once; onFailure and onResponse run later on an OkHttp worker thread,
        // so each outcome goes through uiHandler before the callback sees it.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(TAG, "异步GET失败,URL: " + url, e);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network errors, timeouts and cancellation all arrive here as
                        // IOException; the callback gets the fixed text "IOException" and the
                        // exception itself.
                        absDataCallback.onFailure("IOException", e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException{
                if (response != null && response.isSuccessful()) {
                    // doParse reads the body here on the worker thread, and the connection is
                    // closed only afterwards. A null result counts as a parse failure rather than
                    // as success with no data.
                    final T data = (T) absDataParse.doParse(response);
                    if (data != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                absDataCallback.onSuccess(data);
                            }
                        });
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                absDataCallback.onFailure(PARSE_DATA_ERROR, new Exception(PARSE_DATA_ERROR));
                            }
                        });
                    }
                    // Closing releases the connection back to the pool; it runs after the parse,
                    // so the body is still open while doParse reads it.
                    closeConnection(response);
                }else if (response == null) {
                    Log.e(TAG, "异步GET失败,URL: " + url + " "+RESPONSE_IS_NULL);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            absDataCallback.onFailure(RESPONSE_IS_NULL, new Exception(RESPONSE_IS_NULL));
                        }
                    });
                }else if (!response.isSuccessful()) {
                    Log.e(TAG, "异步GET失败,URL: " + url + " "+RESPONSE_NOT_SUCCESSFUL+response.toString());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Code and message are read from the response even though it is closed
                            // before this Runnable runs; both come from the status line, not the
                            // body. A 404 "Not Found" becomes "服务器没有成功响应 code:404 消息:Not Found".
                            absDataCallback.onFailure(RESPONSE_NOT_SUCCESSFUL+CODE + response.code() + MSG + response.message(), new Exception(RESPONSE_NOT_SUCCESSFUL));
                        }
                    });
                    closeConnection(response);
                }
            }
        });
        return call;
    }

    /**
     * Shorthand GET with no extra headers and a new JacksonDataParse for each call.
     */
    public <T> Call asyncGet(String url, AbsDataCallback<T> absDataCallback) {
        return asyncGet(url,null,absDataCallback,new JacksonDataParse());
    }

    /**
     * Same flow as asyncGet, but the request comes from postPrepare as a form-encoded POST on the
     * normal client.
     */
    public <T> Call asyncPost(String url,
                             Map<String, String> params,
                              Map<String, String> headers,
                             final AbsDataCallback<T> absDataCallback,
                             final AbsDataParse absDataParse) {
        if (absDataCallback == null || absDataParse == null)
            throw new IllegalArgumentException("absDataCallback or absDataParse must not null!");

        // Set before postPrepare and enqueue for the same reason as in asyncGet: the parser needs
        // the target type before the worker thread calls doParse.
        absDataParse.setDataType(absDataCallback.getActualType());
        Log.d(TAG, "asyncPost url:" + url);

        Call call =postPrepare(url,params,headers);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(TAG, "异步POST失败,URL: " + url, e);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        absDataCallback.onFailure("IOException", e);
                    }
                });
            }

            @Override
            public void onResponse(Call call,final Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    // As with GET, parsing happens on the worker thread, and a null result is
                    // reported as PARSE_DATA_ERROR.
                    final T data = (T) absDataParse.doParse(response);
                    if (data != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                absDataCallback.onSuccess(data);
                            }
                        });
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                absDataCallback.onFailure(PARSE_DATA_ERROR, new Exception(PARSE_DATA_ERROR));
                            }
                        });
                    }
                    closeConnection(response);
                }else if (response == null) {
                    Log.e(TAG, "异步POST失败,URL: " + url + " "+RESPONSE_IS_NULL);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            absDataCallback.onFailure(RESPONSE_IS_NULL, new Exception(RESPONSE_IS_NULL));
                        }
                    });
                }else if (!response.isSuccessful()) {
                    Log.e(TAG, "异步POST失败，URL： " + url + " "+RESPONSE_NOT_SUCCESSFUL +response.toString());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure text joins the fixed message, CODE, the status code and
                            // the reason phrase, with no separator before the phrase.
                            absDataCallback.onFailure(RESPONSE_NOT_SUCCESSFUL+CODE + response.code()+response.message(), new Exception(RESPONSE_NOT_SUCCESSFUL));
                        }
                    });
                    closeConnection(response);
                }
            }
        });
        return call;
    }

    /**
     * Uses a new JacksonDataParse as the parser; params and headers go through to postPrepare
     * unchanged.
     */
    public <T> Call asyncPost(String url,
                              Map<String, String> params,
                              Map<String, String> headers,
                              AbsDataCallback<T> absDataCallback) {
        return asyncPost(url,params,headers,absDataCallback,new JacksonDataParse());
    }

    /**
     * Form POST with no extra headers and a new JacksonDataParse.
     */
    public <T> Call asyncPost(String url,
                              Map<String, String> params,
                              AbsDataCallback<T> absDataCallback) {
        return asyncPost(url,params,null,absDataCallback,new JacksonDataParse());
    }

    /**
     * Builds a multipart/form-data POST on the upload client: one text part for each param, then
     * one file part for each entry in files. files must not be null, because it is iterated
     * without a check.
     */
    private Call uploadPrepare(String url,
                               HashMap<String, String> params,
                               HashMap<String, File> files,
                               OkHttpProgressListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);

        if (params != null) {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> en = it.next();
                multipartBuilder.addFormDataPart(en.getKey(), en.getValue());
            }
        }
        Iterator<Map.Entry<String, File>> iterator = files.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, File> entry = iterator.next();
            // Each file part is named by its map key, carries File.getName() as the filename and
            // is sent as application/octet-stream; the content is read from disk when the body is
            // written, not here.
            multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue().getName(), RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
        }

        RequestBody formBody = multipartBuilder.build();
        // The whole multipart body is wrapped, so progress counts boundaries and text parts as
        // well as file bytes, and the total is the full multipart length.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(formBody,listener);

        Request request = new Request.Builder()
                .url(url)
                .tag(url)
                .post(progressRequestBody)
                .build();
        // Sent on uploadClient so that slow servers get the 180 s read timeout instead of 15 s.
        Call call = uploadClient.newCall(request);

        return call;
    }

    /**
     * Upload with no text params and a new JacksonDataParse.
     */
    public <T> Call asyncUpload(String url,
                                HashMap<String, File> files,
                                final AbsDataCallback<T> absDataCallback,
                                OkHttpProgressListener listener) {
        return asyncUpload(url,null,files,absDataCallback,new JacksonDataParse(),listener);
    }

    /**
     * Enqueues the upload and returns the Call at once. listener.onProgress is called on the
     * OkHttp thread that writes the body, while the result callback is posted through uiHandler.
     */
    public <T> Call asyncUpload(String url,
                                HashMap<String, String> params,
                                HashMap<String, File> files,
                                final AbsDataCallback<T> absDataCallback,
                                final AbsDataParse absDataParse,
                                OkHttpProgressListener listener) {
        if (absDataCallback == null || absDataParse == null)
            throw new IllegalArgumentException("absDataCallback or absDataParse must not null!");

        absDataParse.setDataType(absDataCallback.getActualType());

        Call call = uploadPrepare(url,params,files,listener);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(TAG, "异步上传 url:" + url, e);
                // absDataCallback was checked for null at the top, so this test always passes.
                if (absDataCallback != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            absDataCallback.onFailure("IOException", e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call,final Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    final T data = (T) absDataParse.doParse(response);
                    if (data != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                absDataCallback.onSuccess(data);
                            }
                        });
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                absDataCallback.onFailure(PARSE_DATA_ERROR, new Exception(PARSE_DATA_ERROR));
                            }
                        });
                    }
                    closeConnection(response);
                }else if (response == null) {
                    Log.e(TAG, "异步上传失败，URL： " + url + " "+RESPONSE_IS_NULL);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            absDataCallback.onFailure(RESPONSE_IS_NULL, new Exception(RESPONSE_IS_NULL));
                        }
                    });
                }else if (!response.isSuccessful()) {
                    Log.e(TAG, "异步上传失败，URL： " + url + " "+RESPONSE_NOT_SUCCESSFUL+response.toString());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            absDataCallback.onFailure(RESPONSE_NOT_SUCCESSFUL+CODE + response.code()+response.message(), new Exception(RESPONSE_NOT_SUCCESSFUL));
                        }
                    });
                    closeConnection(response);
                }
            }
        });
        return call;
    }

    /**
     * Blocking upload with no text params and a new JacksonDataParse.
     */
    public <T> Call syncUpload(String url,
                                HashMap<String, File> files,
                                final AbsDataCallback<T> absDataCallback,
                                OkHttpProgressListener listener) {
        return syncUpload(url,null,files,absDataCallback,new JacksonDataParse(),listener);
    }

    /**
     * Runs the upload on the calling thread and returns only after the response has been handled.
     * onSuccess and onFailure are still posted to uiHandler, so they run after this method
     * returns. The returned Call has already been executed and cannot be executed again.
     */
    public <T> Call syncUpload(String url,
                                HashMap<String, String> params,
                                HashMap<String, File> files,
                                final AbsDataCallback<T> absDataCallback,
                                final AbsDataParse absDataParse,
                                OkHttpProgressListener listener) {
        if (absDataCallback == null || absDataParse == null)
            throw new IllegalArgumentException("absDataCallback or absDataParse must not null!");
        // Called from the main thread, this throws RuntimeException before any request is built,
        // because execute() would block that thread for up to the upload timeouts.
        if(Thread.currentThread() ==  Looper.getMainLooper().getThread()){
            throw new RuntimeException("you must run on a non-ui thread!");
        }
        absDataParse.setDataType(absDataCallback.getActualType());

        Call call = uploadPrepare(url,params,files,listener);
        // temp keeps the response outside the try so the finally block can close it on every path;
        // it stays null when execute() throws.
        Response temp = null;
        try{
            Response response = temp = call.execute();
            // Unlike the async paths, the response is closed only once, in finally, after both the
            // success branch and the status checks have run.
            if (response != null && response.isSuccessful()) {
                final T data = (T) absDataParse.doParse(response);
                if (data != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            absDataCallback.onSuccess(data);
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            absDataCallback.onFailure(PARSE_DATA_ERROR, new Exception(PARSE_DATA_ERROR));
                        }
                    });
                }
            }
            // A successful response also reaches this check; it is skipped there because response
            // is neither null nor unsuccessful.
            if (response == null) {
                Log.e(TAG, "同步上传失败，URL： " + url + " "+RESPONSE_IS_NULL);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        absDataCallback.onFailure(RESPONSE_IS_NULL, new Exception(RESPONSE_IS_NULL));
                    }
                });
            }else if (!response.isSuccessful()) {
                Log.e(TAG, "同步上传失败，URL： " + url + " "+RESPONSE_NOT_SUCCESSFUL+response.toString());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        absDataCallback.onFailure(RESPONSE_NOT_SUCCESSFUL+CODE + response.code()+response.message(), new Exception(RESPONSE_NOT_SUCCESSFUL));
                    }
                });
            }
        }catch(final IOException e){
            Log.e(TAG, "同步上传 url:" + url, e);
            if (absDataCallback != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        absDataCallback.onFailure("IOException", e);
                    }
                });
            }
        }finally{
            closeConnection(temp);
        }
        return call;
    }


    /**
     * Downloads url into dirPath/saveFileName on the normal client and returns the Call at once.
     * Progress and completion are posted through uiHandler; progressListener may be null, and then
     * nothing is reported.
     */
    public Call download(final String url,
                         final String saveFileName,
                         final String dirPath,
                         final ProgressListener progressListener) {
        // A plain GET with no headers; the 15 s read timeout applies between reads, so a long
        // download succeeds as long as data keeps arriving.
        final Request request = new Request.Builder().tag(url).url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(TAG,"异步下载失败,URL:" + url, e);
                Log.e(TAG,"progressListener is not null ? --> "+progressListener);
                if (progressListener != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed request reports onComplete(false, null), the same as a
                            // non-2xx response.
                            progressListener.onComplete(false, null);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call,final Response response) {
                InputStream is = null;
                File file = null;
                FileOutputStream fos = null;
                BufferedOutputStream bufferedOutputStream = null;
                if (response != null && response.isSuccessful()) {
                    try {
                        // OkHttp returns -1 when the length is unknown, for example with chunked
                        // encoding, and that -1 is passed as the total to every progress report.
                        final long totalBytes = response.body().contentLength();
                        is = response.body().byteStream();
                        file = new File(dirPath + File.separator + saveFileName);
                        // An existing file is deleted so the write starts from an empty file;
                        // FileOutputStream creates the file again either way.
                        if (file.exists()) {
                            file.delete();
                        }else{
                            file.createNewFile();
                        }
                        fos = new FileOutputStream(file);
                        bufferedOutputStream = new BufferedOutputStream(fos);
                        // Reads in 1 KB chunks and posts one progress Runnable per chunk, so a 10
                        // MB body queues about 10,240 posts on the handler.
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        int count = 0;
                        while ((len = is.read(buffer)) != -1) {
                            bufferedOutputStream.write(buffer, 0, len);
                            count += len;
                            // count changes on each pass, so its current value is copied to a
                            // final local that the Runnable can capture.
                            final int cu = count;
                            if (progressListener != null) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressListener.onPublishProgress(totalBytes, cu);
                                    }
                                });
                            }
                        }
                        // Flushing before the streams are closed makes sure the last buffered
                        // bytes reach the file before onComplete reports success.
                        bufferedOutputStream.flush();

                    } catch (Exception e) {
                        Log.e(TAG, "异步下载失败,URL:" + url + " ", e);
                        // Any exception, including file creation or a dropped connection
                        // mid-stream, clears file so that onComplete reports failure.
                        file = null;
                    } finally {
                        // onComplete runs on every path through the try block. file is cleared
                        // when the download fails, so the success flag shows whether every byte
                        // was written.
                        if (progressListener != null) {
                            final File temp = file;
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressListener.onComplete(temp!=null, temp==null?null:temp.getPath());
                                }
                            });
                        }
                        // The buffered stream is closed before fos; closing it also closes fos, so
                        // the second close has nothing left to do.
                        if (bufferedOutputStream != null) {
                            try {
                                bufferedOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        closeConnection(response);
                    }
                }else {

                    // A null or non-2xx response never creates or changes the file; only failure
                    // is reported.
                    if (progressListener != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onComplete(false, null);
                            }
                        });
                    }

                    if (response == null) {
                        Log.e(TAG, "异步下载失败,URL:" + url + " "+RESPONSE_IS_NULL);
                    }else if (!response.isSuccessful()) {
                        Log.e(TAG, "异步下载失败,URL:" + url + " "+RESPONSE_NOT_SUCCESSFUL+response.toString());
                        closeConnection(response);
                    }
                }

            }
        });
        return call;
    }

    /**
     * Closes a response and swallows any exception from close, so callers can use it in finally
     * blocks; null responses and responses without a body are skipped.
     */
    private void closeConnection(Response response) {
        if (response != null && response.body() != null) {
            try {
                response.close();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Wraps a ResponseBody so that every read reports the running byte count to a
     * ProgressListener, synchronously on the reading thread.
     */
    @Deprecated
    public static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;
        /**
         * Set only when contentLength() is called; until then the progress reports pass 0 as the
         * total.
         */
        private long totalLength;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            totalLength = responseBody.contentLength();
            return totalLength;
        }

        @Override
        public BufferedSource source() {
            // The buffered source is created once and then reused, so every read goes through the
            // same counting wrapper and the count is never reset.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // A read of -1 marks end of stream and adds nothing, but the listener is still
                    // called once more with the final total.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    progressListener.onPublishProgress(totalLength, totalBytesRead);
                    return bytesRead;
                }
            };
        }
    }

    /**
     * Wraps a RequestBody and calls OkHttpProgressListener.onProgress after each chunk is written
     * to the network. Content type and length are passed through from the wrapped body.
     */
    public static class ProgressRequestBody extends RequestBody {

        private final RequestBody requestBody;
        private BufferedSink bufferedSink;
        private final OkHttpProgressListener progressListener;

        public ProgressRequestBody(RequestBody requestBody, OkHttpProgressListener progressListener) {
            this.requestBody = requestBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // Passed straight through; for the multipart body built by uploadPrepare, this is the
            // full encoded length including boundaries.
            return requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A new counting sink is built around each sink passed in, so a retried or redirected
            // request writes its body to its own connection and counts from 0 again.
            bufferedSink = Okio.buffer(sink(sink));
            // Writing the wrapped body into the counting sink is what drives the onProgress calls;
            // the flush pushes the last buffered bytes through before writeTo returns.
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();
        }

        private Sink sink(Sink sink) {
            return new ForwardingSink(sink) {
                long writtenBytesCount = 0L;
                long totalBytesCount = 0L;
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    writtenBytesCount += byteCount;
                    // The total is fetched on the first write and kept. A body with unknown length
                    // (-1) is asked again on each write, and its progress reports carry -1.
                    if(totalBytesCount<=0){
                        totalBytesCount = contentLength();
                    }
                    if(progressListener!=null){
                        // writtenBytesCount goes up by exactly the byteCount passed to each write.
                        // For a 3000-byte body written as 2048 and then 952, the calls are (3000,
                        // 2048) and then (3000, 3000).
                        progressListener.onProgress(totalBytesCount, writtenBytesCount);
                    }
                }
            };
        }
    }

    /**
     * Public compile-time constant fixed at false.
     */
    public static final boolean isDebug = false;
}
