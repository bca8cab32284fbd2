/*
 * Reads channel identifiers for the running app and caches them in public static fields. getPid
 * reads the tail of the installed archive at sourceDir and finds the zip end record there. From
 * the archive comment it takes the text from the key onward and keeps the part after the first
 * underscore. getTtid looks up a string resource named ttid instead. A cached value is reused only
 * once it is non-empty, so an empty result is looked up again on the next call.
 */
package com.taobao.mtl.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelHelper {

	public static String mPid = "";
	public static String mTtid = "";

	public static String getPid(Context context) {
		if (!TextUtils.isEmpty(mPid)) {
			return mPid;
		} else {
			String commentStr = getValueFromZipComment(context
					.getApplicationInfo().sourceDir, "ykpid");
			// For a comment text of "ykpid_123_x" this gives "123"; with no underscore there is
			// only one element and mPid stays empty.
			String[] values = commentStr.split("_");
			if (values.length >= 2) {
				mPid = values[1];
			}
			return mPid;
		}
	}

	public static String getTtid(Context context) {
		if (!TextUtils.isEmpty(mTtid)) {
			return mTtid;
		} else {
			try {
				int id = context.getResources().getIdentifier("ttid", "string",
						context.getPackageName());
				if (id <= 0) {
					Log.e("channel", "can not find valid ttid");
				} else {
					mTtid = context.getResources().getString(id);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			Log.d("chacnnel",
					"get channelid from resource is " + mTtid);
			return mTtid;
		}
	}

	public static String getPidFromZipEntry(String filePath) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(filePath);
			Enumeration<?> entries = zipFile.entries();
			String fileString;
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				// Returns the name of the first matching entry, not its contents, or "" when none
				// matches or the archive cannot be opened.
				if (entryName.startsWith("META-INF/ykpid")) {
					fileString = entryName;
					return fileString;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return "";
	}
	
	public static String getValueFromZipComment(String filePath,String key) {
		String result = "";
		try {
			File currentFile = new File(filePath);

			int zipLen = (int) currentFile.length();

			FileInputStream file = new FileInputStream(currentFile);
			// Reads at most the final 8192 bytes, where the end record and comment sit; a
			// 5000-byte file is read whole after a zero skip.
			byte[] currentFileBuff = new byte[Math.min(zipLen, 8192)];
			file.skip(zipLen - currentFileBuff.length);
			int len = file.read(currentFileBuff);
			if (len > 0) {
				result = getZipCommentFromBuffer(currentFileBuff,len,key);
			}

			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String getZipCommentFromBuffer(byte[] buffer, int suffixLen,String key) {
		byte[] endSig = { 0x50, 0x4b, 0x05, 0x06 };

		int readLen = suffixLen;
		int minLen = Math.min(buffer.length, readLen);
		int pos = minLen - 4 - 22 /* assumed comment length is zero */;
		// Scans backward for the end-record signature; pos finishes at -1 when no match exists.
		for (; pos >= 0; --pos) {
			boolean matches = true;
			for (int i = 0; i < 4; ++i) {
				if (buffer[pos + i] != endSig[i]) {
					matches = false;
					break;
				}
			}
			if (matches) {
				break;
			}
		}
		if (pos >= 0) {
			int start = pos + 22;
			// comment length is an unsigned little-endian 16-bit value
			int commentLen = (buffer[pos + 20] & 0xFF) + ((buffer[pos + 21] & 0xFF) * 256);
			int dataAvailable = minLen - start;
			Log.d("channel",
					"ZIP comment found at buffer position " + (start)
							+ " with len=" + commentLen + ", good!");
			if (commentLen != dataAvailable)
				Log.d("channel",
						"WARNING! ZIP comment size mismatch: directory says len is "
								+ commentLen + ", but file ends after "
								+ dataAvailable + " bytes!");
			// Using the smaller length keeps the read inside the bytes actually present.
			String comment = new String(buffer, start,
					Math.min(commentLen, dataAvailable));
			if (comment.contains(key)) {
				return comment.substring(comment.indexOf(key));
			} else {
				return "";
			}
		} else {
			Log.e("channel", "ERROR! ZIP comment NOT found!");
		}
		return "";
	}
}
