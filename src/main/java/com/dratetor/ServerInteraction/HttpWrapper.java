/*
 * Sends HTTP requests on a new background thread per call and reports each outcome through a
 * HttpResultCallback, always from that worker thread. Public post and get methods only start the
 * thread; the underscore methods open the HttpURLConnection, write the body or query, then read
 * the reply as text or save it to a file. A ReqBind, when given, is checked for cancellation and
 * handed the connection before any data is sent, and upload progress is written into it. A
 * multipart body is built from boundary-framed parts, plus an optional file part whose first bytes
 * may be replaced with audioHeader.
 */
package com.dratetor.ServerInteraction;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

class HttpWrapper {
    private static HttpWrapper mInstance = null;

    /**
     * http分隔符
     */
    private static String BOUNDARY = "---------------------------123821742118716"; // 边界标识

    /**
     * amr 文件开头
     */
    private static byte[] audioHeader = "#!AMR-WB\n".getBytes();

    /**
     * amr 文件开头长度
     */
    private static int audioHeaderLength = audioHeader.length;

    private HttpWrapper() {
    }


    /**
     * Builds the single instance lazily; the second null check inside the lock stops a thread that
     * waited on the lock from replacing an instance another thread has just created.
     */
    static public HttpWrapper getInstance() {
        if (mInstance == null) {
            synchronized (HttpWrapper.class) {
                if (mInstance == null) {
                    mInstance = new HttpWrapper();
                }
            }
        }
        return mInstance;
    }

    /**
     * post
     */
    public void post(final String url, final Map<String, String> params, final ReqBind bind, final HttpResultCallback callback) {
        // An empty filePath is what makes _post skip the file part, so this sends the form fields
        // only.
        post(url, params, "", bind, callback);
    }

    /**
     * post file
     */
    public void post(final String url, final Map<String, String> params, final String filePath, final ReqBind bind, final HttpResultCallback callback) {

        // Returns at once; the result or error reaches the callback later on the "http post"
        // thread.
        new Thread(new Runnable() {
            public void run() {
                _post(url, params, filePath, bind, callback);
            }
        }, "http post").start();

    }

    /**
     * 实际执行 post file
     */
    private void _post(String url, Map<String, String> params, String filePath, ReqBind bind, HttpResultCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);
            // A bind canceled before this point throws here, so nothing is sent and the callback
            // gets onException with "User canceled".
            if (bind != null) {
                if (bind.canceled) throw new Exception("User canceled");
                bind.setConnection(conn);
            }

