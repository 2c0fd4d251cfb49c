/*
 * Voice messages as void calls: recording to a path, upload and download by URL, playback by path
 * and translation by key.
 */
package com.dratetor.router.protocol.function;

/**
 * Voice messages: record, upload, download, play and translate.
 */
public interface VoiceProtocol {
    void voiceTranslate(String key);

    void voiceRecordStart(String path, boolean encrypt);

    void voiceRecordStop();

    void voiceUpload(String serviceSavePath, String uploadUrl);

    void voiceDownload(String savePath, String downloadUrl, boolean encrypt);

    void voicePlay(String path);

    void voicePlayStop();
}
