/*
 * Tracks one entry in the download list: name, type, total size, offset reached, local path and
 * source url, plus a state byte that starts as WAITING.
 */
package com.obdaria.pushingx.activity.adapter;

public class ViewDownloadItem extends ViewItem
{
	private static final long serialVersionUID = -124738287614020126L;

	public static final byte DOWNLOADING = 0;

	public static final byte WAITING = 1;

	public static final byte PATUSE = 2;

	public byte state = WAITING;

	public String name;

	public String type;

	public long size;

	public long offset;

	public String path;

	public String strId;

	public String url;

	@Override
	public boolean equals(Object o)
	{
		// Two items match when both id and url match. hashCode treats a null url as 0, but equals
		// needs a non-null url on the argument.
		if (o instanceof ViewDownloadItem)
		{
			ViewDownloadItem other = (ViewDownloadItem) o;
			if (other.id == id && other.url.equals(url))
			{
				return true;
			}
		}
		return false;

	}

	@Override
	public int hashCode()
	{
		return id + (url == null ? 0 : url.hashCode());
	}
}