            // 输出流
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());

            StringBuffer sb = new StringBuffer();


            // A null params map throws a NullPointerException here, which the catch below turns
            // into an onException call.
            for(Map.Entry<String, String> entry : params.entrySet()) {
                _addParam(sb, entry.getKey(), entry.getValue());
            }

            // 发送参数
            ds.write(sb.toString().getBytes());

            // 上传文件
            if (!"".equals(filePath)) {
                // The file part is framed like a form field but named "file" and carries the
                // file's own name, so the server sees it as an upload.
                File file = new File(filePath);
                StringBuffer sb2 = new StringBuffer();
                sb2.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                sb2.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + "\r\n");
                sb2.append("Content-Type:application/octet-stream\r\n\r\n");
                byte[] data = sb2.toString().getBytes();
                ds.write(data);
                //发送文件数据
                try (FileInputStream fStream = new FileInputStream(file)) {
                    // available() is the size used for progress. The header bytes are written before
                    // the loop and are not added to total. For a 1009-byte file with a 9-byte header,
                    // the loop counts 1000 bytes and progress stops near 0.99 before the line after
                    // the loop sets it to 1.
                    int lengthSaved = fStream.available();
                    long total = 0;
                    int length = -1;
                    byte[] buffer = new byte[1024];
                    // 混淆过的 amr 文件开头还原为真实的文件开头
                    length = fStream.read(buffer,0,audioHeaderLength);
                    // An empty file returns -1 here, so no header bytes are written, the loop
                    // below never runs, and progress goes straight to 1.
                    if(length != -1)
                    {
                        if(IsEqual(buffer,audioHeader,length) || IsEqual(buffer,obfuscatedAudioHeaderBytes,obfuscatedAudioHeaderBytes.length)){
                            ds.write(audioHeader,0, length);
                        }
                        else{
                            ds.write(buffer, 0, length);
                        }

                    }
                    while ((length = fStream.read(buffer)) != -1){
                        ds.write(buffer, 0, length);
                        total = total + length;
                        if (bind != null) bind.progress = (float) total / lengthSaved;
                    }
                    if (bind != null) bind.progress = 1;
                }
            }

            //结束
            ds.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes());
            // 刷新，发送
            ds.flush();
            ds.close();

            //获取返回值
            _onResponse(_responseString(conn), callback);

        } catch (Exception e) {
            _onException(e, callback);
        } finally {
            // Runs on success and on failure, including a canceled bind.
            if (conn != null) conn.disconnect();
        }

    }

    /**
     * Appends one form field. For key "uid" and value "7" it adds CRLF, "--" plus the boundary,
     * CRLF, the Content-Disposition line naming "uid", a blank line, then "7". Key and value are
     * inserted without escaping.
     */
    private void _addParam(StringBuffer sb, String key, String value) {
        sb.append("\r\n");
        sb.append("--");
        sb.append(BOUNDARY);
        sb.append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n\r\n");
        sb.append(value);
    }


    /**
     * post
     */
    public void post(final String url, final JSONObject params, final ReqBind bind, final HttpResultCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                _post(url, params, bind, callback);
            }
        }, "http post").start();
    }

    /**
     * 实际执行 post
     */
    private void _post(String url, JSONObject params, ReqBind bind, HttpResultCallback callback) {
        // The JSON body is sent as UTF-8 to match the charset declared in Content-Type; a null
        // params throws and is reported through onException.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/json; charset=utf-8");

            if (bind != null) {
                if (bind.canceled) throw new Exception("User canceled");
                bind.setConnection(conn);
            }

            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
            // The JSON body is written with an explicit UTF-8 encoding, whereas the multipart
            // upload above uses getBytes() with the platform default charset.
            ds.write(params.toString().getBytes("UTF-8"));
            ds.flush();
            ds.close();

            _onResponse(_responseString(conn), callback);

        } catch (Exception e) {
            _onException(e, callback);
        }
    }

    /**
     * get return string
     */
    public void get(final String url, final Map<String, String> params, final ReqBind bind, final HttpResultCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                _get(url, params, bind, callback);
            }
        }, "http get").start();

    }

    /**
     * Returns the response body as text through onResponse.
     */
    private void _get(String url, Map<String, String> params, ReqBind bind, HttpResultCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = _createGetConn(url, bind, params);

            _onResponse(_responseString(conn), callback);

        } catch (Exception e) {
            _onException(e, callback);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * get return file path
     */
    public void get(final String url, final String savePath, final ReqBind bind, final HttpResultCallback callback) {
        get(url, null, savePath, bind, callback);
    }

    public void get(final String url, final Map<String, String> params, final String savePath, final ReqBind bind, final HttpResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                _get(url, params, savePath, bind, callback);
            }
        }, "http get").start();

    }

    /**
     * Here onResponse gets the absolute path of the saved file instead of the body text.
     */
    private void _get(String url, Map<String, String> params, String savePath, ReqBind bind, HttpResultCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = _createGetConn(url, bind, params);
            _onResponse(_saveFile(conn, savePath), callback);
        } catch (Exception e) {
            _onException(e, callback);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private HttpURLConnection _createGetConn(String url, ReqBind bind, Map<String, String> params) throws Exception {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url += url.indexOf('?') < 0 ? "?" : "&";
                url += entry.getKey() + "=" + entry.getValue();
            }
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            if (bind != null) {
                if (bind.canceled) throw new Exception("User canceled");
                bind.setConnection(conn);
            }
            // Connecting only after the cancel check means a canceled bind never opens a
            // connection.
            conn.connect();

            return conn;

        } catch (Exception e) {
            throw e;
        }
    }

    private String _responseString(HttpURLConnection conn) throws Exception {

        try {
            int code = conn.getResponseCode();
            // Any status other than 200 throws, so a 404 reaches onException with the message
            // "code = 404".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new HttpCodeNot200Exception("code = " + code);

            InputStream stream = conn.getInputStream();

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
                StringBuffer sb = new StringBuffer();
                String line = "";
                // readLine strips line endings and each line is followed by '\r', so a body of
                // "a\nb" comes back as "a\rb\r".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    sb.append('\r');   //设置换行符
                }

                return sb.toString();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Status is not checked here, unlike in _responseString. Opening FileOutputStream on an
     * existing file replaces its old content.
     */
    private String _saveFile(HttpURLConnection conn, String savePath) throws Exception {
        try (BufferedInputStream bis = new BufferedInputStream(conn.getInputStream())) {

            File file = new File(savePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
            }

            return file.getAbsolutePath();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 判断两个数组前len个字节是否相等
     */
    private static Boolean IsEqual(byte[] bytes1, byte[] bytes2, long len) {
        // Returns false rather than reading past the end when either array is shorter than len.
        if (bytes1.length < len || bytes2.length < len) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (bytes1[i] != bytes2[i])
                return false;
        }
        return true;
    }

    /**
     * 混淆过的 amr 文件开头
     */
    private byte[] obfuscatedAudioHeaderBytes = "#!BNS-XC\n".getBytes();


    /**
     * A null callback silently drops the outcome in both handlers.
     */
    private void _onException(Exception e, HttpResultCallback callback) {
        if (callback != null) callback.onException(e);
    }

    private void _onResponse(String result, HttpResultCallback callback) {
        if (callback != null) callback.onResponse(result);
    }
}
