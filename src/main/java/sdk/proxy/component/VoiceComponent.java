/*
 * Connects a game engine's voice calls to a recorder, a player and a remote voice service, and
 * reports every outcome back as a JSON event. The u3dDo* entry points read Params and forward to
 * the VoiceProtocol methods. Those methods drive the AudioEncoder and AudioDecoder singletons or
 * the ServerInteraction singleton, then build a {code, obj, msg} object and pass it to
 * gameProxyTool().createEvent and callUnity. init must run before any translate, upload or
 * download, because it configures the shared ServerInteraction client. nativePath is set by the
 * latest recording start and is read later by stop and upload, so those results always describe
 * the most recent recording.
 */
package sdk.proxy.component;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import com.dratetor.ServerInteraction.CallbackResult;
import com.dratetor.ServerInteraction.DownloadResult;
import com.dratetor.ServerInteraction.FileType;
import com.dratetor.ServerInteraction.ResultCallback;
import com.dratetor.ServerInteraction.ServerInteraction;
import com.dratetor.ServerInteraction.TranslateResult;
import com.dratetor.ServerInteraction.UploadResult;
import com.dratetor.router.component.ExtendServiceComponent;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.listener.PermissionListener;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.protocol.function.PermissionProtocol;
import com.dratetor.router.protocol.function.PermissionProtocolNew;
import com.dratetor.router.protocol.function.VoiceProtocol;
import com.dratetor.router.tools.GameProxyTool;
import com.dratetor.router.utils.Params;

import io.dratetor.amr.AudioDecoder;
import io.dratetor.amr.AudioEncoder;
import io.dratetor.amr.AudioListener;

import java.io.File;

import sdk.proxy.protocol.StringToolProtocol;

/**
 * One instance keeps per-session state in fields, so recordings started in sequence overwrite each
 * other's path here.
 */
public class VoiceComponent extends ExtendServiceComponent implements VoiceProtocol {

    /**
     * Used only to test whether the upload's server path is empty.
     */
    private StringToolProtocol stringToolProtocol;
    /**
     * Queried before recording starts; recording begins only when RECORD_AUDIO is already granted.
     */
    private PermissionProtocolNew permissionPlugin;
    /**
     * Path of the last recording passed to the encoder; stays "" until start runs, so stop or
     * upload before any recording report an empty localPath.
     */
    private String nativePath = "";
    /**
     * Prepended to download URLs that do not begin with "http".
     */
    private String prefix = "http:";
    /**
     * Last encrypt flag the game sent for record or download; each u3d call that reads it
     * overwrites it.
     */
    private boolean mEnableEncrypt;
    /**
     * Fires when the encoder stops recording on its own. It only logs, so the game still receives
     * doVoiceRecord only after it calls stop.
     */
    private AudioListener audioListener = new AudioListener() {
        @Override
        public void end() {
            Debugger.i("voice recording time is long, the system automatically stops");
        }
    };

    /**
     * Encryption defaults to on until a u3d record or download call supplies its own flag.
     */
    public VoiceComponent() {
        mEnableEncrypt = true;
    }

    @Override
    public void init(Params params) {
        // Settings go onto the process-wide client, so they apply to every later translate, upload
        // and download.
        ServerInteraction client = ServerInteraction.getInstance();
        Debugger.i("voice params : " + params.toString());
        // The domain is stored scheme-relative, e.g. p1 "host" gives "//host".
        client.serverDomain = "//" + params.getString("p1");
        // Only the exact string "1" turns HTTPS on; any other value, or a missing p3, leaves it
        // off.
        client.useHttps = "1".equals(params.getString("p3"));
        client.encryptKey = params.getString("p2");
        client.gid = projectInfo().getAppId();
    }

