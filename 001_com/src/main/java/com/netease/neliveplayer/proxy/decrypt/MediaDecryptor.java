/*
 * Checks whether a local file or HTTP(S) source, either an FLV file or an HLS playlist, carries
 * encryption metadata that matches a caller's key, and fetches a decryption key from a key server.
 * initEncryption validates its inputs and routes by URI scheme to initLocalFile or initHttpFile.
 * Those read the leading bytes and pass FLV data to checkFlvKey, or pass HLS playlists through
 * engine.hlsParseKey to checkHlsKey. Both checks compare the lowercase SHA-1 hex of the key with
 * private data stored in the media. fetchDecryptKey depends on the public fields transferToken,
 * keySource and shiftSeed being set first, and leaves its result in decryptKey and responseCode.
 */
package com.netease.neliveplayer.proxy.decrypt;

import android.net.Uri;
import android.util.Base64;

import com.netease.neliveplayer.NEMediaPlayerEngine;
import com.netease.neliveplayer.misc.HLSInfo;
import com.netease.neliveplayer.proxy.crypto.KeyPadding;
import com.netease.neliveplayer.proxy.crypto.XorCipher;
import com.netease.neliveplayer.util.log.Logger2;
import com.netease.neliveplayer.util.storage.StorageDirs;
import com.netease.neliveplayer.util.storage.StorageManager;
import com.netease.neliveplayer.util.storage.StorageType;
import com.netease.neliveplayer.util.string.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要实现了flv文件的加解密功能
 */
public final class MediaDecryptor {

    private static final String TAG = "NEMediaDecryption";

    /**
     * Status codes returned by initEncryption and the helpers it calls. Only 1 (FLV) and 10 (HLS)
     * mean the key matched. Several names share a value: both key-mismatch codes are 3, and the
     * parameter, FLV type and HTTP status codes are all 4.
     */
    private static final int ENCRYPTION_HTTP_FLV_NO_VIDEO_ERROR = 0;
    private static final int ENCRYPTION_ENCRYPTION_DATA_CHECK_SUCCESS = 1;
    private static final int ENCRYPTION_URL_CHECK_ERROR = 2;
    private static final int ENCRYPTION_FLV_KEY_CHECK_ERROR = 3;
    private static final int ENCRYPTION_HLS_KEY_CHECK_ERROR = 3;
    private static final int ENCRYPTION_PARAM_CHECK_ERROR = 4;
    private static final int ENCRYPTION_HTTP_FLV_TYPE_ERROR = 4;
    private static final int ENCRYPTION_HTTP_STATUS_ERROR = 4;
    private static final int ENCRYPTION_CHECK_STATUS_ERROR = 6;
    private static final int ENCRYPTION_META_CHECK_ERROR = 7;
    private static final int ENCRYPTION_VERSION_ERROR = 8;
    private static final int ENCRYPTION_HLS_DATA_CHECK_SUCCESS = 10;

    /**
     * FLV tag type 18 is the script-data tag that holds the onMetaData object; checkFlvKey
     * compares it against the low 5 bits of the first tag's type byte.
     */
    private static final int kFlvTypeMeta = 18;

    /**
     * 构造函数
     *
     * @param engine 播放器的引擎
     */
    public MediaDecryptor(NEMediaPlayerEngine engine) {
        // The engine is needed because both HLS paths call engine.hlsParseKey on a playlist path.
        this.engine = engine;
    }

    /**
     * Leaves engine null, so initEncryption on an instance built this way always returns the
     * parameter error 4 before reading any media.
     */
    public MediaDecryptor() {

    }

