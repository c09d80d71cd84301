/*
 * Holds the single shared game context. getInstance creates it on first use, and it owns the
 * resource cache and basket layout. It keeps up to five registered screens and derives the play
 * area and step sizes from the screen size. setPlatform chooses the resource folder and builds the
 * soft-key commands, so it must run before any command getter is used. setSize reads the "score"
 * image, so the cache must be able to load that image by then.
 */
package jalteza;

import javax.microedition.lcdui.Command;

public class App
{
	// Core game utilities and shared state
	
	private Screen[] screens;
	/**
	 * Number of slots in use in screens. addScreen fills from index 0 and ignores any screen past
	 * the fifth, while clearScreens only resets this count and leaves the old references in the
	 * array.
	 */
	private int screenCount;
	private ResourceCache resources;
	private static App instance=null;
	private int width, height;
	private boolean portrait=false, landscape=false;
	private Point topLeft, bottomRight;
	private String platform="";
	private BasketLayout layout;
	private Command backCommand, exitCommand, cancelCommand,
		playCommand, saveCommand,
		nextCommand, selectCommand, startCommand, pauseCommand, resumeCommand;

/**
 * Private so that getInstance is the only way to build the shared object; the layout is created
 * and its data loaded before the resource cache exists.
 */
private App()
	{
		layout = new BasketLayout(this);
		layout.loadData();
		resources = new ResourceCache(this);
		screens=new Screen[ 5];
		screenCount=0;
		topLeft = new Point();
		bottomRight = new Point();
	}

	public final static App getInstance()
	{
		if ( instance==null )
			instance = new App();
		return instance;
	}

	public final ResourceCache getResources() { return resources; }
	public final BasketLayout getLayout() { return layout; }

	public final void addScreen(Screen lo)
	{
		if ( screenCount<5)
			screens[screenCount++]=lo;
	}

	public final int getScreenCount() { return screenCount; }
	public final void clearScreens() { screenCount=0; }
	public final Screen[] getScreens() { return screens; }

	public final void setSize(int w, int h)
	{
		width=w; height=h;
		// Landscape reserves a column of width/6 on each side and a top strip as tall as the score
		// image plus 4. For example, 240x160 with a 20-pixel score image gives corners (41,24) and
		// (198,159). Portrait uses the full width below a fixed 28-pixel strip.
		if ( width>height)
		{
			int isz = resources.getImage("score").getHeight();
			landscape=true;
			topLeft.setPosition( width/6+1, isz+4);
			bottomRight.setPosition( (width*5)/6-2, height-1);
		}
		else
		{
			portrait=true;
			topLeft.setPosition(0, 28);
			bottomRight.setPosition(width-1, height-1);
		}
	}
	public final int getWidth() { return width; }
	public final int getHeight() { return height; }
	public final boolean isPortrait() { return portrait; }
	public final boolean isLandscape() { return landscape; }
	public final Point getTopLeft() { return topLeft; }
	public final Point getBottomRight() { return bottomRight; }

	// platform dependent intervals
	public final int getTickInterval() { return platform.equals("motorola")?65:100; }
	public final int getResultDelay() { return platform.equals("motorola")?30:50; }

	/**
	 * One tenth of the play area's height, in whole pixels: the landscape example above gives
	 * (159-24)/10 = 13. getStepSize computes the same value.
	 */
	public final int getUnitSize() { return (bottomRight.getY()-topLeft.getY())/10; }
	public final int getStepSize() { return (bottomRight.getY()-topLeft.getY())/10; }
	public final String getPlatform() { return platform; }
	public final void setPlatform(String s)
	{
		// A null platform becomes the empty string, which makes the cache load images straight
		// from /rsc/ with no subfolder. The value "motorola" also switches command labels to upper
		// case and shortens the tick and result intervals.
		platform=s==null?"":s;
		resources.setFolder(platform);
		backCommand = new Command(platform.equals("motorola")?"BACK":"Back",Command.BACK,12);
		exitCommand = new Command(platform.equals("motorola")?"EXIT":"Exit",Command.EXIT,12);
		cancelCommand = new Command(platform.equals("motorola")?"BACK":"Back",Command.EXIT,12);
		playCommand = new Command(platform.equals("motorola")?"PLAY":"Play",Command.OK,2);
		saveCommand = new Command(platform.equals("motorola")?"SAVE":"Save",Command.OK,2);
		nextCommand = new Command(platform.equals("motorola")?"NEXT":"Next",Command.OK,3);
		selectCommand = new Command(platform.equals("motorola")?"SELECT":"Select",Command.OK,4);
		startCommand = new Command(platform.equals("motorola")?"START":"Start",Command.OK,5);
		pauseCommand = new Command(platform.equals("motorola")?"PAUSE":"Pause",Command.OK,6);
		resumeCommand = new Command(platform.equals("motorola")?"RESUME":"Resume",Command.OK,7);
	}
	public final Command getBackCommand() { return backCommand; }
	public final Command getExitCommand() { return exitCommand; }
	public final Command getCancelCommand() { return cancelCommand; }
	public final Command getPlayCommand() { return playCommand; }
	public final Command getSaveCommand() { return saveCommand; }
	public final Command getSelectCommand() { return selectCommand; }
	public final Command getStartCommand() { return startCommand; }
	public final Command getPauseCommand() { return pauseCommand; }
	public final Command getResumeCommand() { return resumeCommand; }
}
