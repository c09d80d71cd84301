package jalteza;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import callbacks.Styler;

/**
 * Draws the game time display.
 * Implements runnable to operate as a timer
 *
 */
public class TimerView implements Screen,Runnable
{
	private App app;
	private Image timeImage;
	private Image background;
	private FlagSet flags = new FlagSet();
	private Styler listener=null;
	private Thread ticker=null;
	private int tickInterval; // tick period in ms
	private int secondsLeft = 600; // 10 minutes to start with
	/**
	 * Evaluates to 0, because tickInterval is still 0 when field initializers run.
	 */
	private int elapsedMs = tickInterval;
	private DigitSprite secondsDisplay, minutesDisplay;

	// Draw buffer for the time widget (image is reused each paint)
	private Image buffer;
	private Graphics bufferGraphics;
	private Point position;

public TimerView()
	{
		this.app=App.getInstance();
		app.addScreen(this);
		timeImage = app.getResources().getImage("time");
		ResourceCache resources = app.getResources();
		// reuse application background image for consistent backdrop sampling
		background = resources.getImage("bg");
		minutesDisplay = new DigitSprite( resources.getImage("numbers"), 1);
		minutesDisplay.setFixedLength(2);
		// Both sprites are positioned from the right edge of the time image.
		minutesDisplay.getOrigin().setPosition( timeImage.getWidth()-(minutesDisplay.getCellWidth()*4)-7, 0);
		minutesDisplay.setValue(0); // initialize holder
		secondsDisplay = new DigitSprite( resources.getImage("numbers"), 1);
		secondsDisplay.setFixedLength(2);
		secondsDisplay.getOrigin().setPosition( timeImage.getWidth()-(secondsDisplay.getCellWidth()*2)-1, 0);
		secondsDisplay.setValue(0); // initialize holder
		// Prepare drawing buffer for double drawing (we only update digits)
		buffer = Image.createImage(timeImage.getWidth(), timeImage.getHeight());
		bufferGraphics = buffer.getGraphics();
		// Needs App.setSize before construction. Otherwise the width is 0 and the widget lands
		// off-screen.
		position=new Point(app.getWidth()-timeImage.getWidth()-2, 2);
		tickInterval = app.getTickInterval();
		// The thread starts here and loops forever, sleeping while TIME_ON is clear.
		ticker = new Thread(this);
		ticker.start();
	}
	
	/**
	 * Must be set before TIME_ON is set, because run calls the listener without a null check.
	 */
	public final void setListener(Styler passedInListener)
	{
		listener = passedInListener;
	}

	public final FlagSet getFlags() { return flags; }

    // Timer thread implementation. The timer checks the FlagSet
    // (TIME_ON / TIME_PAUSED) and sleeps until enabled. When active
    // it updates at `tickInterval` ms and calls `listener.onEvent(...)` to
    // notify about second transitions and repaints.
    public final void run()
	{
		while (true)
		{
			if ( flags.isSet(FlagSet.TIME_ON))
			{
				try
				{
					// Every active tick waits first, so the first update comes one full interval
					// after TIME_ON is set.
					Thread.sleep(tickInterval);
				}
				catch (Exception e) {}
				// Do not decrement time when paused or at zero; otherwise tick the elapsed counter
				if ( !flags.isSet(FlagSet.TIME_PAUSED) && secondsLeft>0 )
				{
					// With a 100 ms interval, the first second takes 10 ticks. Each later second
					// takes 9, because the counter restarts at tickInterval rather than 0.
					elapsedMs = elapsedMs + tickInterval;
					if ( elapsedMs >= 1000)
					{
						elapsedMs=tickInterval;
						secondsLeft--;
						// Ask screen to redraw numbers next frame by setting the digits flag
						flags.set(FlagSet.SCORE_DIGITS);
						// When the timer expires notify listener
						if ( secondsLeft == 0 )
						{
							// Sent only once per countdown, because ticking stops once secondsLeft
							// is 0.
							listener.onEvent(6);
						}
					}
				}
				// Request a repaint so display updates visually
				listener.onEvent(11);
			}
			else
			{ // pause
				try
				{
					Thread.sleep(tickInterval);
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * Restarts the count at 600 seconds and clears TIME_PAUSED along with every other flag.
	 */
	public final void reset()
	{
		secondsLeft=600;
		flags.clearAll();
		// Sets both flags in one call, so the listener is notified once.
		flags.set(FlagSet.SCORE_DIGITS|FlagSet.TIME_ON);
	}

	public final void paintBuffer() {}

    // --- Rendering ---
    // Draw the backcloth into the offscreen buffer, then render the seconds
    // and minutes DigitSprites into the buffer and finally draw the buffer
    // to the provided Graphics context.
    public final void paint( Graphics g)
	{
		// The backdrop is redrawn first so that old digits do not show through transparent pixels.
		bufferGraphics.drawImage(background, -position.getX(), -position.getY(), 0);
		bufferGraphics.drawImage( timeImage,0,0, 0 );
		// Seconds
		secondsDisplay.setValue(secondsLeft%60);
		// For example, 125 seconds left shows 02 minutes and 05 seconds.
		secondsDisplay.paint(bufferGraphics);
		// Minutes
		minutesDisplay.setValue(secondsLeft/60);
		minutesDisplay.paint(bufferGraphics);
		g.drawImage(buffer,position.getX(),position.getY(),0);
	}

	public final int getSecondsLeft() { return secondsLeft; }
}
