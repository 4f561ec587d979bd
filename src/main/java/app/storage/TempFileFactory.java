package app.storage;

import android.content.Context;

import app.log.AppLog;

import app.util.text.MessageBuilder;

import java.io.File;
import java.util.UUID;

public class TempFileFactory
{
	public File createTempFile(Context context, String dirName, String tempName, String extension){
		if(context == null || extension == null){
			AppLog.warn("Can't create temp file in cache which context or dir or extension is NULL."+dirName+" "+extension);
			return null;
		}
		//find cache dir
		File parent = context.getCacheDir();
		if(parent != null){
			//if dir name not blank, then use it
			if(dirName != null && dirName.length() > 0){
				parent = new File(parent, dirName);
			}
		}
		//check dir exist
		if(parent == null || (!parent.exists() && !parent.mkdir())){
			AppLog.warn("Can't create temp file in cache while directory create fail."+parent);
			return null;
		}
		File file = null;
		//check file name is blank
		if(tempName == null || tempName.length() <= 0){
			//if name blank, then make file name
			while(file == null || file.exists()){
				file = new File(parent, UUID.randomUUID()+"."+extension);
			}
			return file;
		}
		return new File(parent, MessageBuilder.join(tempName,".",extension));
	}
}
