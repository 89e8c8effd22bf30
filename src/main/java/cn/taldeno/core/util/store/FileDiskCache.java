/*
 * Caches each URI's content as one file in dir, named by the hex MD5 of the URI's UTF-8 bytes.
 * store writes to a ".tmp" sibling and renames it into place, so the final name appears only once
 * the copy has finished. cleanup deletes files whose modification time is more than seven days
 * old, and clear deletes every file in the directory.
 */
package cn.taldeno.core.util.store;

import cn.taldeno.core.constant.CorePreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 目录中的文件缓存, 文件名为地址的MD5
 */
public class FileDiskCache implements DiskCache {

	/** cleanup() 删除超过此时间未更新的文件 */
	private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

	private final File dir;

	public FileDiskCache(File dir) {
		this.dir = dir;
	}

	@Override
	public boolean aviable() {
		return (dir.exists() || dir.mkdirs() || dir.exists()) && dir.canWrite(); // mkdirs is false when another thread just made it
	}

	@Override
	public void cleanup() {
		// listFiles returns null when the directory is missing or unreadable; in that case nothing
		// is done.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (File f : files) {
			// Leftover ".tmp" files are in the same directory, so they are aged out too.
			if (now - f.lastModified() > MAX_AGE) {
				f.delete();
			}
		}
	}

	@Override
	public void clear() {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}

	@Override
	public boolean exists(String url) {
		return getFile(url).exists();
	}

	@Override
	public File getFile(String uri) {
		// The same URI always maps to the same file name.
		return new File(dir, md5(uri));
	}

	@Override
	public InputStream getInputStream(String uri) throws IOException {
		return new FileInputStream(getFile(uri));
	}

	@Override
	public void invalidate(String uri) {
		getFile(uri).delete();
	}

	@Override
	public void store(String uri, InputStream inputStream) {
		// If the directory is unusable, nothing is stored, and callers then find no file.
		if (!aviable()) {
			return;
		}
		File file = getFile(uri);
		File tmp = new File(dir, file.getName() + ".tmp");
		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = inputStream.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
			// If the rename fails, the temporary copy is removed and nothing is stored for the
			// URI.
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (IOException e) {
			CorePreferences.ERROR(e);
			// A partial copy is removed after a read or write error.
			tmp.delete();
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// BigInteger with signum 1 is non-negative, and %032x pads it with leading zeros, so
			// names are always 32 hex characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// The fallback name is the decimal String.hashCode, which can be negative. The
			// IOException branch catches the UnsupportedEncodingException that getBytes("UTF-8")
			// can throw.
			return String.valueOf(text.hashCode());
		} catch (IOException e) {
			return String.valueOf(text.hashCode());
		}
	}
}
