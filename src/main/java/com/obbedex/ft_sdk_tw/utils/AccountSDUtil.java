/*
 * Keeps a copy of the saved account list and of SDK config values in two JSON files inside a "hwy"
 * folder in the app's files directory. It also reconciles these files with the records held
 * through AccountSharePUtils and SpUtil. Each file is named by the current package name plus a
 * fixed suffix, and every read and write goes through getFiles and writeFile, which act only while
 * external storage reports MEDIA_MOUNTED. The account file maps uid to PassPort in insertion
 * order; initAccountInfo merges it with the preference list, and tranSPToSD rebuilds it from that
 * list. File errors are caught and printed, so a failed read yields an empty string or a null map.
 */
package com.obbedex.ft_sdk_tw.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zaltador.collect.tools.AcquisitionTools;
import com.zaltador.collect.utils.Utils;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.jalvivel.foundation.utils.SpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton with no instance fields, so all state lives in the two files and in preferences.
 */
public class AccountSDUtil {

    private static final String TAG = "AccountSDUtil";
    /**
     * Appended to the package name, so a package "com.example.app" gives the file
     * "com.example.app.obbedex".
     */
    private static final String FILE_NAME_ACCOUNT = ".obbedex";
    private static final String FILE_SDK_CONFIG = ".ftconfig";
    private static AccountSDUtil accountSDUtil;

