/*
 * Disk cache of downloaded images, one file per key, named by the key's MD5, inside dir.
 */
package com.jalvedex.cross.cache;

import com.jalvedex.cross.ads.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class ImageCache {
	private static ImageCache instance;
	/**
	 * Must be set before use; the CrossPromotion constructor sets it.
	 */
	public static File dir;

	public static synchronized ImageCache getInstance() {
		if (instance == null)
			instance = new ImageCache();
		return instance;
	}

	public final File getFile(String key) {
		dir.mkdirs();
		return new File(dir, Utils.md5(key));
	}

	public final boolean exists(String key) {
		// An empty file counts as absent, as does a missing one, whose length is 0.
		return getFile(key).length() > 0;
	}

	public final byte[] getBytes(String key) {
		try {
			InputStream in = new FileInputStream(getFile(key));
			try {
				return Utils.readBytes(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
