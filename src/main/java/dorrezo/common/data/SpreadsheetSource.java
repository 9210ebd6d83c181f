/*
 * Holds possible locations of spreadsheet data: a file, a raw resource id with the Resources that
 * owns it, or a URL. Nothing here records which location is in use. An unset resource id reads as
 * 0 and the other fields as null.
 */
package dorrezo.common.data;

import android.content.res.Resources;

import java.io.File;
import java.net.URL;

public class SpreadsheetSource
{
	private File mFileSource;
	private int mResourceSource;
	private Resources mResources;
	private URL mURLSource;
	
	public File getFileSource()
	{
		return mFileSource;
	}
	
	public void setFileSource( File fileSource )
	{
		mFileSource = fileSource;
	}
	
	public int getResourceSource()
	{
		return mResourceSource;
	}
	
	public void setResourceSource( int resourceSource )
	{
		mResourceSource = resourceSource;
	}
	
	public Resources getResources()
	{
		return mResources;
	}
	
	public void setResources( Resources resources )
	{
		mResources = resources;
	}
	
	public URL getURLSource()
	{
		return mURLSource;
	}
	
	public void setURLSource(URL urlSource)
	{
		mURLSource = urlSource;
	}
}
