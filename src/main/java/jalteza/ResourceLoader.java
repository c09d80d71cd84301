/*
 * Runs the preload work on its own thread. It replaces the "bg" tile with a screen-sized tiled
 * image, cuts the "icons" strip into five named icons, then loads the remaining sprites into the
 * cache. After each step it sends event 12 to the cache's observer, and for each extra step it
 * first sends event 18 to the listener. The loading flag is the only signal back to
 * ResourceCache.preloadAll, which polls it.
 */
package jalteza;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loader thread responsible for preprocessing common
 * images (e.g. background tiling) and prefetching resources
 * into the cache
 */
class ResourceLoader extends Thread
{
	private final ResourceCache cache;
	private boolean loading;

	ResourceLoader(ResourceCache cache)
	{
		this.cache=cache;
		loading=false;
	}

	public final void run()
	{
		try
		{
			// Build tiled background image from 'bg' at runtime
			Image bg = cache.getImage("bg");
			// App.setSize must have run before preloading, since the tiled image takes the
			// screen's width and height.
			int w = ResourceCache.getGame(cache).getWidth();
			int h = ResourceCache.getGame(cache).getHeight();
			Image tiled = Image.createImage(w,h);
			Graphics g = tiled.getGraphics();
			for (int y=0; y<h; y+=bg.getHeight())
			{
				for (int x=0; x<w; x+=bg.getWidth())
					g.drawImage(bg,x,y,0);
			}
			// getImage did not store the raw tile, so this insert succeeds and every later
			// getImage("bg") returns the full-screen image.
			cache.cacheImage("bg",tiled);
			bg = null;
		
			// Split icons strip into 5 individual icons
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();
			Image icons = cache.loadImage("icons",true);
			int ih = icons.getHeight();
			// Each icon is one fifth of the strip's width. Drawing the strip at x = -w5*k into a
			// w5-wide image leaves only cell k visible; a 100-pixel strip gives 20-pixel icons,
			// and the fourth cell ("about") is drawn at -60. Image.createImage(icon) stores an
			// immutable copy.
			int w5 = icons.getWidth()/5;
			Image icon = Image.createImage(w5,ih);
			icon.getGraphics().drawImage(icons,-w5*0,0,0);
			cache.cacheImage("game",Image.createImage(icon));
			icon = Image.createImage(w5,ih);
			icon.getGraphics().drawImage(icons,-w5*1,0,0);
			cache.cacheImage("topscores",Image.createImage(icon));
			icon = Image.createImage(w5,ih);
			icon.getGraphics().drawImage(icons,-w5*2,0,0);
			cache.cacheImage("instructions",Image.createImage(icon));
			icon = Image.createImage(w5,ih);
			icon.getGraphics().drawImage(icons,-w5*3,0,0);
			cache.cacheImage("about",Image.createImage(icon));
			icon = Image.createImage(w5,ih);
			icon.getGraphics().drawImage(icons,-w5*4,0,0);
			cache.cacheImage("exit",Image.createImage(icon));
			icons = null; icon = null;

			// Prefetch gameplay and UI images into the cache
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();
			cache.loadImage("basket",true);
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();
			cache.loadImage("reserve_egg",true);
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();
			cache.loadImage("time",true);
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();
			cache.loadImage("numbers",true);
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();
			cache.loadImage("score",true);
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();
			cache.loadImage("eggs",true);
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();
			cache.loadImage("egg_in_basket",true);
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();
			cache.loadImage("start_basket",true);
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();
			cache.loadImage("pause",true);
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();
			cache.loadImage("game_over",true);
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();
			cache.cacheImage("congratulations",cache.getImage("congratulations"));
			ResourceCache.getObserver(cache).onEvent(12); Thread.yield();

			if (ResourceCache.getListener(cache)!=null)
			{
				for (int i=0; i<ResourceCache.getExtraSteps(cache); i++)
				{
					ResourceCache.getListener(cache).onEvent(18);
					ResourceCache.getObserver(cache).onEvent(12);
					Thread.yield();
				}
			}
		}
		finally
		{
			// cleared even when loading fails, so preloadAll returns
			loading=false;
		}
	}

	// Loading flag accessors
	public final boolean isLoading() { return loading; }
	/**
	 * preloadAll sets this to true before start(), so its polling loop cannot see false before run
	 * has begun.
	 */
	public final void setLoading(boolean b) { loading=b; }
}
