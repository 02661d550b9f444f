/*
 * Loads an icon image from the resource "icon" + name + ".gif", blocks until the toolkit has
 * decoded it, and caches each successful load in a shared static table keyed by the given name.
 * Failed loads return null and are not cached, so a later call tries again. Each load holds the
 * shared media tracker's lock while adding, waiting on and removing its image under id 0, so the
 * wait covers only that image.
 */
package ag.kern.table;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Loads and caches the icon images of the table.
 */
public final class KPropsTable
{
  /** The Picture Hashtable. */
  private static final Hashtable PICTURES=new Hashtable(20);

  /** For Waiting on a load of an picture. */
  private static final MediaTracker MEDIA_TRACKER=new MediaTracker(new Panel());

	public static Image getImage(final String _sName)
	{
		Image img;
		// A missing entry (null) is not an Image, so it falls through to loading.
		Object imgObj=PICTURES.get(_sName);
		if(imgObj instanceof Image)
		{
			img=(Image)imgObj;
		}
		else
		{
			final String sImageName="icon"+_sName+".gif";
			final InputStream in=KConversion.toResourceStream(sImageName);
			if(in==null)
			{
				img=null;
			}
			else
			{
				try
				{
					img=null;
      		final byte[] byteArray=KConversion.readFully(in,sImageName,true);
    			if(byteArray!=null)
    			{
      			img=Toolkit.getDefaultToolkit().createImage(byteArray);
      			synchronized(MEDIA_TRACKER)
      			{
      				MEDIA_TRACKER.addImage(img,0);
      				try
    					{
      					// A timeout of 0 waits without limit until the image has loaded or failed.
      					MEDIA_TRACKER.waitForID(0,0L);
      				}
      				catch(InterruptedException ex)
      				{
      					SingletonLogger.getLogger().printStackTrace(ex,SingletonLogger.LEVEL_ERROR);
      				}
      				MEDIA_TRACKER.removeImage(img,0);
      			}
      			// A width of zero or less after the wait means decoding failed.
      			if(img.getWidth(null)<=0)
      			{
      				img=null;
      			}
    			}
					if(img==null)
					{
						SingletonLogger.getLogger().print("image "+sImageName+" is not correctly loaded from stream "+in,SingletonLogger.LEVEL_ERROR);
					}
					else
					{
						PICTURES.put(_sName,img);
					}
				}
				catch(IOException ex)
				{
					SingletonLogger.getLogger().printStackTrace(ex,SingletonLogger.LEVEL_ERROR);
					img=null;
				}
			}
		}
		return img;
	}

	private KPropsTable()
	{
	}
}
