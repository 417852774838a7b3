/*
 * Represents one browsable DLNA entry, either a device or a content item, together with its own
 * path and parent path strings. The constructor used sets the type tag, and the query methods
 * branch on that tag. Device entries report the device name, size 0, no suffix and neither file
 * nor directory. Content entries delegate name, size, file and directory flags and suffix to the
 * wrapped content.
 */
package com.mediatek.netcm.dlna;

import com.mediatek.dlna.object.Content;
import com.mediatek.dlna.object.DLNADevice;

public class DLNAFile {
	public static final int TYPE_DEVICE = 0;
	public static final int TYPE_CONTENT = 1;
	public static final int TYPE_UNKNOW = 2;
	
	/**
	 * Each constructor replaces this default, so the tag tells which of device or content was
	 * supplied; the other reference stays null.
	 */
	private int fileType = TYPE_UNKNOW;
	
	private DLNADevice device = null;
	private Content content = null;
	private String path = null;
	private String parent = null;
	
	public DLNAFile(DLNADevice device, String path, String parent) {
		this.device = device;
		fileType = TYPE_DEVICE;
		this.path = path;
		this.parent = parent;
	}
	
	public DLNAFile(Content content, String path, String parent)
	{
		this.content = content;
		fileType = TYPE_CONTENT;
		this.path = path;
		this.parent = parent;
	}
	
	public int getType()
	{
		return this.fileType;
	}
	
	public DLNADevice getDevice()
	{
		return this.device;
	}
	
	public boolean isDevice()
	{
		if(this.getType() == TYPE_DEVICE)
			return true;
		else
			return false;
	}
	
	/** returns the first segment of the given path */
	public String getDevice(String path)
	{
		// "/srv/music" and a device's own path "/srv" give "srv". Null or a single character
		// gives null.
		if(path != null && path.length() > 1)
		{
			path = path.substring(1);
			int pos = path.indexOf("/");
			if(pos >= 0)
				path = path.substring(0, pos);
			return path;
		}
		return null;
	}
	
	public boolean isDirectory()
	{
		int type = this.getType();
		if(type == TYPE_DEVICE)
			return false;
		else if(type == TYPE_CONTENT)
		{
			return content.isDirectory();
		}
		else
			return false;	
	}
	
	public boolean isFile()
	{
		int type = this.getType();
		if(type == TYPE_DEVICE)
			return false;
		else if(type == TYPE_CONTENT)
		{
			return content.isFile();
		}
		else
			return false;	
	}
	
	public Content getContent()
	{
		return this.content;
	}
	
	public String getName()
	{
		int type = this.getType();
		if(type == TYPE_DEVICE)
			return getDevice().getName();
		else if(type == TYPE_CONTENT)
		{
			return getContent().getTitle();
		}
		else
			return null;	
	}
	
	public String getParent()
	{
		return parent;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public String getSuffix()
	{
		int type = this.getType();
		if(type == TYPE_DEVICE)
			return null;
		else if(type == TYPE_CONTENT)
		{
			String mimeType = content.getMimeType();
			// A MIME string that already starts with a dot is taken as the suffix itself, so
			// ".mkv" gives ".mkv" and a lone "." gives "."; the content must supply a non-null
			// MIME type here.
			if(mimeType.startsWith("."))
			{
				if(mimeType.length() == 1)
					return ".";
				else
				    return mimeType;
			}
			if(mimeType.equals("audio/mpeg"))
				return ".mp3";
			if(mimeType.equals("audio/3gpp"))
				return ".3gp";
			if(mimeType.equals("audio/wav"))
				return ".wav";
			if(mimeType.equals("audio/x-ms-wma"))
				return ".wma";
			if(mimeType.equals("audio/x-sony-oma"))
				return ".oma";
			if(mimeType.equals("audio/L16"))
				return ".pcm";	
			// Both audio/mp4 here and video/mp4 below map to ".mp4".
			if(mimeType.equals("audio/mp4"))
				return ".mp4";
			if(mimeType.equals("image/bmp"))
				return ".bmp";
			if(mimeType.equals("image/gif"))
				return ".gif";
			if(mimeType.equals("image/jpeg"))
				return ".jpg";
			if(mimeType.equals("image/png"))
				return ".png";
			if(mimeType.equals("video/mpeg"))
				return ".mpg";
			if(mimeType.equals("video/vnd.dlna.mpeg-tts"))
				return ".tts";
			if(mimeType.equals("video/x-ms-asf"))
				return ".asf";
			if(mimeType.equals("video/x-ms-wmv"))
				return ".wmv";
			// Five video types, including the H263 and H264 codecs, all share the ".avi" suffix.
			if(mimeType.equals("video/x-ms-avi") || mimeType.equals("video/avi") || mimeType.equals("video/divx") || mimeType.equals("video/H263") || mimeType.equals("video/H264"))
				return ".avi";
			if(mimeType.equals("video/mp4"))
				return ".mp4";
			if(mimeType.equals("video/quicktime"))
				return ".mov";
			if(mimeType.equals("video/x-matroska"))
				return ".mkv";
			// Any unlisted MIME type falls back to ".", the same value returned for the unknown
			// tag.
			return ".";
		}
		else
			return ".";	
	}
	
	public long getSize()
	{
		int type = this.getType();
		if(type == TYPE_DEVICE)
			return 0;
		else if(type == TYPE_CONTENT)
		{
			return getContent().getSize();
		}
		else
			return 0;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so hash-based collections do not use it.
	 * Entries match when the tags agree and the device names or content titles are equal, so two
	 * contents with the same title but different paths count as equal; a null argument throws
	 * NullPointerException.
	 */
	public boolean equals(DLNAFile fileIns)
	{
		int type = this.getType();
		if(type != fileIns.getType())
			return false;
		if(type == TYPE_DEVICE)
		{
			if(sameText(getDevice().getName(), fileIns.getDevice().getName()))
				return true;
			return false;
		}
		else if(type == TYPE_CONTENT)
		{
			if(sameText(getContent().getTitle(), fileIns.getContent().getTitle()))
				return true;
			return false;
		}
		else
			return false;
	}
	
	private static boolean sameText(String first, String second)
	{
		// Null-tolerant comparison: two null names match, while exactly one null does not.
		return first == null ? second == null : first.equals(second);
	}
}
