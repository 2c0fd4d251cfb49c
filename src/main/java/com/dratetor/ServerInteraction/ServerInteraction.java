/*
 * Client for a file server that uploads, downloads and sends keys to a voice-identify endpoint,
 * all through HttpWrapper. An upload takes two requests: a signed queryPolicy call returns a key,
 * a token and comma-separated upload and download host lists, and the local file is then posted to
 * the upload hosts in turn until one answers. Each request appends a ReqBind to reqList and
 * returns its index, which cancel and getProgress take later. Results and errors reach the
 * caller's ResultCallback through _onResponse and _onException, which skip a null callback.
 * serverDomain, gid, encryptKey and useHttps go into every URL and signature, so they must be set
 * before the first request.
 */
package com.dratetor.ServerInteraction;

import android.text.TextUtils;
import android.util.Log;

import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerInteraction {
    /**
     * Appended after the parameters in each signed plain string; it is only ever sent as part of
     * the MD5 sign, never as a parameter.
     */
    public String encryptKey;
    public String gid;
    public String serverDomain;
    /**
     * Picks the scheme for every URL built here, including upload hosts that bring their own
     * scheme.
     */
    public boolean useHttps;
    /**
     * Entries are only ever added, so an index returned by upload, download or translate keeps
     * pointing at the same request for the life of the singleton.
     */
    private ArrayList<ReqBind> reqList  = new ArrayList<>();
    private static ServerInteraction mInstance;
    /**
     * Both header arrays are nine bytes long, so writing one over the other in download replaces
     * exactly the header and leaves the rest of the file alone.
     */
    private static byte[] audioHeader = "#!AMR-WB\n".getBytes();
    private static byte[] mObfuscatedAudioHeaderBytes = "#!BNS-XC\n".getBytes();

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static ServerInteraction getInstance(){
        if (null == mInstance){
            synchronized(ServerInteraction.class){
                if (null == mInstance){
                    mInstance = new ServerInteraction();
                }
            }
        }
        return mInstance;
    }

    private ServerInteraction() {
        Log.i("file-poster", "version:0.3.2");
    }

    public void cancel(int requestIndex){
        // An index outside reqList is ignored silently rather than throwing.
        if (requestIndex < 0 || requestIndex >= reqList.size() ){
            return;
        }
        ReqBind req = reqList.get(requestIndex);
        if (null == req)
            return;

        req.cancel();
    }

    public float getProgress(int requestIndex){
        // An unknown index or a null entry reports 1 instead of throwing.
        if (requestIndex < 0 || requestIndex >= reqList.size() ){
            return 1;
        }
        ReqBind req = reqList.get(requestIndex);
        if (null == req)
            return 1;
        return req.progress;
    }

    /**
     * Returns the request index at once; the result arrives later through callback. A rate of 0
     * leaves rate out of both the parameters and the signature.
     */
    public int upload(final FileType fileType, final String relativePath, final String fileName,
                      final String localFilePath, int rate, final ResultCallback callback) {
        UploadBind uploadBind = new UploadBind();
        reqList.add(uploadBind);
        // The index is taken after the add, so the first request of the instance gets 0.
        int reqIndex = reqList.size() - 1;
        // Stored before the policy request so that _upload, which runs later from the callback,
        // knows which file to post.
        uploadBind.localFilePath = localFilePath;
        _getTokenAndUpload(fileName, fileType, relativePath, rate, uploadBind, callback);

        return reqIndex;
    }

    /**
     * Asks the server for an upload policy; on code 0 it fills uploadBind from "obj" and starts
     * _upload, otherwise it hands the server's code and msg back as an UploadResult.
     */
    private void _getTokenAndUpload(final String fileName, final FileType fileType, final String relativePath,
                                    int rate, final UploadBind uploadBind, final ResultCallback callback){
        HttpResultCallback cb = new HttpResultCallback() {
            @Override
            public void onException(Exception e) {
                _onException(e, callback);
            }

            @Override
            public void onResponse(String resultStr) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject jsonObj = jsonObject.getJSONObject("obj");
                        uploadBind.key = jsonObj.getString("key");
                        // A value such as "a.example.com,b.example.com" becomes two hosts tried in
                        // that order.
                        uploadBind.upHost = jsonObj.getString("upHost").split(",");
                        uploadBind.token = jsonObj.getString("token");
                        // Reset so host retries start from the first host of this policy.
                        uploadBind.curIndex = 0;
                        uploadBind.downHost = jsonObj.getString("downHost").split(",");
                        _upload(uploadBind, callback);
                    } else {
                        UploadResult uploadResult = new UploadResult();
                        uploadResult.code = code;
                        uploadResult.msg = jsonObject.getString("msg");
                        _onResponse(uploadResult, callback);
                    }
                } catch (JSONException e) {
                    _onException(e, callback);
                }
            }
        };

        String queryPolicyUrl = _httpPrefix() + serverDomain + "/rest/upload/v1/" + fileType.toString() + "/queryPolicy.do";
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("gid", String.valueOf(gid));
            param.put("relativePath", relativePath);
            param.put("fileName", fileName);
            String signPlainStr;
            // The plain string lists the parameters in alphabetical order with no separators, then
            // encryptKey: fileName "a.amr", gid "7", relativePath "x" and rate 0 give
            // "fileName=a.amrgid=7relativePath=x" followed by encryptKey. It must list exactly the
            // parameters sent, so rate appears in both or neither.
            if (rate != 0) {
                param.put("rate", String.valueOf(rate));
                signPlainStr = "fileName=" + fileName + "gid=" + gid + "rate=" + rate + "relativePath=" + relativePath + encryptKey;
            } else {
                signPlainStr = "fileName=" + fileName + "gid=" + gid + "relativePath=" + relativePath + encryptKey;
            }
            String sign = MD5(signPlainStr);
            param.put("sign", sign);
            HttpWrapper.getInstance().post(queryPolicyUrl, param, uploadBind, cb);
        } catch (Exception e) {
            _onException(e, callback);
        }
    }

    /**
     * Posts the file to upHost[curIndex]. An HttpCodeNot200Exception moves on to the next host and
     * calls _upload again; any other exception ends the upload at once with onError.
     */
    private void _upload(final UploadBind uploadBind, final ResultCallback callback) {
        HttpResultCallback cb = new HttpResultCallback() {
            @Override
            public void onException(Exception e) {
                if (e instanceof HttpCodeNot200Exception) {
                    uploadBind.curIndex++;
                    // With two hosts: a failure on host 0 sets curIndex to 1 and retries; a
                    // failure on host 1 sets it to 2, which is not below 2, so code -1 "upload
                    // failure" is reported.
                    if (uploadBind.curIndex >= uploadBind.upHost.length) {
                        UploadResult uploadResult = new UploadResult();
                        uploadResult.code = -1;
                        uploadResult.msg = "upload failure";
                        _onResponse(uploadResult, callback);
                    } else {
                        _upload(uploadBind, callback);
                    }
                } else {
                    _onException(e, callback);
                }
            }

            @Override
            public void onResponse(String resultStr) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    // The reported key comes from the upload response, while downHost is carried
                    // over from the policy.
                    String key = jsonObject.getString("key");
                    UploadResult uploadResult = new UploadResult();
                    uploadResult.downHost = uploadBind.downHost;
                    uploadResult.key = key;
                    uploadResult.localFilePath = uploadBind.localFilePath;
                    _onResponse(uploadResult, callback);
                } catch (JSONException e) {
                    _onException(e, callback);
                }
            }
        };

        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("token", uploadBind.token);
            param.put("key", uploadBind.key);
            // split never returns an empty array; an empty upHost in the policy becomes [""],
            // which the check below turns into an error without trying further hosts.
            String upHost = uploadBind.upHost[uploadBind.curIndex];
            if (TextUtils.isEmpty(upHost)) {
                _onException(new Exception("empty upload host"), callback);
                return;
            }

            if (upHost.startsWith("http")) {
                int idx = upHost.indexOf(':');
                String url = _httpPrefix() + upHost.substring(idx + 1);
                HttpWrapper.getInstance().post(url, param, uploadBind.localFilePath, uploadBind, cb);
            } else {
                // A host without a scheme is appended to the prefix as it is, so it must begin
                // with "//".
                HttpWrapper.getInstance().post(_httpPrefix() + upHost, param, uploadBind.localFilePath, uploadBind, cb);
            }
        } catch (Exception e) {
            _onException(e, callback);
        }
    }

    public int download(String url, final String localFilePath, final boolean enableEncrypt, final ResultCallback callback) {
        HttpResultCallback cb = new HttpResultCallback() {
            @Override
            public void onException(Exception e) {
                _onException(e, callback);
            }

            @Override
            public void onResponse(String resultStr) {
                DownloadResult downloadResult = new DownloadResult();
                // The string HttpWrapper passes on success is taken as the path of the saved file.
                downloadResult.localFilePath = resultStr;
                if (enableEncrypt) {
                    RandomAccessFile randomAccessFile = null;
                    byte head[] = new byte[audioHeader.length];
                    try {
                        randomAccessFile = new RandomAccessFile(downloadResult.localFilePath, "rw");
                        // A file shorter than the header fills only part of head, and the
                        // comparison below then fails.
                        randomAccessFile.read(head);
                        if (IsEqual(head, audioHeader, head.length)) {
                            // read moved the file pointer past the header, so it goes back to 0
                            // before writing.
                            randomAccessFile.seek(0);
                            randomAccessFile.write(mObfuscatedAudioHeaderBytes);
                        }
                    } catch (Exception e) {
                    } finally {
                        if (randomAccessFile != null) {
                            try {
                                randomAccessFile.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                _onResponse(downloadResult, callback);
            }
        };

        // The bind is registered before the request starts, so the returned index is valid even if
        // get throws right away.
        ReqBind downloadBind = new ReqBind();
        reqList.add(downloadBind);
        int reqIndex = reqList.size() - 1;
        try {
            HttpWrapper.getInstance().get(url, localFilePath, downloadBind, cb);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }

        return reqIndex;
    }

    /**
     * Compares the first offset bytes of both arrays and returns false if either array is shorter
     * than offset; an offset of 0 gives true.
     */
    private static Boolean IsEqual(byte[] b1, byte[] b2, long offset) {
        if ((b1.length < offset) || (b2.length < offset)) {
            return false;
        }
        for (int i = 0; i < offset; i++) {
            if (b1[i] != b2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Posts key and its sign to voiceIdentify.do. result is filled only for code 0, while code and
     * msg are always copied.
     */
    public int translate(String key, ResultCallback callback) {
        HttpResultCallback cb = new HttpResultCallback() {
            @Override
            public void onException(Exception e) {
                _onException(e, callback);
            }

            @Override
            public void onResponse(String resultStr) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    TranslateResult translateResult = new TranslateResult();
                    translateResult.code = jsonObject.getInt("code");
                    // A response without "msg" throws here even when code is 0, and the caller
                    // then gets onError instead of a result.
                    translateResult.msg = jsonObject.getString("msg");
                    if (translateResult.code == 0) {
                        translateResult.result = jsonObject.getString("obj");
                    }
                    _onResponse(translateResult, callback);
                } catch (JSONException e) {
                    _onException(e, callback);
                }
            }
        };

        ReqBind translateBind = new ReqBind();
        reqList.add(translateBind);
        int reqIndex = reqList.size() - 1;
        try {
            String url = _httpPrefix() + serverDomain + "/rest/upload/v1/voiceIdentify.do";
            Map<String, String> param = getIdentityParams(key, encryptKey, callback);
            HttpWrapper.getInstance().post(url, param, translateBind, cb);
        } catch (Exception e) {
            _onException(e, callback);
        }

        return reqIndex;
    }

    /**
     * Returns only the scheme and colon, with no slashes.
     */
    private String _httpPrefix(){
        return useHttps ? "https:" : "http:";
    }

    private void _onException(Exception e, ResultCallback callback) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    private void _onResponse(CallbackResult callbackResult, ResultCallback callback) {
        if (callback != null) {
            callback.onResponse(callbackResult);
        }
    }

    /**
     * Signs "key=" + key + encryptKey: key "k1" gives the MD5 of "key=k1" followed by encryptKey.
     */
    private Map<String, String> getIdentityParams(String key, String encryptKey, ResultCallback callback) {
        String plainStr = "key=" + key + encryptKey;
        String sign = "";
        try {
            sign = MD5(plainStr);
        } catch (UnsupportedEncodingException e) {
            _onException(e, callback);
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("key", key);
        param.put("sign", sign);
        return param;
    }

    /**
     * Lowercase hex MD5: each byte is masked to 0..255 and padded to two digits, so 0x0A gives
     * "0a" and -1 gives "ff", 32 characters in all.
     */
    private String MD5(byte[] data) {
        final MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // No MD5? Really?!?
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }

        final byte[] digestBytes = messageDigest.digest(data);
        final StringBuilder sb = new StringBuilder(digestBytes.length * 2);
        for (final byte digestByte : digestBytes) {
            final int b = digestByte & 0xFF;
            if (b < 0x10){
                sb.append("0");
            }
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }

    /**
     * Encodes as UTF-8 and wraps a failure in a RuntimeException, so the declared checked
     * exception never leaves this method.
     */
    private String MD5(String data) throws UnsupportedEncodingException {
        try {
            return MD5(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * Keeps hex characters 8 to 23, the middle 16 of the 32-character digest.
     */
    private String MD5_16(byte[] data) throws Exception {
        return MD5(data).substring(8, 24);
    }

    private String MD5_16(String data) throws Exception {
        return MD5(data).substring(8, 24);
    }
}