    @Override
    public void voiceTranslate(final String key) {

        // new Handler() binds to the calling thread's Looper, so the request is sent from that
        // thread about 1000 ms after the call.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                try {
                    ServerInteraction client = ServerInteraction.getInstance();
                    client.translate(key, new ResultCallback() {

                        @Override
                        public void onResponse(CallbackResult result) {
                            Debugger.i("voice result code : "+result.code+
                                    " msg : "+result.msg);
                            JSONObject resultJson = new JSONObject();
                            // Success is decided by comparing msg with "0" case-insensitively;
                            // result.code is only logged.
                            if(result.msg.equalsIgnoreCase("0"))
                                resultJson.put("code", GameProxyTool.CODE_SUCCESS);
                            else resultJson.put("code", GameProxyTool.CODE_FAIL);
                            JSONObject data = new JSONObject();
                            // The response is cast to TranslateResult to read its recognised text,
                            // which is returned with the original key so the game can match
                            // replies to requests.
                            TranslateResult translateResult = (TranslateResult) result;
                            data.put("result", translateResult.result);
                            data.put("key", key);
                            data.put("errmsg", translateResult.msg);
                            resultJson.put("obj", data);
                            resultJson.put("msg", "");

                            JSONObject info = gameProxyTool().createEvent("doVoiceTranslate", resultJson);
                            gameProxyTool().callUnity(info.toString());
                        }

                        // A transport failure still sends doVoiceTranslate, with an empty result
                        // and the key, so the game is never left waiting after an error.
                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("code", GameProxyTool.CODE_FAIL);
                            JSONObject data = new JSONObject();
                            data.put("result", "");
                            data.put("key", key);
                            data.put("errmsg", "");
                            resultJson.put("obj", data);
                            resultJson.put("msg", "");
                            JSONObject info = gameProxyTool().createEvent("doVoiceTranslate", resultJson);
                            gameProxyTool().callUnity(info.toString());
                        }
                    });
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @Override
    public void voiceRecordStart(final String path, final boolean encrypt) {
        Debugger.i("voice-path : " + path);
        // When permission is missing, nothing is recorded and no event is sent; the game can call
        // the permission check first to get a doVoiceRecord reply.
        if (permissionPlugin.checkPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            start(path,encrypt);
        }
    }

    private void start(final String path, boolean encrypt){
        // The listener is attached before start so an automatic stop during this recording is
        // logged.
        AudioEncoder.getInstance().setListener(audioListener);
        // Saved before starting so stop and upload can report this file even if the encoder fails.
        nativePath = path;
        Debugger.i("nativePath : " + nativePath);

        try {
            AudioEncoder.getInstance().start(nativePath,encrypt);
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failed start sends doVoiceRecord; a successful start stays silent until stop
            // reports the file and its length.
            JSONObject resultJson = new JSONObject();
            resultJson.put("code", GameProxyTool.CODE_FAIL);
            resultJson.put("obj", new JSONObject());
            resultJson.put("msg", "");
            JSONObject info = gameProxyTool().createEvent("doVoiceRecord", resultJson);
            gameProxyTool().callUnity(info.toString());
        }
    }

    @Override
    public void voiceRecordStop() {
        Debugger.d("voice-13");
        try {
            Debugger.d("voice-14");
            // stop returns the recorded length, which is sent as "times" together with nativePath
            // from the last start.
            int timeLen = AudioEncoder.getInstance().stop();
            JSONObject resultJson = new JSONObject();
            resultJson.put("code", GameProxyTool.CODE_SUCCESS);
            JSONObject data = new JSONObject();
            data.put("localPath", nativePath);
            data.put("times", timeLen);
            data.put("errmsg", "");
            resultJson.put("obj", data);
            resultJson.put("msg", "");

            JSONObject info = gameProxyTool().createEvent("doVoiceRecord", resultJson);
            gameProxyTool().callUnity(info.toString());
        } catch (Exception e) {
            Debugger.d("voice-15");
            e.printStackTrace();
            JSONObject resultJson = new JSONObject();
            resultJson.put("code", GameProxyTool.CODE_FAIL);
            resultJson.put("obj", new JSONObject());
            resultJson.put("msg", "");
            JSONObject info = gameProxyTool().createEvent("doVoiceRecord", resultJson);
            gameProxyTool().callUnity(info.toString());
        }
    }

