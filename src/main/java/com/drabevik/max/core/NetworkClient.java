/*
 * Runs HTTP requests on a shared thread pool and reports each outcome to a ResponseListener.
 * requestAsync and enqueueRequest report to a listener the caller passes in. requestSync instead
 * binds the request to a new ResponseFuture, which stores the text body in a Response and wakes
 * threads blocked in get. On a worker thread, innerPerformRequest opens the connection through
 * innerOpenConnection, which follows up to ten 301/302 redirects by hand, while connect and
 * applyMethod set the timeouts, headers, method and body. Failures are turned into NetworkError
 * values by matching message prefixes such as REDIRECT_ERROR_TAG.
 */
package com.drabevik.max.core;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.ThreadHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NetworkClient {

    public static final int processorCount = Runtime.getRuntime().availableProcessors();
    /**
     * The pool size is at least five threads: a four-core device gets 5 and an eight-core device
     * gets 8.
     */
    public static final int maxThreads = Math.max(processorCount, 5);
    public static Executor normalExecutor;

    static {
        // The executor that every request path submits to is created once, here.
        normalExecutor = createExecutor();
        new ThreadPoolExecutor(1, 1,
                30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128),
                ThreadHelper.createNamedThreadFactory("NetworClient: request"));
    }

    /**
     * Holds the future of the most recent requestSync call. Each call gets its own instance, and
     * setRequest binds it to that call's request.
     */
    public static ResponseFuture pendingResponse = newResponseFuture();

    /**
     * The returned future is also the request's listener. Callbacks fill its single Response under
     * the future's monitor and set done, and the get methods wait on that same monitor until done
     * is set or the request is cancelled.
     */
    private static ResponseFuture newResponseFuture() {
        return new ResponseFuture() {
        public Request request;
        // Each future has one Response, which setRequest clears so it can be reused.
        public Response response = new Response();
        // The field is volatile so that isDone can read it outside the monitor.
        public volatile boolean done;

        {
            done = false;
        }

        @Override
        public void setRequest(Request request) {
            if (response != null) {
                response.reset();
            }

            // done is cleared after the reset, so isDone reports false until a callback arrives
            // for the new request.
            done = false;
            this.request = request;
        }

        @Override
        public void onResponse(int statusCode, HashMap responseHeaders, InputStream inputStream, String charset, int length) {
            // The whole body is read while holding the monitor, so a waiter resumes only after
            // status, result and headers are all set.
            synchronized (this) {
                response.statusCode = statusCode;
                response.result = readString(inputStream, charset);
                response.responseHeaders = responseHeaders;
                done = true;
                String log = "onResponse-->responseCode:" + statusCode + " mResult.result:" + response.result;
                notifyAll();
            }
        }

        @Override
        public void onError(int statusCode, NetworkError msdkError) {
            synchronized (this) {
                response.statusCode = statusCode;
                done = true;
                if (msdkError != null) {
                    response.error = msdkError.getMessage();
                }
                // Status 509 replaces whatever message the NetworkError carried.
                if (statusCode == 509) {
                    response.error = "server busy!";
                }
                notifyAll();
                String log = "onError-->responseCode:" + statusCode + " mResult.result:"
                        + (msdkError != null ? msdkError.getMessage() : null);
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // With no bound request there is nothing to cancel, so the call returns false.
            if (request == null) {
                return false;
            }
            if (!isDone()) {
                // Cancelling the request makes isDone true. The notify wakes waiters, which then
                // find done still false and throw TimeoutException.
                request.cancel();
                synchronized (this) {
                    notifyAll();
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean isCancelled() {
            if (request == null) {
                return false;
            }
            return request.isCancelled();
        }

        @Override
        public boolean isDone() {
            // A cancelled request counts as done even though no callback ran.
            return done || isCancelled();
        }

        @Override
        public Object get() throws InterruptedException {
            return awaitResult();
        }

        @Override
        public Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
            return awaitResultTimeout(timeout, unit);
        }

        public Response awaitResultTimeout(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
            // Any unit is converted to milliseconds; for example, 2 seconds becomes 2000.
            return awaitResultInternal(TimeUnit.MILLISECONDS.convert(timeout, unit));
        }

        // Waits with no deadline. A TimeoutException can still come from a request cancelled
        // before any callback, and it is rethrown as CancellationException.
        public Response awaitResult() throws InterruptedException {
            try {
                return awaitResultInternal(null);
            } catch (TimeoutException e) {
                throw new CancellationException();
            }
        }

        // A null duration waits with no limit. A positive duration waits until a deadline fixed on
        // entry. Zero or a negative duration does not wait at all and throws TimeoutException
        // unless a callback has already arrived.
        public final synchronized Response awaitResultInternal(Long duration) throws InterruptedException, TimeoutException {
            if (done) {
                return response;
            }

            if (duration == null) {
                while (!isDone()) {
                    wait(0);
                }
            } else if (duration > 0) {
                long start = SystemClock.uptimeMillis();
                long end = start + duration;
                // The loop re-checks after every wakeup, so notifyAll calls and spurious wakeups
                // are both handled. With start 1000 and duration 500 the deadline is 1500: the
                // first wait is 500 ms, and if it is woken at 1200 without a result it waits the
                // remaining 300 ms.
                while (!isDone() && (start < end)) {
                    wait(end - start);
                    start = SystemClock.uptimeMillis();
                }
            }

            // Reaching this point without done means the deadline passed, the request was
            // cancelled, or no wait was allowed; all of these are reported as a timeout.
            if (!done) {
                throw new TimeoutException();
            }

            return response;
        }

    };
    }

    /**
     * 异步请求Http，自己处理请求结果。
     *
     * @param url
     * @param listener
     */
    public static Request requestAsync(final String url, final String requestContent, final ResponseListener listener) {
        // Behaves like enqueueRequest with no extra headers, returning null when the pool rejects
        // the task.
        return enqueueRequest(url, requestContent, null, listener);
    }

    /**
     * Make a request and return a {@link NetworkClient.ResponseFuture} that you can
     * use to retrieve the response, check for response status, or cancel the
     * request.
     *
     * @param url
     * @return
     */
    public static ResponseFuture requestSync(final String url, final String requestContent, final Map<String, String> header) {
        // The body is requestContent encoded as UTF-8. A null requestContent makes getBytes throw,
        // so the body is null and nothing is written.
        Request request = new Request() {
            @Override
            public byte[] getBody() {
                try {
                    return requestContent.getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        request.setUrl(url);
        final ResponseFuture future = newResponseFuture();
        // This static field is overwritten on every call, so it refers only to the newest call's
        // future.
        pendingResponse = future;
        // The request is bound before submission, so cancel and isCancelled already see it if
        // called immediately.
        future.setRequest(request);
        // The result goes to this call's own future, not to a caller-supplied listener.
        request.setListener(future);
        request.setMethod(Request.Method.POST);
        if (header != null && !header.isEmpty()) {
            request.addHeaders(header);
        }
        // When the executor rejects the task, the future is completed with an error before it is returned.
        if (!tryExecute(normalExecutor, new Runnable() {
            @Override
            public void run() {
                innerPerformRequest(request);
            }
        })) {
            // Status -1 with NETWORK_OTHER_ERROR marks the future done, so get returns at once
            // instead of waiting.
            notifyError(future, -1, NetworkError.NETWORK_OTHER_ERROR);
        }
        return future;
    }

    /**
     * 构造一个异步请求并提交执行，提交失败时返回null
     *
     * @param url
     * @param listener
     */
    public static Request enqueueRequest(final String url, final String requestContent, Map<String, String> header, final ResponseListener listener) {
        Request request = new Request() {
            @Override
            public byte[] getBody() {
                try {
                    return requestContent.getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        request.setUrl(url);
        request.setListener(listener);
        request.setMethod(Request.Method.POST);
        if (header != null && !header.isEmpty()) {
            request.addHeaders(header);
        }
        if (!tryExecute(normalExecutor, new Runnable() {
            @Override
            public void run() {
                innerPerformRequest(request);
            }
        })) {
            // A null return signals that the executor rejected the task; no listener callback is
            // made in that case.
            return null;
        }
        return request;
    }

    public static Executor createExecutor() {
        // Core and maximum sizes are both maxThreads, so the pool never grows beyond that. Once
        // every thread is busy and 128 tasks are queued, execute throws and tryExecute reports
        // false.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxThreads, maxThreads,
                30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128),
                ThreadHelper.createNamedThreadFactory("NetworClient: normal request"));
        try {
            // Lets idle core threads end after 30 seconds. NoSuchMethodError is caught in case the
            // runtime lacks this method.
            executor.allowCoreThreadTimeOut(true);
        } catch (Exception e) {

        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        }
        return executor;
    }

    /**
     * 执行请求，结果通过监听回调
     *
     * @param request
     */
    public static void innerPerformRequest(Request request) {
        HttpURLConnection con = null;
        InputStream inputStream = null;
        int statusCode = -1;
        // The listener is read once here, and every outcome below, success or error, goes to it.
        ResponseListener listener = request.listener;
        try {

            // A null or empty URL fails with NETWORK_URL_ERROR before any connection is made; the
            // finally block still runs, with nothing to close.
            if (TextUtils.isEmpty(request.url)) {
                notifyError(listener, statusCode, NetworkError.NETWORK_URL_ERROR);
                return;
            }
            con = innerOpenConnection(request);
            // The connection already received its response inside innerOpenConnection, so this
            // reads the status of the final hop after any redirects.
            statusCode = con.getResponseCode();
            // Only 200 counts as success. Any other code, including other 2xx codes, is reported
            // as NETWORK_RESPONSE_ERROR with that code.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // header
                HashMap responseHeaders = new HashMap();
                // Index 0 is the status line, which has no key, so the scan starts at 1 and stops
                // at the first null key. A header name that repeats keeps only one map entry.
                for (int i = 1; ; i++) {
                    String key = con.getHeaderFieldKey(i);
                    if (key == null) {
                        break;
                    }
                    String value = con.getHeaderField(key);
                    responseHeaders.put(key, value);
                }
                inputStream = con.getInputStream();
                // encoding
                String contentType = con.getContentType();
                String encoding = parseCharset(contentType);
                // The stream is closed in finally as soon as the listener returns, so the listener
                // must read the body inside onResponse.
                if (listener != null) {
                    listener.onResponse(statusCode, responseHeaders,
                            inputStream, encoding, con.getContentLength());
                } else {
                    // Without a listener the body is still read fully, and only logged.
                    Logger.d("NetworClient", "Discarded response data:"
                            + readString(inputStream, encoding));
                }
            } else {
                notifyError(listener, statusCode, NetworkError.NETWORK_RESPONSE_ERROR);
            }

        } catch (SocketTimeoutException e) {
            // This catch comes before the generic one so that connect and read timeouts map to
            // NETWORK_TIMEOUT_ERROR.
            notifyError(listener, statusCode, NetworkError.NETWORK_TIMEOUT_ERROR);
        } catch (Throwable e) {
            String message = e.getMessage();
            NetworkError error;
            // The prefixes match those thrown by encodeParams and innerOpenConnection. An untagged
            // message is kept on NETWORK_OTHER_ERROR.
            if (!TextUtils.isEmpty(message)) {
                if (message.startsWith("ENCODING_ERROR_TAG:")) {
                    error = NetworkError.NETWORK_ENCODING_ERROR;
                } else if (message.startsWith("PROTOCOL_ERROR_TAG:")) {
                    error = NetworkError.NETWORK_PROTOCOL_ERROR;
                } else if (message.startsWith("REDIRECT_ERROR_TAG:")) {
                    error = NetworkError.NETWORK_REDIRECT_ERROR;
                } else {
                    error = NetworkError.NETWORK_OTHER_ERROR;
                    error.setMessage(message);
                }
            } else {
                error = NetworkError.NETWORK_OTHER_ERROR;
            }

            // statusCode is still -1 when the failure happened before any response code was read.
            notifyError(listener, statusCode, error);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Opens the connection and follows 301/302 redirects by hand. Each hop reconnects with the
     * same request settings, stores the Location header in redirectUrl, and resolves it against
     * the current URL.
     */
    public static HttpURLConnection innerOpenConnection(Request request) throws Throwable {
        URL url = new URL(request.url);
        String protocol = url.getProtocol();
        for (int i = 0; ; ++i) {
            // i counts connections: hops 0 through 10 may connect, so at most ten redirects are
            // followed. A request that has been cancelled also ends here with the same REDIRECT
            // tag.
            if (i > 10 || request.cancelled) {
                throw new Exception("REDIRECT_ERROR_TAG:max count = 10");
            }
            final HttpURLConnection con;
            // The scheme is checked on every hop, so a redirect to a scheme other than http or
            // https fails with the PROTOCOL tag.
            if ("https".equalsIgnoreCase(protocol) || "http".equalsIgnoreCase(protocol)) {
                con = connect(url, request);
            } else {
                throw new Exception("PROTOCOL_ERROR_TAG:url = " + request.url);
            }
            int state;
            try {
                // This sends the request and reads the status. On IOException the connection is
                // released before the exception is rethrown.
                state = con.getResponseCode();
            } catch (IOException e) {
                con.disconnect();
                throw e;
            }
            // Only 301 and 302 are followed; every other status, such as 303 or 307, is returned
            // to the caller unchanged.
            if (state == HttpURLConnection.HTTP_MOVED_PERM
                    || state == HttpURLConnection.HTTP_MOVED_TEMP) {
                String redirectUrl = con.getHeaderField("Location");

                request.redirectUrl = redirectUrl;
                con.disconnect();

                url = new URL(url, redirectUrl);// 此方法可以处理相对url
                protocol = url.getProtocol();
            } else {
                return con;
            }

        }
    }

    /**
     * 创建HTTP连接并设置请求方法，不自动跟随重定向
     *
     * @param url
     * @param request
     * @return
     * @throws java.io.IOException
     */
    public static HttpURLConnection connect(URL url, Request request)
            throws IOException {
        URL parsedUrl = url;

        HttpURLConnection con = (HttpURLConnection) parsedUrl.openConnection();

        // Automatic redirects are off so that innerOpenConnection sees each 301/302, can count
        // hops and can record redirectUrl.
        con.setInstanceFollowRedirects(false);

        // Both timeouts use request.timeout, 25000 ms by default, and they apply again on each
        // hop.
        con.setConnectTimeout(request.getTimeout());
        con.setReadTimeout(request.getTimeout());
        con.setUseCaches(false);
        con.setDoInput(true);

        // Headers and method are set before any body is written, because opening the output stream
        // connects the request and later property changes are refused.
        applyMethod(con, request);

        return con;
    }


    public static void applyMethod(HttpURLConnection con, Request request) throws IOException {
        // Headers are added first, since setting request properties throws once getOutputStream
        // has connected.
        for (String key : request.headers.keySet()) {
            con.addRequestProperty(key, request.headers.get(key));
        }
        switch (request.method) {
            // In legacy mode the request is sent as POST only when getBody returns data; with no
            // body the connection keeps its default GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    DataOutputStream out = new DataOutputStream(con.getOutputStream());
                    out.write(postBody);
                    out.close();
                }
                break;
            case Request.Method.GET:
                // Not necessary to set the request method because connection defaults to GET
                // but being explicit here.
                con.setRequestMethod("GET");
                break;
            case Request.Method.DELETE:
                con.setRequestMethod("DELETE");
                break;
            case Request.Method.POST:
                con.setRequestMethod("POST");
                writeBody(con, request);
                break;
            case Request.Method.PUT:
                con.setRequestMethod("PUT");
                writeBody(con, request);
                break;
            case Request.Method.HEAD:
                con.setRequestMethod("HEAD");
                break;
            case Request.Method.OPTIONS:
                con.setRequestMethod("OPTIONS");
                break;
            case Request.Method.TRACE:
                con.setRequestMethod("TRACE");
                break;
            case Request.Method.PATCH:
                con.setRequestMethod("PATCH");
                writeBody(con, request);
                break;
            default:
                // An unknown method code fails on the worker thread and is reported as
                // NETWORK_OTHER_ERROR through the generic Throwable catch in innerPerformRequest.
                throw new IllegalStateException("Unknown mMethod type.");
        }
    }

    /**
     * Returns false instead of throwing when the executor rejects the task, for example when the
     * 128-slot queue is full.
     */
    public static boolean tryExecute(Executor executor, Runnable command) {
        try {
            executor.execute(command);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 将HTTP请求体写入到output流中去
     *
     * @param conn
     * @param request
     * @throws java.io.IOException
     */
    public static void writeBody(HttpURLConnection conn, Request request) throws IOException {
        byte[] body = request.getBody();
        // A null body writes nothing and leaves doOutput unset.
        if (body != null) {
            conn.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(body);
            out.close();
        }
    }

    /**
     * From the Content-Type header, return the content encoding.
     * If not specified we return the spec's default UTF-8.
     */
    public static String parseCharset(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            // For "text/html; charset=ISO-8859-1" the second segment trims to
            // "charset=ISO-8859-1", which splits into two parts, so ISO-8859-1 is returned. The
            // first segment is skipped because it holds the media type.
            String[] array = contentType.split(";");
            for (int i = 1; i < array.length; ++i) {
                String afterSplit[] = array[i].trim().split("=");
                if (afterSplit.length == 2) {
                    // The parameter name is matched case-sensitively, and the value is returned
                    // exactly as written, including any quotes.
                    if (afterSplit[0].equals("charset")) {
                        return afterSplit[1];
                    }
                }
            }
        }
        return "UTF-8";
    }


    public static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1. Any exception gives null rather
            // than partial data.
            byte[] buf = new byte[1024];
            int n;

            while ((n = inputStream.read(buf)) >= 0) {
                baos.write(buf, 0, n);
            }
            baos.flush();
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回按charset解码后的文字资料
     */
    public static String readString(InputStream inputStream, String charset) {
        try {
            byte[] readData = readAllBytes(inputStream);
            if (readData != null) {
                // An unsupported charset name throws here, and the method falls through to return
                // null.
                return new String(readData, charset);
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 通知回调函数失败信息
     *
     * @param responseListener
     * @param statusCode
     * @param error
     */
    public static void notifyError(ResponseListener responseListener, int statusCode, NetworkError error) {
        // A null listener means the error is dropped without notice.
        if (responseListener != null) {
            responseListener.onError(statusCode, error);
        }
    }

    /**
     * 异步Http请求，默认的响应处理类，只缓存文本数据
     * 缓存使用{@link NetworkClient#pendingResponse}
     */
    public static class Response {
        /**
         * 响应码
         */
        public int statusCode;
        /**
         * 相应数据，目前只支持String格式，详细错误见error
         */
        public String result;
        /**
         * 响应报头
         */
        public HashMap<String, String> responseHeaders;

        /**
         * Set only by onError, and null after a successful response.
         */
        public String error;

        /**
         * Called by setRequest so that a reused future does not expose the previous call's data.
         */
        public void reset() {
            statusCode = 0;
            error = null;
            result = null;
            responseHeaders = null;
        }
    }

    /**
     * 异步Http请求响应回调
     */
    public interface ResponseListener {
        /**
         * The stream is valid only during this call, because innerPerformRequest closes it as soon
         * as the call returns.
         */
        void onResponse(int statusCode, HashMap<String, String> responseHeaders, InputStream responseData, String charset, int length);

        void onError(int statusCode, NetworkError ret);
    }

    /**
     * 异步Http请求包装类
     */
    public static class Request {
        /**
         * Every request starts with a User-Agent header, which addHeaders can overwrite.
         */
        public HashMap<String, String> headers = new HashMap<>();
        public ResponseListener listener;
        public HashMap<String, String> params = new HashMap<>();
        public String url;
        public String redirectUrl;
        /**
         * GET unless setMethod changes it; requestSync and enqueueRequest both set POST.
         */
        public int method = Method.GET;
        public boolean cancelled = false;
        /**
         * Measured in milliseconds and used for both the connect and read timeouts.
         */
        public int timeout = 25000;


        public Request() {
            headers.put("User-Agent", SdkConstants.USER_AGENT);
            // Two extra headers are added only when the ConfigManager flag is on.
            if (ConfigManager.getInstance().isPpeEnabled()) {
                headers.put("X-Tt-Env", "ppe_union_sdk4");
                headers.put("x-use-ppe", "1");
            }
        }

        public void addHeaders(Map<String, String> headers) {
            if (headers != null && !headers.isEmpty()) {
                // putAll replaces existing keys, so a caller-supplied User-Agent overrides the
                // default.
                this.headers.putAll(headers);
            }
        }

        /**
         * 返回请求体，默认由请求参数按 application/x-www-form-urlencoded 编码，无参数时返回null
         */
        public byte[] getBody() {
            Map<String, String> params = this.params;
            // By default the body is the form-encoded params. requestSync and enqueueRequest
            // override getBody to send requestContent instead.
            if (params != null && params.size() > 0) {
                return encodeParams(params, "UTF-8");
            }
            return null;
        }

        public boolean isCancelled() {
            // The lock is the Request class object, which all requests share, so cancel and
            // isCancelled calls on any requests are serialised against each other.
            synchronized (NetworkClient.Request.class) {
                return this.cancelled;
            }
        }

        public void cancel() {
            synchronized (NetworkClient.Request.class) {
                // This flag ends the redirect loop in innerOpenConnection and is what the future's
                // isDone reads.
                this.cancelled = true;
                this.listener = null;
            }
        }


        /**
         * get the timeout
         *
         * @return the timeout in milliseconds
         */
        public int getTimeout() {
            return timeout;
        }


        public void setUrl(String url) {
            this.url = url;
        }

        public final byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
            // Every pair ends with '&'; for example, {a: "1 2"} encodes to a=1+2&.
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                    encodedParams.append('&');
                }
                return encodedParams.toString().getBytes(paramsEncoding);
            } catch (UnsupportedEncodingException uee) {
                // The ENCODING tag lets innerPerformRequest map this failure to
                // NETWORK_ENCODING_ERROR.
                throw new RuntimeException("ENCODING_ERROR_TAG:" + paramsEncoding, uee);
            }
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public void setListener(ResponseListener listener) {
            this.listener = listener;
        }

        /**
         * Supported request methods.
         */
        interface Method {
            /**
             * -1 sends POST only when a body exists, as handled in applyMethod.
             */
            int DEPRECATED_GET_OR_POST = -1;
            int GET = 0;
            int POST = 1;
            int PUT = 2;
            int DELETE = 3;
            int HEAD = 4;
            int OPTIONS = 5;
            int TRACE = 6;
            int PATCH = 7;
        }

    }

    /**
     * A single object serves as both the listener a request calls back and the Future that a
     * caller waits on.
     */
    public interface ResponseFuture<V> extends ResponseListener, Future<V> {

        // used internally to capture the request this related to
        void setRequest(Request request);

    }

}
