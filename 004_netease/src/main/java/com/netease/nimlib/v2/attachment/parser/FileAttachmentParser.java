/*
 * Turns the JSON of a file, image, audio or video message into the matching attachment object. It
 * first reads the fields all four kinds share: path, name, size, md5, extension, url and storage
 * scene. It then adds kind-specific values, which are width and height for images, duration for
 * audio, and all three for video. Plain files are built through FileAttachmentImpl's builder. An
 * upload state is read from the JSON and applied when the result is a FileAttachmentImpl. Any
 * failure is logged and the input is returned as a RawAttachment.
 */
package com.netease.nimlib.v2.attachment.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.message.AttachmentParser;
import com.netease.nimlib.v2.message.impl.attachment.AudioAttachmentImpl;
import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.message.impl.attachment.ImageAttachmentImpl;
import com.netease.nimlib.v2.message.impl.attachment.VideoAttachmentImpl;
import com.netease.nimlib.v2.message.model.attachment.RawAttachment;

import org.json.JSONObject;

public class FileAttachmentParser implements AttachmentParser {

    @Override
    public V2NIMMessageAttachment parse(@NonNull V2NIMMessageType messageType, String json) {
        // Only the four file-bearing message types are handled here. Every other type returns null
        // before the JSON is touched.
        if (messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE
                && messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE
                && messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO
                && messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO
        ) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Each field is read only when its key exists, so missing keys leave null for strings
            // and 0 for numbers. A key that is present but holds an unconvertible value makes
            // getInt throw, and that routes to the RawAttachment fallback.
            String path = null;
            if (jsonObject.has("path")) {
                path = jsonObject.getString("path");
            }
            String name = null;
            if (jsonObject.has("name")) {
                name = jsonObject.getString("name");
            }
            int size = 0;
            if (jsonObject.has("size")) {
                size = jsonObject.getInt("size");
            }
            String md5 = null;
            if (jsonObject.has("md5")) {
                md5 = jsonObject.getString("md5");
            }
            String extension = null;
            if (jsonObject.has("ext")) {
                extension = jsonObject.getString("ext");
            }
            String url = null;
            if (jsonObject.has("url")) {
                url = jsonObject.getString("url");
            }
            String sceneName = null;
            if (jsonObject.has("sen")) {
                sceneName = jsonObject.getString("sen");
            }
            // A missing "sen" key or an empty value both fall back to the default IM scene name,
            // so sceneName is never empty past this point.
            if (TextUtils.isEmpty(sceneName)) {
                sceneName = V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();
            }
            V2NIMMessageAttachment fileAttachment;
            // The message type picks the concrete class. Image and video read "w" and "h", audio
            // and video read "dur", and each defaults to 0 when absent.
            if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE) {
                int width = 0;
                if (jsonObject.has("w")) {
                    width = jsonObject.getInt("w");
                }
                int height = 0;
                if (jsonObject.has("h")) {
                    height = jsonObject.getInt("h");
                }
                fileAttachment = new ImageAttachmentImpl(path, size, md5, url, extension, name, sceneName, null, width, height);
            } else if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO) {
                int duration = 0;
                if (jsonObject.has("dur")) {
                    duration = jsonObject.getInt("dur");
                }
                fileAttachment = new AudioAttachmentImpl(path, size, md5, url, extension, name, sceneName, null, duration);
            } else if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO) {
                int width = 0;
                if (jsonObject.has("w")) {
                    width = jsonObject.getInt("w");
                }
                int height = 0;
                if (jsonObject.has("h")) {
                    height = jsonObject.getInt("h");
                }
                int duration = 0;
                if (jsonObject.has("dur")) {
                    duration = jsonObject.getInt("dur");
                }
                fileAttachment = new VideoAttachmentImpl(path, size, md5, url, extension, name, sceneName, null, duration, width, height);
            } else {
                // FILE is the only type left in this branch. Its attachment is assembled through
                // the builder rather than a constructor, and it carries no width, height or
                // duration.
                FileAttachmentImpl.Builder builder = FileAttachmentImpl.Builder.create()
                        .setExt(extension)
                        .setMd5(md5)
                        .setName(name)
                        .setPath(path)
                        .setSize(size)
                        .setSceneName(sceneName)
                        .setUrl(url);
                fileAttachment = builder.build();
            }

            // The upload state is set only when the result is a FileAttachmentImpl instance; any
            // other result is returned without it. It defaults to UNKNOWN when the internal key is
            // absent, and otherwise the stored integer is mapped through typeOfValue.
            if (fileAttachment instanceof FileAttachmentImpl) {
                V2NIMMessageAttachmentUploadState uploadState = V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
                if (jsonObject.has("KEY_V2_INTERNAL_UPLOAD_STATE")) {
                    uploadState = V2NIMMessageAttachmentUploadState.typeOfValue(jsonObject.getInt("KEY_V2_INTERNAL_UPLOAD_STATE"));
                }
                ((FileAttachmentImpl) fileAttachment).setUploadState(uploadState);
            }
            return fileAttachment;
        } catch (Throwable e) {
            NimLog.e("V2NIMMessageFileAttachmentParser", "parser error", e);
            // Malformed JSON, or a value of the wrong type under a present key, ends here. The
            // original json string is returned in a RawAttachment instead of a partial object.
            return new RawAttachment(json);
        }
    }
}
