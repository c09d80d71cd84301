package jalteza;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import callbacks.Styler;

/**
 * Simple resource cache that loads sprites and keeps them in memory,
 * notifying a listener and an observer while preloading.
 */
public class ResourceCache
{
	// Hash of cached images (by name)
	private Hashtable images;

	// Main app instance
	private App game;

	// Listener notified once per extra step while preloading
	private Styler listener=null;
	// Observer notified after each preload step
	private Styler observer=null;
	private String folder;
	private int extraSteps;

	public ResourceCache(App game)
	{
		images = new Hashtable( );
		this.game = game;
		folder = "";
		extraSteps=0;
	}

	public final void setListener(Styler lis) { listener = lis; }
	/**
	 * Never adds to the cache. It returns a cached copy if preloading stored one, and otherwise
	 * reads the file on every call.
	 */
	public final Image getImage(String name) { return loadImage(name,false); }
 /**
	* load an image with optional caching
	* name=filename
	* cache=true/false
	*/
	public final Image loadImage( String name, boolean cache )
	{
		// Check cache first; otherwise load the file from `/rsc/<folder>/<name>.png`
		Image img = (Image) images.get(name);
		// Returns null if the file is missing or cannot be decoded. The exception is only printed.
		if ( img == null )
		{
			try
			{
				// For example, folder "hi" and name "bg" give /rsc/hi/bg.png, and an empty folder
				// gives /rsc/bg.png.
				String path = folder.length() == 0 ? "" : "/";
				img = Image.createImage( "/rsc/"+folder+path+name+".png");
				if ( cache ) images.put(name,img);
			}
			catch( Exception e )
			{
				// Errors can occur if asset missing or image cannot be created.
				e.printStackTrace();
			}
		}
		return img;
	}

/**
 * caches an image created at runtime after the resource loader preprocessed images
 */
	public final void cacheImage(String name, Image img)
	{
		// Never replaces an existing entry. A runtime image is ignored if the name was already
		// cached from a file.
		if ( images.get(name)==null )
			images.put(name, img);
	}

 /**
	* set the observer notified during preloading
	*/
	public final void setObserver(Styler obs) { observer = obs; }

 /**
	* preload images in a background thread and wait until it is done
	*/
	public final void preloadAll()
	{
		// Start the ResourceLoader thread (background). The loader will
		// populate the cache.
		final ResourceLoader rl = new ResourceLoader(this);
		// Set before start so the wait loop cannot see false before the thread runs.
		rl.setLoading(true);
		rl.start();

		// Wait loop with short sleeps until the loader has finished
		try
		{
			// Blocks the caller, which polls every 300 ms. An interruption ends the wait early.
			while (rl.isLoading())
			{
				Thread.sleep(300);
			}
		}
		catch (Exception e) {}
	}

	public final int getStepCount() { return 12+extraSteps; }
	public final void setFolder(String s) { folder=s==null?"":s; }
	public final void setExtraSteps(int i) {extraSteps=i;}

	/**
	 * Package-level static accessors let ResourceLoader read private fields.
	 */
	static final App getGame(ResourceCache cache) { return cache.game; }
	static final Styler getObserver(ResourceCache cache) { return cache.observer; }
	static final Styler getListener(ResourceCache cache) { return cache.listener; }
	static final int getExtraSteps(ResourceCache cache) { return cache.extraSteps; }
}
