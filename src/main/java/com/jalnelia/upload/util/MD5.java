/*
 * Computes MD5 digests as lowercase hex strings from a byte array, from a file's contents or from
 * a UTF-8 string. md5Bin and md5File return an empty string for empty input. On failure they log
 * the error and return whatever hex was built, usually none. md5String returns its input unchanged
 * when it is empty, and null if MD5 is unavailable.
 */
package com.jalnelia.upload.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class MD5 {

    public static String md5Bin(byte[] data) {
        // An empty array gives "" rather than the digest of zero bytes, and a null array throws
        // NullPointerException.
        if (0 == data.length) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String value;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5 = md.digest(data);

            for (byte b : md5) {
                // b & 0xFF turns the signed byte into 0..255. A one-digit result gets a leading 0,
                // for example 0x0a becomes "0a", so each byte gives two chars and the result has
                // 32.
                value = Integer.toHexString((b & 0xFF));
                if (1 == value.length()) {
                    sb.append(0);
                }

                sb.append(value);
            }
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "calculate md5 value of specific memory block failed: %s", e.getMessage()));
            e.printStackTrace();
        }

        return sb.toString();
    }

    public static String md5File(String filepath) {
        if (null == filepath || filepath.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String value;

        try {
            File f = new File(filepath);
            // Directories and missing paths throw here and end in the catch, which gives an empty
            // result.
            if (!f.isFile()) {
                throw new Exception(String.format(Locale.US, "this is a invalid file with path=%s", filepath));
            }

            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(f);
            // Reads in 256 KiB chunks so large files are hashed without being loaded whole.
            byte[] buffer = new byte[1024*256];
            int size;

            try {
                while (-1 != (size = fis.read(buffer, 0, buffer.length))) {
                    md.update(buffer, 0, size);
                }
            } finally {
                fis.close();
            }

            byte[] md5 = md.digest();
            for (byte b : md5) {
                value = Integer.toHexString((b & 0xFF));
                if (1 == value.length()) {
                    sb.append(0);
                }

                sb.append(value);
            }
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "calculate md5 value of specific file failed: %s", e.getMessage()));
            e.printStackTrace();
        }

        return sb.toString();
    }

    public static String md5String(String str) {
        if (TextUtils.isEmpty(str)) {
            // Returns null or "" unchanged, unlike md5Bin and md5File, which return "".
            return str;
        }
        byte[] secretBytes;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder md5code = new StringBuilder();
        for (byte secretByte : secretBytes) {
            // OR with 0xFFFFFF00 forces eight hex digits: byte 0x0a gives ffffff0a, and
            // substring(6) keeps the last two, "0a".
            md5code.append(Integer.toHexString(0xFF & secretByte | 0xFFFFFF00).substring(6));
        }
        return md5code.toString();
    }
}
