/*
 * Hashes a whole stream with MD5 in 4096-byte chunks and compares two streams digest to digest.
 * getMD5 consumes the stream and closes it, even when reading throws.
 */
package com.cyrinix.magazine.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Compares two streams by the MD5 digest of their whole content.
 */
public class MD5File {

	public static byte[] getMD5(InputStream in) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[4096];
			int c;
			while ((c = in.read(buffer)) > 0) {
				digest.update(buffer, 0, c);
			}
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			// Wraps the checked algorithm error so callers only have to handle IOException.
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	// both streams are read to the end and closed
	public static boolean isTheSameFile(InputStream a, InputStream b) throws IOException {
		return Arrays.equals(getMD5(a), getMD5(b));
	}
}
