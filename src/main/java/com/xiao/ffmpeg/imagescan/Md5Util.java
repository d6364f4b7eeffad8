/*
 * Returns the 16-byte MD5 digest of the input, or null when MD5 is unavailable; used to build
 * thumbnail cache keys.
 */
package com.xiao.ffmpeg.imagescan;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	static byte[] md5(byte[] input) {
        byte[] digest = null;
        try {
        	MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {}
        return digest;
    }
}