    @Override
    public void voiceUpload(String serviceSavePath,String uploadUrl) {
        Debugger.d("voice-16");
        // Exceptions thrown before the service call, such as from a null uploadUrl, are only
        // logged here and send no event.
        try {
            // if error
            if(uploadUrl.isEmpty()) {
                Debugger.d("voice-17");
                JSONObject resultJson = new JSONObject();
                resultJson.put("code", GameProxyTool.CODE_FAIL);
                JSONObject data = new JSONObject();
                data.put("localPath", "");
                data.put("downUrl", uploadUrl);
                data.put("key", "");
                // A fixed error message is returned in errmsg while downUrl echoes the empty
                // input.
                data.put("errmsg", "\u4e0a\u4f20\u6587\u4ef6\u8def\u52b2\u6709\u8bef");
                resultJson.put("obj", data);
                resultJson.put("msg", "");
                JSONObject info = gameProxyTool().createEvent("doVoiceRecordUpload", resultJson);
                gameProxyTool().callUnity(info.toString());
                return;
            }

            Debugger.i("voice upload path : " + nativePath);
            // proc upload path
            if(stringToolProtocol.isEmpty(serviceSavePath)){
                serviceSavePath = projectInfo().getChannel() + "/" + accountInfo().getUid();
            }
            Debugger.i("voice uploadUrl : " + uploadUrl + " serverPath : "+serviceSavePath);
            // The file name is the text after the last slash; with no slash lastIndexOf returns
            // -1, so the whole string is used.
            String fileName = uploadUrl.substring(uploadUrl.lastIndexOf("/")+1);
            Debugger.i("voice upload file name : " + fileName);

            ServerInteraction client = ServerInteraction.getInstance();
            // The file name and the full uploadUrl go to the client separately, and the outcome
            // arrives through the callback below.
            client.upload(FileType.amrVoice, serviceSavePath, fileName, uploadUrl, 16000, new ResultCallback() {
                @Override
                public void onResponse(CallbackResult result) {
                    Debugger.i("voice upload");
                    // A response with code 0 counts as success; any other code sends a failure
                    // event that still carries the key and the service message.
                    UploadResult uploadResult = (UploadResult) result;
                    if (uploadResult.code == 0) {
                        Debugger.i("voice upload success key : " + uploadResult.key);
                        // 拼接下载链接
                        String downloadUrl = uploadResult.downHost[0] + uploadResult.key;
                        // The download link is the first host in downHost with the key appended
                        // directly, with no separator added.
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("code", GameProxyTool.CODE_SUCCESS);
                        JSONObject data = new JSONObject();
                        data.put("localPath", nativePath);
                        data.put("downUrl", downloadUrl);
                        data.put("key", uploadResult.key);
                        data.put("errmsg", uploadResult.msg);
                        resultJson.put("obj", data);
                        resultJson.put("msg", "");
                        JSONObject info = gameProxyTool().createEvent("doVoiceRecordUpload", resultJson);
                        gameProxyTool().callUnity(info.toString());
                    } else {
                        Debugger.d("voice-18");
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("code", GameProxyTool.CODE_FAIL);
                        JSONObject data = new JSONObject();
                        data.put("localPath", nativePath);
                        data.put("downUrl", "");
                        data.put("key", uploadResult.key);
                        data.put("errmsg", uploadResult.msg);
                        resultJson.put("obj", data);
                        resultJson.put("msg", "");
                        JSONObject info = gameProxyTool().createEvent("doVoiceRecordUpload", resultJson);
                        gameProxyTool().callUnity(info.toString());
                    }
                }

                // Network or client errors return empty key and downUrl, while localPath still
                // names the last recording.
                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    Debugger.d("voice-19");
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", GameProxyTool.CODE_FAIL);
                    JSONObject data = new JSONObject();
                    data.put("localPath", nativePath);
                    data.put("downUrl", "");
                    data.put("key", "");
                    data.put("errmsg", "");
                    resultJson.put("obj", data);
                    resultJson.put("msg", "");
                    JSONObject info = gameProxyTool().createEvent("doVoiceRecordUpload", resultJson);
                    gameProxyTool().callUnity(info.toString());
                }
            });
        } catch (Exception e){
            Debugger.d("voice-20");
            e.printStackTrace();
        }
    }

    @Override
    public void voiceDownload(final String savePath, String downloadUrl,boolean encrypt) {
        try {
            // As in upload, the text after the last slash becomes the local file name.
            final String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
            Debugger.i("voice downloadUrl : " + downloadUrl + " save path : " + savePath);
            ServerInteraction client = ServerInteraction.getInstance();
            //判断文件夹是否存在,如果不存在则创建文件夹
            File downloadDir = new File(savePath +"/download");
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            if(!downloadUrl.startsWith("http")){
                downloadUrl = prefix + downloadUrl;
            }
            Debugger.i("DownLoadUrl:" + downloadUrl);
            // The target file is savePath + "/download/" + fileName, e.g. savePath "dir" and name
            // "a.amr" give "dir/download/a.amr".
            client.download(downloadUrl, savePath+"/download"+"/"+fileName, encrypt, new ResultCallback() {
                @Override
                public void onResponse (CallbackResult result) {
                    // The success event reports the path the client gives back, not the path built
                    // above.
                    DownloadResult downloadResult = (DownloadResult) result;
                    String localFilePath = downloadResult.localFilePath;
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", GameProxyTool.CODE_SUCCESS);
                    JSONObject data = new JSONObject();
                    data.put("localPath", localFilePath);
                    data.put("errmsg", result.msg);
                    resultJson.put("obj", data);
                    resultJson.put("msg", "");
                    JSONObject info = gameProxyTool().createEvent("doVoiceRecordDownload", resultJson);
                    gameProxyTool().callUnity(info.toString());
                }

                @Override
                public void onError (Exception e) {
                    e.printStackTrace();
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", GameProxyTool.CODE_FAIL);
                    JSONObject data = new JSONObject();
                    // On error localPath is the savePath directory given by the caller, not a file
                    // path.
                    data.put("localPath",savePath);
                    data.put("errmsg", "");
                    resultJson.put("obj", data);
                    resultJson.put("msg", "");
                    JSONObject info = gameProxyTool().createEvent("doVoiceRecordDownload", resultJson);
                    gameProxyTool().callUnity(info.toString());
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void voicePlay(final String path) {
        try {
            Debugger.i("voice play path : " + path);
            // Playback starts before the listener is set, and the decoder singleton keeps one
            // listener, so each call replaces the previous one and the end event carries the
            // newest path.
            AudioDecoder.getInstance().start(path);
            AudioDecoder.getInstance().setListener(new AudioListener() {
                // The only doVoicePlay event is sent when playback ends; a failed start is only
                // logged.
                @Override
                public void end() {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", GameProxyTool.CODE_SUCCESS);
                    JSONObject data = new JSONObject();
                    data.put("path", path);
                    data.put("msg", "");
                    resultJson.put("obj", data);
                    resultJson.put("msg", "");
                    JSONObject info = gameProxyTool().createEvent("doVoicePlay", resultJson);
                    gameProxyTool().callUnity(info.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void voicePlayStop() {
        try {
            // Stopping sends no event of its own.
            Debugger.i("Voice","play stop");
            AudioDecoder.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike voiceRecordStart, this asks for RECORD_AUDIO and WRITE_EXTERNAL_STORAGE through the
     * PermissionProtocol component from the pool, and replies on the doVoiceRecord event.
     */
    public void voicePermissionCheck() {
        try {
            ComponentPool.getInstance().getComponent(PermissionProtocol.class)
                    .checkPermissions(new String[]{
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            new PermissionListener() {

                                @Override
                                public void requestSuccess(String msg) {
                                    JSONObject resultJson = new JSONObject();
                                    // A grant is reported with the literal code "102" instead of
                                    // CODE_SUCCESS, which keeps it apart from a finished recording
                                    // on the same event.
                                    resultJson.put("code", "102");
                                    resultJson.put("obj", new JSONObject());
                                    resultJson.put("msg", "");
                                    JSONObject info = gameProxyTool().createEvent("doVoiceRecord", resultJson);
                                    gameProxyTool().callUnity(info.toString());
                                }

                                @Override
                                public void requestError(String msg) {
                                    // A denial uses CODE_FAIL with an empty obj, the same shape as
                                    // a failed recording start.
                                    JSONObject resultJson = new JSONObject();
                                    resultJson.put("code", GameProxyTool.CODE_FAIL);
                                    resultJson.put("obj", new JSONObject());
                                    resultJson.put("msg", "");
                                    JSONObject info = gameProxyTool().createEvent("doVoiceRecord", resultJson);
                                    gameProxyTool().callUnity(info.toString());
                                }
                            });
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the key unchanged; the reply arrives later as doVoiceTranslate.
     */
    public void u3dDoVoiceTranslate(Params params) {
        String key = params.getString("key");
        voiceTranslate(key);
    }

    public void u3dDoVoiceRecordStart(Params params) {
        // The encrypt parameter must be present, and only "1" enables encryption; the flag is also
        // saved in mEnableEncrypt.
        mEnableEncrypt = params.getString("encrypt").equals("1");
        String path = params.getString("path");
        voiceRecordStart(path, mEnableEncrypt);
    }

    /**
     * Parameterless bridge; the result comes back as doVoiceRecord.
     */
    public void u3dDoVoiceRecordStop() {
        voiceRecordStop();
    }

    /**
     * An empty or missing serviceSavePath falls back to the channel/uid default inside
     * voiceUpload.
     */
    public void u3dDoVoiceUpload(Params params) {
        String serviceSavePath = params.getString("serviceSavePath");
        String uploadUrl = params.getString("uploadUrl");
        voiceUpload(serviceSavePath, uploadUrl);
    }

    /**
     * Reads the same encrypt rule as recording, so the last record or download call decides
     * mEnableEncrypt.
     */
    public void u3dDoVoiceDownload(Params params) {
        mEnableEncrypt = params.getString("encrypt").equals("1");
        String path = params.getString("path");
        String downloadUrl = params.getString("downloadUrl");
        voiceDownload(path, downloadUrl, mEnableEncrypt);
    }

    /**
     * The path is reported back unchanged in the doVoicePlay event when playback ends.
     */
    public void u3dDoVoicePlay(Params params) {
        String path = params.getString("path");
        voicePlay(path);
    }

    /**
     * Parameterless bridge that only stops the decoder.
     */
    public void u3dDoVoicePlayStop() {
        voicePlayStop();
    }

    /**
     * The outcome arrives as a doVoiceRecord event with code "102" or CODE_FAIL.
     */
    public void u3dDoVoicePermissionCheck() {
        voicePermissionCheck();
    }
}
