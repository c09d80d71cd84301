package jalteza;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the score widget and number display.
 *
 * The current score value is represented via a small DigitSprite.
 *
 */
public class ScoreView implements Screen
{
	private App app;
	private Image scoreImage;
	private DigitSprite numberDisplay;
	// Cache small buffers so we only redraw where changes occur
	private int bufferWidth;
	private Image buffer;
	private Graphics bufferGraphics;
	private Image background;
	private Point position;
	/**
	 * This screen's own flag set, with no listener.
	 */
	private FlagSet flags = new FlagSet();

public ScoreView()
	{
		this.app=App.getInstance();
		app.addScreen(this);
		ResourceCache resources = app.getResources();
		scoreImage = resources.getImage("score");
		// initialize number display with 3 digits at the buffer origin
		numberDisplay = new DigitSprite( resources.getImage("numbers"), 1);
		numberDisplay.setFixedLength(3);
		numberDisplay.getOrigin().setPosition(0, 0);
		numberDisplay.setValue(0);
		// Prepare a small buffer to draw the number area
		bufferWidth = (numberDisplay.getCellWidth()+1)*3;
		buffer = Image.createImage(bufferWidth, scoreImage.getHeight());
		bufferGraphics = buffer.getGraphics();
		// reuse application background image for consistent backdrop sampling
		background = resources.getImage("bg");
		position=new Point( 2, 2);
	}
   /**
	* setValue
	* @param value new integer value
	*/
	public final void setValue( int value )
	{
		numberDisplay.setValue(value);
		// Flag numbers for redraw next frame
		flags.set(FlagSet.SCORE_DIGITS);
	}
	
	/**
	 * draw just the number via a temporary buffer
	 * allows rapid update without repeatedly repainting the image
	 */
	public final void paint( Graphics g )
	{
		if ( flags.isSet(FlagSet.SCORE_DIGITS))
		{
			// The buffer is right-aligned within the score image. Drawing the background at the
			// negated screen offset makes the buffer show the same backdrop pixels it covers.
			int x = position.getX()+scoreImage.getWidth()-bufferWidth;
			// Clear the small buffer using the background image offset and draw current digits
			bufferGraphics.drawImage(background, -x, -position.getY(), 0);
			// The digits are painted before the score image, which is then drawn over them.
			numberDisplay.paint(bufferGraphics);
			g.drawImage(buffer, x, position.getY(), 0);
		}
		// SCORE_DIGITS stays set after painting, so the digits area is redrawn every frame.
		if ( flags.isSet(FlagSet.SCORE_ON))
		{
			g.drawImage(scoreImage,position.getX(),position.getY() , 0);
		}
	}

	public final void reset()
	{
		// Must come before setValue, which sets SCORE_DIGITS again.
		flags.clearAll();
		setValue(0);
		flags.set(FlagSet.SCORE_ON);
	}

	public final void paintBuffer() {}
	public final int getValue() { return numberDisplay.getValue(); }

	// Flag read-accessor for screen state bits
	public final FlagSet getFlags() { return flags; }
}
