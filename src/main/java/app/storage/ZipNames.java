/*
 * Returns the part of a zip entry name after its last slash, e.g. "a/b/c.txt" gives "c.txt", and a
 * name ending in a slash gives "".
 */
package app.storage;

import android.os.Handler;
import android.os.Looper;

import java.util.zip.ZipEntry;

/**
 * ZIP文件名处理
 */
public class ZipNames
{
	static {
		new Handler(Looper.getMainLooper());
		"0123456789ABCDEF".toCharArray();
	}
	
	//压缩包中的文件名
	static public String getFileName(ZipEntry entry){
		String name = entry.getName();
		int i = name.lastIndexOf("/");
		if(i == -1){
			return name;
		}
		return name.substring(i + 1);
	}
}