    private AccountSDUtil() {

    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from building two
     * instances.
     */
    public static AccountSDUtil getInstance() {
        if(accountSDUtil == null) {
            synchronized(AccountSDUtil.class) {
                if(accountSDUtil == null) {
                    accountSDUtil = new AccountSDUtil();
                }
            }
        }
        return accountSDUtil;
    }

    /**
     * 上报文件状态
     *
     * @param context
     */
    public void uploadFileStatus(Context context) {
        try {
            File f = new File(context.getFilesDir(), "hwy");
            if(!f.exists()) {
                f.mkdir();
            }
            String appName = Utils.getCurrentAppPackageName(context);
            File sdAccountFile = new File(f, appName + FILE_NAME_ACCOUNT);
            // LOCAL_ACCOUNT_FILE_EXIST is set to "1" once the file has been seen, so only a file
            // that existed before and is now gone gets reported; a file never created is not
            // reported.
            if(!sdAccountFile.exists() && SpUtil.getStringValue(context, "LOCAL_ACCOUNT_FILE_EXIST", "").equals("1")) {
                LogProxy.d(TAG, "BASE_ACCOUNT_FILE_NOT_EXIST");
                //打点数据采集收账号文件被删除
                AcquisitionTools.getInstance().collectNetWorkError(context, "deleteBaseAccountFile", "100",
                        "003", "base account file has been deleted");
            } else if(sdAccountFile.exists()){
                SpUtil.setStringValue(context, "LOCAL_ACCOUNT_FILE_EXIST", "1");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the file's whole contents with data's bytes in the platform default charset,
     * because the stream is opened without append; when storage is not mounted nothing is written
     * and no error reaches the caller.
     */
    public void writeFile(Context context, String data, String fileNameAccount) {
        LogProxy.d(TAG, "start write file");
        try {
            // Written only while the SD card is usable; the file itself is kept in the app's own
            // storage (hwy under getFilesDir), where other apps cannot read or change it.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File f = new File(context.getFilesDir(), "hwy");
                if(!f.exists()) {
                    f.mkdir();
                }
                String appName = Utils.getCurrentAppPackageName(context);
                File f2 = new File(f, appName + fileNameAccount);
                // A failure here is only printed; the FileOutputStream below still tries to open
                // the path itself.
                if(!f2.exists()) {
                    try {
                        f2.createNewFile();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // 从file对象获取文件输出流
                try (FileOutputStream fos = new FileOutputStream(f2)) {
                    fos.write(data.getBytes());
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns each line followed by "\n", so a file holding "abc" without a trailing newline reads
     * back as "abc\n"; returns "" when storage is unmounted, the file is missing, or reading
     * fails.
     */
    public String getFiles(Context context, String fileNameAccount) {
        LogProxy.d(TAG, "start write file");
        String result = "";
        try {
            // Read only while the SD card is usable, from the app's own storage as written above.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File f = new File(context.getFilesDir(), "hwy");
                if(!f.exists()) {
                    f.mkdir();
                }
                String appName = Utils.getCurrentAppPackageName(context);
                File f2 = new File(f, appName + fileNameAccount);
                if(f2.exists()) {
                    try (InputStream instream = new FileInputStream(f2)) {
                        InputStreamReader inputreader = new InputStreamReader(instream);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line = "";
                        while((line = buffreader.readLine()) != null) {
                            result += line + "\n";
                        }
                    } catch(FileNotFoundException e) {
                        LogProxy.d(TAG, "The File doesn't not exist.");
                    } catch(IOException e) {
                        LogProxy.d(TAG, e.getMessage());
                    }
                    LogProxy.i(TAG + ".....", "read " + result.length() + " chars");
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void initAccountInfo(Activity activity) {
        // Nothing is merged unless the permission check returns true.
        if(!BJMGFSDKTools.getInstance().requestPermissions(activity)) {
            return;
        }
        uploadFileStatus(activity);
        List<PassPort> localAccountList = AccountSharePUtils.getLocalAccountList(activity);
        Map<String, PassPort> sdAccountList = AccountSDUtil.getInstance().getAccountList(activity);
        // Past this point at least one list is non-null, so the final else branch means only the
        // preference list exists.
        if (localAccountList == null && sdAccountList == null) {
            return;
        }
        try {
            if (sdAccountList != null && localAccountList == null) {
                // j adds one millisecond per entry so each gets its own time string: with a clock
                // of 1000, three entries get "1000", "1001", "1002".
                int j = 0;
                for(String key: sdAccountList.keySet()) {
                    saveAccountToSP(activity, key, JSON.toJSONString(sdAccountList.get(key)), "" + (System.currentTimeMillis() + j++));
                }
            } else if (localAccountList != null && sdAccountList != null){
                List<String> uidStr = getUidStr(localAccountList);
                int j = 0;
                boolean isRewriteAccountFile = false;
                for(String key: sdAccountList.keySet()) {
                    // uidStr is null when the preference list is empty, and then every uid from
                    // the file counts as missing and is copied in.
                    if (uidStr == null || !uidStr.contains(key)) {
                        saveAccountToSP(activity, key, JSON.toJSONString(sdAccountList.get(key)), "" + (System.currentTimeMillis() + j++));
                        isRewriteAccountFile = true;
                    }
                }
                // After file-only accounts are added, the existing local entries are reversed and
                // saved again with times of now+100+i, above the times just given to the added
                // ones whenever fewer than 100 were added.
                if (isRewriteAccountFile) {
                    Collections.reverse(localAccountList);
                    for (int i = 0; i < localAccountList.size(); i++) {
                        PassPort passPort = localAccountList.get(i);
                        AccountUtil.remove(activity, passPort.getUid());
                        saveAccountToSP(activity, passPort.getUid(), JSON.toJSONString(passPort), "" + (System.currentTimeMillis() + 100 + i));
                    }
                }
                // If preference and file counts still differ, for example when preferences hold
                // accounts the file lacks, the file is rebuilt from preferences.
                if (AccountSharePUtils.getLocalAccountList(activity).size() != sdAccountList.size()) {
                    tranSPToSD(activity);
                }
            } else {
                tranSPToSD(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the uids in list order, or null for a null or empty list, which callers must treat as
     * "no uids".
     */
    private List<String> getUidStr(List<PassPort> localAccountList) {
        List<String> uidStr = null;
        try {
            if (localAccountList != null && localAccountList.size() != 0) {
                uidStr = new ArrayList<>();
                for (int i = 0; i < localAccountList.size(); i++) {
                    PassPort passPort = localAccountList.get(i);
                    uidStr.add(passPort.getUid());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uidStr;
    }

    /**
     * Stores the value and time joined by a comma under uid: value "X" with time "1001" is stored
     * as "X,1001"; an empty uid or value stores nothing.
     */
    public static void saveAccountToSP(Context context, String uid, String value, String time) {
        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(value)) {
            return;
        }
        LogProxy.d(TAG, time);
        AccountSharePUtils.put(context, uid, value + "," + time);
    }

    /**
     * Rewrites the file from the preference list in reversed order, keyed by uid; does nothing
     * when that list is null.
     */
    public void tranSPToSD(Context context) {
        List<PassPort> list = AccountSharePUtils.getLocalAccountList(context);
        // The file map is read only to be cleared and reused, so none of its old entries survive.
        Map<String, PassPort> sdAccountList = AccountSDUtil.getInstance().getAccountList(context);
        if(list == null) {
            return;
        }
        try {
            if (sdAccountList != null) {
                sdAccountList.clear();
            } else {
                sdAccountList = new LinkedHashMap<>();
            }
            Collections.reverse(list);
            for(PassPort passPort: list) {
                // In a LinkedHashMap a repeated uid keeps its first position but takes the later
                // PassPort.
                sdAccountList.put(passPort.getUid(), passPort);
            }
            AccountSDUtil.getInstance().setAccountList(context, sdAccountList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the current PassPort to the end of the file's map, or rebuilds the file from
     * preferences when no map can be read.
     */
    public void updateAccountList(Context context) {
        try {
            if(!BJMGFSDKTools.getInstance().requestPermissions(context)) {
                return;
            }
            PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
            if(passPort == null) {
                return;
            }
            Map<String, PassPort> accountList = getAccountList(context);
            if(accountList != null) {
                // LinkedHashMap.put on an existing key keeps the old position, so removing first
                // is what moves this uid to the last slot.
                if(accountList.containsKey(passPort.getUid())) {
                    accountList.remove(passPort.getUid());
                    accountList.put(passPort.getUid(), passPort);
                } else {
                    accountList.put(passPort.getUid(), passPort);
                }
                writeFile(context, JSON.toJSONString(accountList), FILE_NAME_ACCOUNT);
            } else {
                // The rebuild copies only preference entries, so the current PassPort reaches the
                // file only if preferences already hold it.
                tranSPToSD(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing or empty file; parsing into LinkedHashMap keeps the entry order
     * of the JSON text.
     */
    public Map<String, PassPort> getAccountList(Context context) {
        Map<String, PassPort> passPortMap = null;
        String list = getFiles(context, FILE_NAME_ACCOUNT);
        if(!TextUtils.isEmpty(list)) {
            passPortMap = JSON.parseObject(list, new TypeReference<LinkedHashMap<String, PassPort>>(){});
        }
        return passPortMap;
    }

    /**
     * A null map writes nothing, while an empty map writes "{}" and so clears the file.
     */
    public void setAccountList(Context context, Map<String, PassPort> accountList) {
        if(accountList == null) {
            return;
        }
        writeFile(context, JSON.toJSONString(accountList), FILE_NAME_ACCOUNT);
    }

    public void removeAccount(Context context, PassPort passPort) {
        try {
            Map<String, PassPort> passPortMap = getAccountList(context);
            // The file is rewritten only when the uid is actually present.
            if (passPort != null && passPortMap != null && passPortMap.containsKey(passPort.getUid())) {
                passPortMap.remove(passPort.getUid());
                writeFile(context, JSON.toJSONString(passPortMap), FILE_NAME_ACCOUNT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理sdk内部存储数据的兼容性问题
     *
     * @param context
     * @param key
     */
    public String dealSDKInfo(Context context, String key) {
        // Fills whichever side is empty: a file value goes to preferences when they hold none, a
        // preference value goes to the file when it holds none. When both hold values they are
        // left as they are even if they differ, and the result is always read from preferences, so
        // it is "" when both are empty.
        try {
            String fromSP = getSDKConfigForKey(context, key);
            if (!TextUtils.isEmpty(fromSP)) {
                if (SpUtil.getStringValue(context, key, "").equals("")) {
                    SpUtil.setStringValue(context, key, fromSP);
                }
            } else {
                if (!SpUtil.getStringValue(context, key, "").equals("")) {
                    savaSDKConfigForKey(context, key, SpUtil.getStringValue(context, key, ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SpUtil.getStringValue(context, key, "");
    }

    /**
     * 比对SP文件中的数据与SD卡存储的数据是否相同，没有则以SP文件中的数据为准
     *
     * @param context      上下文
     * @param key          保存的字段key
     * @param spSaveString sp文件中的数据
     */
    public void compareSPAndSD(Context context, String key, String spSaveString) {
        try {
            String sdExist = getSDKConfigForKey(context, key);
            // Preferences win here: an empty spSaveString changes nothing, and a differing file
            // value is overwritten.
            if (!TextUtils.isEmpty(spSaveString)) {
                if (TextUtils.isEmpty(sdExist)) {
                    savaSDKConfigForKey(context, key, spSaveString);
                } else if (!spSaveString.equals(sdExist)) {
                    // The force variant is needed because savaSDKConfigForKey never replaces a key
                    // that already exists.
                    forceSaveSDKConfigForKey(context, key, spSaveString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file or missing key both give "".
     */
    public String getSDKConfigForKey(Context context, String key) {
        Map<String, String> configMap = getSDKConfig(context);
        if(configMap != null) {
            return configMap.containsKey(key) ? configMap.get(key) : "";
        } else {
            return "";
        }
    }

    public void savaSDKConfigForKey(Context context, String key, String value) {
        try {
            Map<String, String> sdkConfig = getSDKConfig(context);
            // Only adds a key that is absent; an existing key is kept even if its value is empty,
            // and the file is rewritten in every case.
            if (!sdkConfig.containsKey(key) && !TextUtils.isEmpty(value)) {
                sdkConfig.put(key, value);
            }
            setSDKConfig(context, sdkConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* 强制保存配置文件到SD卡，谨慎使用 */
    public void forceSaveSDKConfigForKey(Context context, String key, String value) {
        try {
            Map<String, String> sdkConfig = getSDKConfig(context);
            // Unlike savaSDKConfigForKey this replaces an existing value, but an empty value is
            // skipped while the file is still rewritten.
            if (!TextUtils.isEmpty(value)) {
                sdkConfig.put(key, value);
            }
            setSDKConfig(context, sdkConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSDKConfig(Context context, Map<String, String> map) {
        if (map == null) {
            return;
        }
        writeFile(context, JSON.toJSONString(map), FILE_SDK_CONFIG);
    }

    /**
     * Starts from an empty map and keeps it when the file is empty or parsing throws, so callers
     * can put into the result without a null check.
     */
    private Map<String, String> getSDKConfig(Context context) {
        Map<String, String> configMap = new LinkedHashMap<>();
        try {
            String config = getFiles(context, FILE_SDK_CONFIG);
            if (!TextUtils.isEmpty(config)) {
                configMap = JSON.parseObject(config, new TypeReference<LinkedHashMap<String, String>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configMap;
    }
}