    /**
     * Decodes the bytes as UTF-8 and requires the #EXTM3U prefix. It then accepts either a master
     * playlist (a stream-info tag) or a media playlist (a target-duration or media-sequence tag).
     * A bare "#EXTM3U" with neither returns false.
     */
    private static boolean isHlsPlaylist(byte[] out) {
        String playStr = null;

        try {
            // UTF-8 is always available on the platform, so playStr is null only if this decode
            // unexpectedly fails.
            playStr = new String(out, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (playStr == null) {
            return false;
        }

        String header = "#EXTM3U";
        if (!playStr.startsWith(header)) {
            return false;
        }

        // check if this is a valid stream header
        if (playStr.contains("#EXT-X-STREAM-INF:")) {
            return true;
        }

        // check if this is a valid file header
        if (playStr.contains("#EXT-X-TARGETDURATION:") || playStr.contains("#EXT-X-MEDIA-SEQUENCE:")) {
            return true;
        }

        return false;
    }

    /**
     * 初始化加密文件
     *
     * @param fileName 待加解秘的文件
     * @param key      加解密的密钥
     * @return 返回处理结果
     */
    public final int initEncryption(String fileName, byte[] key) {

        // Input checks run in a fixed order: engine, live-source name, key, then an empty name.
        // Each one fails with code 4, so the caller cannot tell from the value which check failed.
        Logger2.debug(TAG, "initEncryption mrl: " + fileName);

        // The engine is checked before any I/O because the local and HTTP HLS paths both
        // dereference it after the whole playlist has been read.
        if (null == this.engine) {
            Logger2.error(TAG, "initEncryption engine is null!");
            return ENCRYPTION_PARAM_CHECK_ERROR;
        }

        // Names containing the live-stream host marker are rejected here, because decryption
        // checks are only meant for on-demand media.
        if (fileName != null && fileName.contains(".live.provider.example")) {
            Logger2.error(TAG, "直播视频不支持解密接口，请勿调用!");
            return ENCRYPTION_PARAM_CHECK_ERROR;
        }

        if (key == null) {
            Logger2.error(TAG, "key is null!");
            return ENCRYPTION_PARAM_CHECK_ERROR;
        }


        if (fileName != null && !fileName.isEmpty()) {
            Uri mediaUri = Uri.parse(fileName);

            if (mediaUri.getScheme() != null) {
                if (mediaUri.getScheme().equalsIgnoreCase("http") ||
                        mediaUri.getScheme().equalsIgnoreCase("https")) {
                    return initHttpFile(fileName, key);
                } else {
                    Logger2.error(TAG, "the protocal " + mediaUri.getScheme() + " unsupport");
                    return ENCRYPTION_URL_CHECK_ERROR;
                }
            } else {
                File file = new File(fileName);
                if (file == null || !file.exists()) {
                    return ENCRYPTION_PARAM_CHECK_ERROR;
                }
                return initLocalFile(fileName, key);
            }
        } else {
            Logger2.error(TAG, "the input url is null!");
        }

        return ENCRYPTION_PARAM_CHECK_ERROR;
    }

    /**
     * Produces 40 lowercase hex characters. Adding 0x100 before formatting and then dropping the
     * first digit forces two digits per byte; for example, byte 0x0a becomes 0x10a, then "10a",
     * then "0a". A null input returns null, but initEncryption has already rejected a null key.
     */
    private static String sha1Hex(byte[] data) {
        if (null == data) {
            return null;
        }

        String sha1 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(data);
            byte messageDigest[] = digest.digest();
            for (int i = 0; i < messageDigest.length; i++) {
                sha1 += Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return sha1;
    }

    /**
     * Succeeds only when the parsed version is 0 and the key's SHA-1 hex equals the playlist's
     * private data. It returns 10 on a match, 3 on a mismatch, and 8 for any other version or for
     * missing info.
     */
    private static int checkHlsKey(HLSInfo hlsInfo, byte[] key) {
        int ret = 0;


        if (hlsInfo == null || hlsInfo.getVersion() == null || hlsInfo.getPrivateData() == null) {
            Logger2.debug(TAG, " check checkHLS error");
            return ENCRYPTION_VERSION_ERROR;
        }

        // A version string that does not parse leaves version at 0, so the key comparison still
        // runs.
        int version = 0;
        try {
            version = Integer.parseInt(hlsInfo.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (version > 0 || version != 0) {
            ret = ENCRYPTION_VERSION_ERROR;
        } else {
            Logger2.debug(TAG, " checkHLS getSHA1Key(hlsKey).equals(privateData)");
            if (sha1Hex(key).equals(hlsInfo.getPrivateData())) {
                ret = ENCRYPTION_HLS_DATA_CHECK_SUCCESS;
            } else {
                ret = ENCRYPTION_HLS_KEY_CHECK_ERROR;
            }
        }

        return ret;
    }


    /**
     * Walks the FLV header and the first tag, which must be an AMF0 script tag named onMetaData.
     * It reads up to two leading properties, ntsversion and ntsprivatedata, and returns 1 when the
     * version is 0 and the key's SHA-1 hex equals the private data. Any structural mismatch
     * returns 7.
     */
    private static int checkFlvKey(byte[] flvheader, byte[] key) {

        int ret = ENCRYPTION_HTTP_FLV_TYPE_ERROR;
        // Callers collect about 200 leading bytes. With 150 bytes or fewer, the fixed offsets used
        // below cannot be reached, so the method returns 7 immediately.
        if (flvheader.length <= 150) {
            return ENCRYPTION_META_CHECK_ERROR;
        }
        // The only checked exception here comes from the UTF-8 String decodes
        // (UnsupportedEncodingException, a subclass of IOException), and it is mapped to 6.
        try {
            if (flvheader[0] != 'F' || flvheader[1] != 'L' || flvheader[2] != 'V') {
                Logger2.error(TAG, "只有点播flv文件才能调用该接口");
                ret = ENCRYPTION_HTTP_FLV_TYPE_ERROR;
                return ret;
            }
            int start = 0;
            start = 4;
            // Byte 4 of the FLV header is the flags byte. If bit 0x02 is clear, the method returns
            // 0.
            int flag = flvheader[start];
            if ((flag & 0x02) != 0x02) {//如果没有视频流
                ret = ENCRYPTION_HTTP_FLV_NO_VIDEO_ERROR;
                return ret;
            }
            // Offset 13 is where the first tag starts: the 9-byte FLV header plus the 4-byte
            // PreviousTagSize0.
            start = 13;


            //查看元数据信息
            if ((flvheader[start] & 0x1f) == kFlvTypeMeta) {
                // Big-endian 24-bit tag DataSize. For example, bytes 00 01 2C give 300; anything
                // under 100 is rejected.
                int metaLength = (flvheader[start + 1] & 0xff) << 16 | (flvheader[start + 2] & 0xff) << 8 | flvheader[start + 3] & 0xff;

                if (metaLength < 100) {
                    return ENCRYPTION_META_CHECK_ERROR;
                }

                // Tag data begins 11 bytes after the tag start, after the type, size, timestamp
                // and stream id. Its first byte must be the AMF0 string marker 2.
                int keyType_offset = 11;
                // 是否有meta标签证明是否加密过的文件
                if (flvheader[start + keyType_offset] == 0x02) {
                    Logger2.debug(TAG, "check keyType == 2");

                    // The marker is followed by a 2-byte length, which must be 10, then the ten
                    // bytes "onMetaData" and the AMF0 ECMA-array marker 8.
                    int keyLength = (flvheader[start + keyType_offset + 1] & 0xff) << 8 | flvheader[start + keyType_offset + 2] & 0xff;

                    if (keyLength == 10 && flvheader[start + keyType_offset + 3] == 'o' &&
                            flvheader[start + keyType_offset + 4] == 'n' &&
                            flvheader[start + keyType_offset + 5] == 'M' &&
                            flvheader[start + keyType_offset + 6] == 'e' &&
                            flvheader[start + keyType_offset + 7] == 't' &&
                            flvheader[start + keyType_offset + 8] == 'a' &&
                            flvheader[start + keyType_offset + 9] == 'D' &&
                            flvheader[start + keyType_offset + 10] == 'a' &&
                            flvheader[start + keyType_offset + 11] == 't' &&
                            flvheader[start + keyType_offset + 12] == 'a' &&
                            flvheader[start + keyType_offset + 13] == 0x08) {
                        // A 4-byte big-endian count of array entries. It must be at least 2
                        // because the loop reads exactly two properties.
                        int metaDataSize = (flvheader[start + keyType_offset + 14] & 0xff) << 24 | (flvheader[start + keyType_offset + 15] & 0xff) << 16 | (flvheader[start + keyType_offset + 16] & 0xff) << 8 | flvheader[start + keyType_offset + 17] & 0xff;
                        if (metaDataSize < 2) {
                            return ENCRYPTION_META_CHECK_ERROR;
                        }
                        int offset = 0;

                        int index = 0, version = 0;
                        String privateData = null;
                        String valueStr = null;
                        // Properties start at start+11+18, which is absolute byte 42. Each
                        // property is a 2-byte name length and the name. A recognised name is
                        // followed by a string-marker byte, a 2-byte value length and the value;
                        // any other name advances offset past the name only. Example: "ntsversion"
                        // (length 10) occupies bytes 42–53, the marker is at 54, the length at
                        // 55–56, and value "0" at 57. offset becomes 16, so the next name length
                        // is read at byte 58.
                        while (index < 2) {
                            Logger2.debug(TAG, "check idx " + index);
                            int keyLen = (flvheader[start + keyType_offset + 18 + offset] & 0xff) << 8 | flvheader[start + keyType_offset + 18 + offset + 1] & 0xff;

                            byte[] key2 = new byte[keyLen];

                            System.arraycopy(flvheader, offset + start + keyType_offset + 18 + 2, key2, 0, key2.length);
                            String tmpStr = new String(key2, "UTF-8");

                            if (tmpStr.equals("ntsversion")) {
                                Logger2.debug(TAG, "check ntsversion start");
                                offset += 2 + keyLen;

                                int valueType = 0;
                                valueType = flvheader[start + keyType_offset + 18 + offset];
                                if (valueType != 2) {
                                    return ENCRYPTION_META_CHECK_ERROR;
                                }
                                int valueLen = (flvheader[start + keyType_offset + 18 + offset + 1] & 0xff) << 8 | flvheader[start + keyType_offset + 18 + offset + 2] & 0xff;
                                // The version value must end by absolute byte 100. This keeps it
                                // inside the 150-plus bytes guaranteed above.
                                if ((start + keyType_offset + 18 + offset + 3 + valueLen) > 100) {
                                    return ENCRYPTION_META_CHECK_ERROR;
                                }
                                byte[] versionData = new byte[valueLen];
                                System.arraycopy(flvheader, start + keyType_offset + 18 + offset + 3, versionData, 0, versionData.length);
                                valueStr = new String(versionData, "UTF-8");
                                offset += 3 + valueLen;
                                Logger2.debug(TAG, "check ntsversion end");
                            } else if (tmpStr.equals("ntsprivatedata")) {
                                Logger2.debug(TAG, "check ntsprivatedata start");
                                offset += 2 + keyLen;
                                int valueType = 0;
                                valueType = flvheader[start + keyType_offset + 18 + offset];
                                if (valueType != 2) {
                                    Logger2.debug(TAG, "check meta[start + offset] != 2 ENCRYPTION_META_CHECK_ERROR");
                                    return ENCRYPTION_META_CHECK_ERROR;
                                }
                                int valueLen = (flvheader[start + keyType_offset + 18 + offset + 1] & 0xff) << 8 | flvheader[start + keyType_offset + 18 + offset + 2] & 0xff;
                                int checkLen = 0;

                                byte[] privateData2 = new byte[valueLen];
                                System.arraycopy(flvheader, start + keyType_offset + 18 + offset + 3, privateData2, 0, privateData2.length);
                                checkLen += (3 + valueLen);
                                try {
                                    privateData = new String(privateData2, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    Logger2.debug(TAG, "check " + e.toString());
                                }
                                Logger2.debug(TAG, "check ntsprivatedata end");
                                offset += checkLen;
                            } else {
                                offset += 2 + keyLen;
                            }

                            index++;
                        }

                        // If ntsversion was not among the first two properties, version stays 0
                        // and the key is still checked. If ntsprivatedata was missing, privateData
                        // is null, the comparison fails, and the result is 3.
                        if (valueStr != null) {
                            version = Integer.parseInt(valueStr);
                            Logger2.debug(TAG, "check version = " + version);
                        }
                        if (version > 0 || version != 0) {
                            ret = ENCRYPTION_VERSION_ERROR;
                        } else {
                            Logger2.debug(TAG, " check getSHA1Key(flvKey).equals(privateData)");
                            if (sha1Hex(key).equals(privateData)) {
                                ret = ENCRYPTION_ENCRYPTION_DATA_CHECK_SUCCESS;
                            } else {
                                ret = ENCRYPTION_FLV_KEY_CHECK_ERROR;
                            }
                        }

                    } else {
                        return ENCRYPTION_META_CHECK_ERROR;
                    }
                } else {
                    return ENCRYPTION_META_CHECK_ERROR;
                }
            } else {
                return ENCRYPTION_META_CHECK_ERROR;
            }
        } catch (IOException e) {
            ret = ENCRYPTION_CHECK_STATUS_ERROR;
        }
        return ret;
    }


    /**
     * Reads the file's leading bytes into swapStream and classifies them as FLV or HLS. Anything
     * else leaves the result at 4.
     */
    private int initLocalFile(String url, byte key[]) {
        int ret = ENCRYPTION_HTTP_STATUS_ERROR;
        File file = new File(url);

        InputStream in = null;
        ByteArrayOutputStream swapStream = null;
        try {
            in = new FileInputStream(file);
            swapStream = new ByteArrayOutputStream();


            // The loop keeps reading while fewer than 200 bytes are held. A short first read
            // followed by a full one can collect more, up to 399 bytes: for example 150 + 200 =
            // 350, which stops the loop. EOF stops it early.
            int eachRead = 0, sum = 0;
            int headLen = 200;
            byte[] headTmp = new byte[headLen];
            byte[] flvheader = null;
            do {
                eachRead = in.read(headTmp);
                Logger2.debug(TAG, "initLocalFile in.read result: " + eachRead + ",sum:" + sum);
                if (eachRead <= 0) {
                    break;
                }
                swapStream.write(headTmp, 0, eachRead);
                sum += eachRead;
                if (sum > headLen) {
                    break;
                }
            } while (sum < headLen);

            flvheader = swapStream.toByteArray();

            // The length check guards the magic-byte test on files shorter than three bytes. An
            // empty file therefore goes to isHlsPlaylist and fails there.
            if (flvheader.length >= 3 && flvheader[0] == 'F' && flvheader[1] == 'L' && flvheader[2] == 'V') {
                ret = checkFlvKey(flvheader, key);
            } else if (isHlsPlaylist(flvheader)) {
                // For a local playlist, the original path goes straight to the engine's parser.
                HLSInfo hlsInfo = engine.hlsParseKey(url);
                ret = checkHlsKey(hlsInfo, key);
            }

        } catch (FileNotFoundException e) {
            //ignore
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // A failure while closing the streams overrides any earlier result with 6, because
            // this return sits in finally.
            try {
                if (swapStream != null)
                    swapStream.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                return ENCRYPTION_CHECK_STATUS_ERROR;
            }

            // swapStream stays null only when opening the file threw, so that case returns 4
            // rather than whatever ret held.
            if (swapStream == null) {
                Logger2.error(TAG, "the url cannot connected");
                return ENCRYPTION_HTTP_STATUS_ERROR;
            }
        }
        return ret;
    }

    /**
     * Issues a GET with 10-second connect and read timeouts; any status other than 200 leaves the
     * result at 4. FLV responses are checked from their first bytes alone. HLS playlists are saved
     * in full to a local .idx file, because the engine parses from a path.
     */
    private int initHttpFile(String url, byte[] key) {
        //自己从http中获取文件的加密数据key
        Logger2.debug(TAG, "initHTTPFile mrl: " + url);

        InputStream in = null;
        ByteArrayOutputStream swapStream = null;
        FileOutputStream out = null;
        HttpURLConnection conn = null;

        int ret = ENCRYPTION_HTTP_STATUS_ERROR;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                //先截断前200字取一个特征,看看拿出来的是否是我们的那个flv类型
                in = conn.getInputStream();
                int eachRead = 0, sum = 0;
                int headLen = 200;
                byte[] headTmp = new byte[headLen];
                byte[] flvheader = null;
                // Only one read is made before classification. Both the FLV magic test and
                // isHlsPlaylist look at this first chunk only; isHlsPlaylist is given the whole
                // 200-byte buffer.
                eachRead = in.read(headTmp);

                if (headTmp[0] == 'F' && headTmp[1] == 'L' && headTmp[2] == 'V') {
                    swapStream = new ByteArrayOutputStream();
                    swapStream.write(headTmp, 0, eachRead);
                    sum = eachRead;
                    // When the first read returned fewer than 200 bytes, more are gathered with
                    // the same rule as initLocalFile, so checkFlvKey gets its 150-plus bytes
                    // whenever the stream has them.
                    if (eachRead < headLen) {
                        do {
                            eachRead = in.read(headTmp);
                            Logger2.debug(TAG, "initHTTPFile in.read result: " + eachRead + ",sum:" + sum);

                            if (eachRead <= 0) {
                                break;
                            }
                            swapStream.write(headTmp, 0, eachRead);
                            sum += eachRead;
                            if (sum > headLen) {
                                break;
                            }
                        } while (sum < headLen);
                    }

                    // check flv key
                    flvheader = swapStream.toByteArray();
                    ret = checkFlvKey(flvheader, key);
                } else if (isHlsPlaylist(headTmp)) {

                    // The storage directories are created first so that the FileOutputStream below
                    // can create the .idx file.
                    StorageManager.getInstance().ensureDirectories();
                    // The file name is derived from the URL, so the same playlist URL always
                    // reuses and overwrites the same .idx file.
                    String fileName = StorageDirs.getDirectory(StorageType.TYPE_FILE) + StringUtil.toFileName(url) + ".idx";
                    File file = new File(fileName);

                    //将输入流的数据写入文件
                    out = new FileOutputStream(file);
                    // The first chunk has already been consumed from the stream, so it must be
                    // written before copying the rest, or the #EXTM3U header would be lost.
                    out.write(headTmp, 0, eachRead);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }

                    out.flush();
                    out.close();

                    //disconnect  将Http连接关闭
                    conn.disconnect();

                    // hls parse key;
                    HLSInfo hlsInfo = engine.hlsParseKey(file.getAbsolutePath());
                    // check hls key ;
                    ret = checkHlsKey(hlsInfo, key);
                }
            }
        } catch (MalformedURLException e) {
            //ignore
        } catch (IOException e) {
            // Connection, timeout and read failures map to 6. The in == null check in finally
            // still replaces this with 4 when the failure happened before the body stream was
            // opened, for example a timeout in getResponseCode.
            ret = ENCRYPTION_CHECK_STATUS_ERROR;
        } finally {
            try {
                // These returns inside finally override ret. A close failure yields 6; no input
                // stream, as with a malformed URL or a non-200 status, yields 4.
                if (out != null)
                    out.close();
                if (swapStream != null)
                    swapStream.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                return ENCRYPTION_CHECK_STATUS_ERROR;
            }
            if (in == null) {
                Logger2.error(TAG, "the url cannot connected");
                return ENCRYPTION_HTTP_STATUS_ERROR;
            }
        }
        return ret;
    }

    /**
     * 后台加解密的相关信息
     */
    public String userId;

    /**
     * Sent as the request body by fetchDecryptKey and searched by getTokenParam; both require it
     * to be set beforehand.
     */
    public String transferToken;

    /**
     * String whose bytes, after KeyPadding.padKey, form both the AES key and the XOR key in
     * fetchDecryptKey. If it is null, the fetch ends with a null result.
     */
    public String keySource;
    /**
     * Set to true by fetchDecryptKey when an I/O error occurs during the key request. Nothing in
     * this class resets it.
     */
    public boolean keyTimedOut;
    /**
     * Decimal long that fixes the rotation applied to the decrypted key. A non-numeric value makes
     * the fetch return null.
     */
    public String shiftSeed;
    public String serverHost;
    private NEMediaPlayerEngine engine;

    /**
     * 以下为解密先关参数
     */
    private String transferKey;

    /**
     * Holds the outcome of the most recent fetchDecryptKey: the derived key bytes, or null on any
     * failure. The method also returns it.
     */
    private byte[] decryptKey;

    public String sessionToken;

    /**
     * POSTs {"transferToken": ...} with accid, Token and AppKey headers and reads the whole JSON
     * reply. It stores "code" in responseCode. On 200 it Base64-decodes ret.transferKey,
     * AES/ECB-decrypts it with the padded keySource, XORs it with the same key, and rotates it by
     * shiftSeed. Every failure path leaves decryptKey null.
     */
    public final byte[] fetchDecryptKey(String userId, String sessionToken, String appKey) {
        final String key_server = "https://vcloud.provider.example//app/vod/encrypt/getKey";

        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            URL url = new URL(key_server);
            connection = (HttpURLConnection) url.openConnection();
            // Only a 2-second connect timeout is set, so reading the reply waits with the
            // connection's default read timeout.
            connection.setConnectTimeout(2000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            connection.setRequestProperty("accid", userId);
            connection.setRequestProperty("Token", sessionToken);
            connection.setRequestProperty("AppKey", appKey);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("transferToken", this.transferToken);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // org.json escapes "/" as "\/" in toString, so this replacement sends any slashes in
            // the token literally.
            String requestContent = jsonObject.toString().replace("\\/", "/");
            connection.getOutputStream().write(requestContent.getBytes());

            is = connection.getInputStream();
            //将输入流转换为字符串类型
            Scanner scanner = new Scanner(is).useDelimiter("\\A");
            // The "\A" delimiter makes next() return the entire stream. An empty body yields "",
            // and the JSONObject parse below then throws, ending in a null result; result itself
            // is never null.
            String result = scanner.hasNext() ? scanner.next() : "";
            if (result == null) {

                Logger2.error(TAG, "get key response is null");
                decryptKey = null;
                return decryptKey;
            }
            jsonObject = new JSONObject(result);
            // optInt yields 0 when "code" is absent, and 0 falls through to the final else, which
            // sets a null key.
            responseCode = jsonObject.optInt("code");
            Logger2.debug(TAG, "code = " + responseCode);

            if (responseCode != 200) {
                String msg = jsonObject.optString("msg");
                Logger2.debug(TAG, "msg: " + msg);
            }

            // Each known service error code is logged with its own message and ends with a null
            // key; only 200 continues to key derivation.
            if (responseCode == 400) {
                Logger2.error(TAG, "请求报文格式错误，报文构造不正确或者没有完整发送");
                decryptKey = null;
                return decryptKey;
            }

            if (responseCode == 700) {
                Logger2.error(TAG, "服务器内部出现错误，请稍后重试或者将完整错误信息发送给客服人员帮忙解决");
                decryptKey = null;
                return decryptKey;
            }

            if (responseCode == 710) {
                Logger2.error(TAG, "权限认证失败，请参考文档中的接口鉴权部分");
                decryptKey = null;
                return decryptKey;
            }

            if (responseCode == 711) {
                Logger2.error(TAG, "请求参数非法");
                decryptKey = null;
                return decryptKey;
            }

            if (responseCode == 720) {
                Logger2.error(TAG, "访问失败，余额不足");
                decryptKey = null;
                return decryptKey;
            }

            if (responseCode == 721) {
                Logger2.error(TAG, "服务未开通，请前往开通页面申请服务开通");
                decryptKey = null;
                return decryptKey;
            }

            if (responseCode == 722) {
                Logger2.error(TAG, "服务开通审核中，请联系客服人员开通服务");
                decryptKey = null;
                return decryptKey;
            }

            if (responseCode == 723) {
                Logger2.error(TAG, "请求的次数超过了配额限制");
                decryptKey = null;
                return decryptKey;
            }

            if (responseCode == 724) {
                Logger2.error(TAG, "transferToken无效");
                decryptKey = null;
                return decryptKey;
            }

            if (responseCode == 727) {
                Logger2.error(TAG, "accid参数或token参数错误");
                decryptKey = null;
                return decryptKey;
            }

            if (responseCode == 200) {
                // "ret" is itself a JSON string. When it is missing, optString returns "", and the
                // nested parse throws, ending in null.
                String ret = jsonObject.optString("ret");
                if (ret == null) {
                    return decryptKey;
                }

                JSONObject jsonObject2 = new JSONObject(ret);
                transferKey = jsonObject2.optString("transferKey");

                /* decrypt key str */
                new CipherKeyHolder();
                new XorCipher();
                byte[] keyBytes = this.keySource.getBytes();
                // Parsed before any decryption, so a null or non-numeric shiftSeed fails into the
                // generic catch and returns null.
                long seed = Long.parseLong(this.shiftSeed);

                byte srcBuf[] = Base64.decode(transferKey, Base64.DEFAULT);

                byte[] key = KeyPadding.padKey(keyBytes);

                String style = "AES/ECB/PKCS5Padding";
                String cipherMode = style.toUpperCase();

                Cipher cipher = Cipher.getInstance(style);
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                /* 采用ecb非iv模式 */
                if (!cipherMode.contains("ECB")) {
                    throw new Exception(style + " requires iv");
                }
                // ECB mode takes no IV, so the key alone initialises the cipher. doFinal strips
                // the PKCS5 padding; a wrong key usually fails here with a padding error, which
                // also ends in null.
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                srcBuf = cipher.doFinal(srcBuf);

                // The XOR works on the decrypted bytes in place, using the same padded key.
                XorCipher.xor(srcBuf, key);

                int srcLen = srcBuf.length;
                Logger2.debug("NEEncrypt", "shift-srcLen = " + srcLen);
                // Rotation is skipped for an empty buffer or when seed ≤ 0. Example: with 5 bytes
                // and seed 7, d = 7 % 5 = 2 and s = 3, so the three calls cover indexes 0–2, 3–4,
                // and then 0–4.
                if (srcLen != 0 && seed > 0) {
                    int d = (int) (seed % (long) srcLen);
                    int s = srcLen - d;
                    if (s != 0) {
                        XorCipher.reverse(srcBuf, 0, s - 1);
                        XorCipher.reverse(srcBuf, s, srcBuf.length - 1);
                        XorCipher.reverse(srcBuf, 0, srcBuf.length - 1);
                    }
                }

                decryptKey = srcBuf;
            } else {
                decryptKey = null;
            }
            //关闭输入流
            is.close();
            //最后断开连接
            connection.disconnect();
        } catch (IOException e) {
            // IOException covers connect timeouts and HTTP error statuses thrown by
            // getInputStream. It is the only path that sets keyTimedOut; JSON, number and cipher
            // failures fall into the next catch and just clear the key.
            Logger2.error(TAG, "get key timeout");
            keyTimedOut = true;
            decryptKey = null;
        } catch (Exception e) {
            decryptKey = null;
        } finally {
            // The stream and connection are released here on every path, including returns from
            // the error-code checks. For a success they are closed a second time after the
            // explicit close above.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return decryptKey;
    }


    /**
     * Returns the text that follows the first occurrence of param anywhere in transferToken, up to
     * the next '&' or to the end; so param should include its "=". Example: token "x=1&a=22&b=3"
     * with param "a=" gives tmp "a=22&b=3"; the loop stops with j = 5 after reading the '&' at
     * index 4, and substring(2, 4) returns "22". It returns null when param is not found and
     * requires transferToken to be set.
     */
    public final String getTokenParam(String param) {
        String tmp = null;
        int loc = this.transferToken.indexOf(param);
        if (loc == -1) {
            return null;
        }

        tmp = this.transferToken.substring(loc);

        int j = 0;

        char vv = tmp.charAt(0);

        if (tmp.indexOf('&') == -1) {
            return tmp.substring(param.length());
        } else {
            while (vv != '&') {
                vv = tmp.charAt(j++);
            }

            return tmp.substring(param.length(), j - 1);
        }
    }

    public String cacheDirectory;
    /**
     * Last "code" value parsed by fetchDecryptKey. It is left unchanged if the request fails
     * before a reply is parsed.
     */
    public int responseCode;
}
