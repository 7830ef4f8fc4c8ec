/*
 * Finds the APK Signature Scheme v2 signing block in the installed APK and extracts the value
 * stored under one ID-value pair as channel data. isV2Signature locates the zip
 * end-of-central-directory record, reads the central directory offset and checks for the block
 * magic just before it. It stores the path and offset in static fields, so getV2ChannelValue must
 * be called afterwards. Multi-byte fields are little-endian and are reversed before ByteBuffer's
 * big-endian reads.
 */
package com.dramerix.btbox.other.config;

import com.dramerix.btbox.WanApplication;
import com.dramerix.btbox.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

public class V2Signature {
    // zip 中心目录结束标记
    private static int CENTRAL_DIRECTORY_END_SIGN = 0x06054b50;

    // apk v2 签名区块 magic
    private static String SIGNATURE_MAGIC_NUMBER = "APK Sig Block 42";

    // KV pair ID (APK V2 签名多渠道标记)
    private static int CHANNEL_KV_ID = 0x736a6477;
    private static String TAG = "V2SignatureSdk";

    // 中心目录偏移量
    private static int centralDirectoryOffset;
    /**
     * Set by isV2Signature and read by getV2ChannelValue.
     */
    private static String apkPath;

    public static boolean isV2Signature() {
        apkPath = WanApplication.getContext().getPackageResourcePath();
        File file = null;
        try {
            ZipFile zipFile = new ZipFile(apkPath);
            String comment = zipFile.getComment();
            zipFile.close();
            int commendLength = 0;
            // The comment length is counted in encoded bytes, because the record's distance from
            // the file end depends on bytes, not characters.
            if (comment != null && comment.length() > 0) {
                commendLength = comment.getBytes().length;
            }

            file = new File(apkPath);
            // The end record is 22 bytes plus the trailing comment, so it starts at length - 22 -
            // commentBytes. For example, a 10,000-byte file with no comment puts the signature at
            // 9,978.
            int endRecordSize = 22;
            // 读取中心目录结束标记
            byte[] byteOffset = readReserveData(file, file.length() - endRecordSize - commendLength, 4);
            int endRecordSign = ByteBuffer.wrap(byteOffset).getInt();
            if (endRecordSign != CENTRAL_DIRECTORY_END_SIGN) {
                System.out.println("wdSdk zip中央目录结束标记错误!!!!!!!!!!!!!!!!!");
                return false;
            }

            // 定位到 offset
            endRecordSize = 22;
            // Bytes 16 to 19 of that record hold the start offset of the central directory.
            byteOffset = readReserveData(file, file.length() - endRecordSize - commendLength + 16, 4);
            centralDirectoryOffset = ByteBuffer.wrap(byteOffset).getInt();

            // The signing block ends with a 16-byte magic placed directly before the central
            // directory.
            byteOffset = readDataByOffset(file, centralDirectoryOffset - 16, 16);
            String signatureMagicNumber = new String(byteOffset, StandardCharsets.UTF_8);
            if (!signatureMagicNumber.equals(SIGNATURE_MAGIC_NUMBER)) {
                LogUtils.d("当前非 V2签名!");
                return false;
            }
            LogUtils.d("当前APK V2签名!");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getV2ChannelValue() {
        try {
            // The block's trailing 8-byte size field sits just before the 16-byte magic, which
            // puts it 24 bytes before the central directory.
            int sizeFieldOffset = -24;
            File file = new File(apkPath);
            long addOffset = centralDirectoryOffset + sizeFieldOffset;
            // 读取签名区块大小
            byte[] bytes = readReserveData(file, addOffset, 8);
            long signatureBlockSize = ByteBuffer.wrap(bytes).getLong();
            // The size excludes the leading 8-byte size field, so the block starts at the central
            // directory offset minus size minus 8. For example, with the directory at 1000 and a
            // size of 200, addOffset is 976 and the block starts at 792.
            long signatureBlockOffset = addOffset - signatureBlockSize + 16;

            bytes = readReserveData(file, signatureBlockOffset, 8);
            // 校验签名块头尾记录的大小是否一致
            long signatureBlockSize2 = ByteBuffer.wrap(bytes).getLong();
            if (signatureBlockSize != signatureBlockSize2) {
                LogUtils.d("签名块大小不一致, 读取信息错误!");
                return null;
            }
            String value = checkKeyValues(file, signatureBlockOffset, addOffset);
            if (value != null) {
                LogUtils.d(TAG + "已经有渠道信息, 值为：" + value);
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Walks the pairs from just after the leading size field up to the trailing size field at
     * addOffset. Each pair is an 8-byte length covering the 4-byte ID plus the value, and the
     * cursor moves by 8 and then by that length. A matching value is read without reversal and
     * decoded as UTF-8, and null means no pair had the channel ID.
     */
    private static String checkKeyValues(File file, long signatureBlockOffset, long addOffset) throws Exception {
        // 跳过第一个 signatureBlockSize(8个字节)
        signatureBlockOffset += 8;
        do {
            byte[] bytes = readReserveData(file, signatureBlockOffset, 8);
            // ID + Value 的总大小(4 + valueSize)
            long keyValuesSize = ByteBuffer.wrap(bytes).getLong();

            // 读取 ID
            signatureBlockOffset += 8; // 始终要进行向后移位
            bytes = readReserveData(file, signatureBlockOffset, 4);
            int id = ByteBuffer.wrap(bytes).getInt();

            // 读取渠道数据
            if (id == CHANNEL_KV_ID) {
                bytes = readDataByOffset(file, signatureBlockOffset + 4,
                        (int) (keyValuesSize - 4));
                String channelString = new String(bytes, StandardCharsets.UTF_8);
                System.out.println("wdSdk channelString: "
                        + channelString);
                return channelString;
            }
            signatureBlockOffset += keyValuesSize;
        } while (signatureBlockOffset < addOffset);
        return null;
    }

    // 读取apk file 指定位置 指定大小的数据 并且反转
    private static byte[] readReserveData(File file, long offset, int size) throws Exception {
        byte[] bytes = readDataByOffset(file, offset, size);
        reserveByteArray(bytes);
        return bytes;
    }

    // 读取apk file 指定位置 指定大小的数据
    private static byte[] readDataByOffset(File file, long offset, int size) throws Exception {
        // Each call opens a new stream and skips from the start of the file, so a read never
        // depends on earlier reads.
        InputStream fileInputStream = new FileInputStream(file);
        fileInputStream.skip(offset);
        byte[] sizeByte = new byte[size];
        fileInputStream.read(sizeByte, 0, sizeByte.length);
        fileInputStream.close();
        return sizeByte;
    }

    /**
     * Reverses the array in place; in an odd-length array the middle byte stays where it is.
     */
    private static void reserveByteArray(byte[] sizeByte) {
        int length = sizeByte.length;
        for (int i = 0; i < length / 2; i++) {
            byte temp = sizeByte[i];
            sizeByte[i] = sizeByte[length - 1 - i];
            sizeByte[length - 1 - i] = temp;
        }
    }
}
