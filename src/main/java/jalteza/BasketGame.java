package jalteza;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import callbacks.Placer;

/**
 * Represents the egg basket: tracks target/current position, manages
 * movement modes (glide/arc/swing) and follow-through bounce.
 */
public class BasketGame implements Placer
{
	/**
	 * Pixels the basket drops during a follow-through bounce.
	 */
	private final static int BOUNCE_HEIGHT = 6;
	
	private Image basketImage;
	private Image startBasketImage;
	private Image eggInBasketImage;
	private FlagSet flags;
	private Point drawPos,position,target;
	private int speed; // speed at which the basket is to refresh position
	/**
	 * Only 8 and 9 are used for motion. The initial -1 behaves like 9 in every mover until the
	 * first turnaround.
	 */
	private int subPhase; // current state within phase (8 forward, 9 back)
	private int halfWidth,halfHeight;

	// Swing motion parameters
	private int swingStep;
	private int amplitude;

	// Swing angle
	private int angle;

	// follow-through bounce offset
	private int bounceOffset;

	private int phase;

	// lowest Y the basket advances to
	private int limit;

	private App app;

	public BasketGame()
	{
		app = App.getInstance();
		phase = -1; // no phase
		drawPos = new Point();
		subPhase = -1; // no state

		flags = new FlagSet();
		// onFlagSet restarts the bounce each time FOLLOW_THROUGH is set with a notification.
		flags.setListener(this);
			
		position = new Point();
		target = new Point();
		basketImage = app.getResources().getImage("basket");
		halfWidth = basketImage.getWidth()/2;
		halfHeight = basketImage.getHeight()/2;
		eggInBasketImage = app.getResources().getImage("egg_in_basket");
		startBasketImage = app.getResources().getImage("start_basket");
	}

	// Simple getters/setters used across the module
	public final FlagSet getFlags() { return flags; }
	public final Point getDrawPos() { return drawPos; }
	public final void setPhase(int i) { phase=i; }
	public final Point getPosition() { return position; }
	public final Point getTarget() { return target; }
	public final int getHalfWidth() { return halfWidth; }
	public final int getHalfHeight() { return halfHeight; }
	public final void setSubState(int i) { subPhase=i; }
	public final void setSpeed(int i) { speed=i; }
	public final void setSwingStep(int i) { swingStep=i; }
	public final void setAmplitude(int i) { amplitude=i; }
	public final void setLimit(int i) { limit=i; }

	// Arc helpers: compute start/end Y for arced motion
	private int arcStartY()
	{
		// The arc starts one unit away from position on the side opposite the target. For example,
		// with y=100, unit=29 and the target above, start is 129 and end is 71.
		int sy = position.getY();
		int unit = app.getUnitSize();
		if (target.getY()<position.getY()) sy=sy+unit;
		if (target.getY()>position.getY()) sy=sy-unit;
		return sy;
	}
	private int arcEndY()
	{
		int ey = position.getY();
		int unit = app.getUnitSize();
		if (target.getY()<position.getY()) ey=ey-unit;
		if (target.getY()>position.getY()) ey=ey+unit;
		return ey;
	}

	// Reset drawing position to the dynamic start of arc for the current
	// target. This is useful at the beginning of an arc so the visible
	// position begins at the altitude calculated by `arcStartY()`.
	public final void resetDrawPos()
	{
		// Also restarts the swing angle and sets the forward sub-phase.
		drawPos.setPosition(this.position.getX(), arcStartY());
		subPhase = 8;
		angle=0;
	}

	public final void paint(Graphics g)
	{
		int x = drawPos.getX();
		// While FOLLOW_THROUGH is set, the absolute bounce offset is added, so the basket only
		// ever dips down.
		int y = drawPos.getY();
		// apply follow-through bounce offset when requested by flags
		if ( flags.isSet(FlagSet.FOLLOW_THROUGH)) y = y + (bounceOffset>0?bounceOffset:-bounceOffset);

		// drawn in reserve if requested
		if ( flags.isSet(FlagSet.RESERVE_ON))
		{
			// The reserve egg sits directly above the basket top.
			int ih = eggInBasketImage.getHeight();
			g.drawImage(eggInBasketImage,x-halfWidth,(y-halfHeight)-ih,0);
 		}
		// Basket
		// Starting basket drawn if requested prior to playing
		if ( flags.isSet(FlagSet.PLAY_BEGIN))
		{
			// in birth position
			g.drawImage(startBasketImage,x-halfWidth,y-halfHeight,0);
		}
		else
		{
			// in normal position
			g.drawImage(basketImage,x-halfWidth,y-halfHeight,0);
		}
	}

	public final void onFlagSet(int previous,int flag)
	{
		// enable follow through
		if ( flag == FlagSet.FOLLOW_THROUGH )
		{
			// Sets the offset to its full height. The next bounce calls then run 6, -6, 0 and
			// clear the flag, which shows a 6-pixel dip followed by a return.
			bounceOffset = BOUNCE_HEIGHT;
		}
	}

	public final void update(long dt)
	{
		// Basic per-frame logic:
		// 1) update movement depending on current phase
		// 2) process and decay follow-through bounce
		switch (phase)
		{
			// Any other phase, including the initial -1, leaves drawPos unmoved.
			case 0: glide(); break; // glide
			case 1: moveArc(); break; // arc
			case 2: swing(); break; // swing
		}
		// Follow-through bounce (started via FlagSet listener place())
		if ( flags.isSet(FlagSet.FOLLOW_THROUGH))
		{
			bounce();
		}
	}

	/**
	 * Phase 0
	 * Move the basket in a straight line, alternately forward and back
	 */
	public final void glide()
	{
		Point o=drawPos,s=position,t=target;
		// moving in a straight line, horizontally?
		if ( s.getY()==t.getY())
		{
			// Steps are not clamped, so drawPos can pass the turning point by up to speed-1
			// pixels.
			if ( subPhase==8) // e.g. toward target
			{
				if ( s.getX()<t.getX()) // moving right
				{
					o.setX(o.getX()+speed);
					if ( o.getX()>=t.getX()) subPhase=9;
				}
				else // moving left
				{
					o.setX(o.getX()-speed);
					if ( o.getX()<=t.getX()) subPhase=9;
				}
			}
			// e.g. moving back from first state
			else
			{
				if ( s.getX()<t.getX()) // target on the right
				{ // move left
					o.setX(o.getX()-speed);
					if ( o.getX()<=s.getX()) subPhase=8;
				}
				else // target on the left
				{ // move right
					o.setX(o.getX()+speed);
					if ( o.getX()>=s.getX()) subPhase=8;
				}
			}
		}
		else
		{
			// Vertical glide swings between position.y-unit and position.y+unit, whatever the
			// target's distance.
			int unit = app.getUnitSize();
			if ( subPhase==8) // e.g. toward target
			{
				if ( t.getY()>s.getY()) // moving down
				{
					o.setY(o.getY()+speed);
					if ( o.getY()>=s.getY()+unit ) subPhase=9;
				}
				if ( t.getY()<s.getY()) // moving up
				{
					o.setY(o.getY()-speed);
					if ( o.getY()<=s.getY()-unit ) subPhase=9;
				}
			}
			else
			{
				if ( t.getY()>s.getY()) // target below
				{ // move up
					o.setY(o.getY()-speed);
					if ( o.getY()<=s.getY()-unit) subPhase=8;
				}
				if ( t.getY()<s.getY()) // target above
				{ // move down
					o.setY(o.getY()+speed);
					if ( o.getY()>=s.getY()+unit) subPhase=8;
				}
			}
		}
	}

	/**
	 * move the basket along an arc to reach the target
	 * alternately forward and back
	 */
	public final void moveArc()
	{
		// If target.x equals position.x, this takes the left-moving branch and divides by zero.
		Point o=drawPos,s=position,t=target;
		int unit = app.getUnitSize();
		int sy = arcStartY();
		int ey = arcEndY();
		if ( s.getX()<t.getX()) // moving right
		{
			if ( subPhase==8 ) // e.g. toward target
			{
				o.setX(o.getX()+speed);
				if ( o.getX()>=t.getX()) subPhase=9; // triggers return journey
			}
			else
			{
				o.setX(o.getX()-speed);
				if ( o.getX()<=s.getX()) subPhase=8; 
			}
			// Y is interpolated linearly across 2*unit as x moves from position to target.
			// Multiplying before dividing keeps integer precision. For example, with unit=20,
			// s.x=40, t.x=100 and o.x=70, the offset is 20, which is the midpoint.
			if ( sy<ey )
				o.setY(sy+(unit*2*(o.getX()-s.getX())/(t.getX()-s.getX())));
			else
				o.setY(sy-(unit*2*(o.getX()-s.getX())/(t.getX()-s.getX())));
		}
		else // moving left
		{
			if ( subPhase==8 )
			{
				o.setX(o.getX()-speed);
				if ( o.getX()<=t.getX()) subPhase=9;
			}
			else
			{
				o.setX(o.getX()+speed);
				if ( o.getX()>=s.getX()) subPhase=8;
			}
			if ( sy<ey )
				o.setY(ey-(unit*2*(o.getX()-t.getX())/(s.getX()-t.getX())));
			else
				o.setY(ey+(unit*2*(o.getX()-t.getX())/(s.getX()-t.getX())));
		}
	}

	/**
	 * calculate the next frame's y coord for sine wave left and right	
	 */
	private void swing()
	{
		// Swing mode: oscillate vertically using Trig.sin while moving left/right
		Point o=drawPos,s=position,t=target;
		// Every branch below uses the same Y formula. Only the direction of x and the turnaround
		// test differ.
		int offset;
		if ( s.getX()<t.getX()) // moving right
		{
			if ( subPhase==8 ) // e.g. toward target
			{
				o.setX(o.getX()+speed);
				if ( o.getX()>=t.getX()) subPhase=9; // triggers return journey
				// Use Trig.sin scaled by amplitude and angle to compute vertical offset
				offset = ( Trig.sin(angle*swingStep)*amplitude/1000);
				// Y is always position.y plus the sine offset. Only angle is wrapped into the
				// range 1 to 360; angle*swingStep is not.
				o.setY(s.getY()+offset);
				angle+=speed;
				if ( angle>360 ) angle-=360;
			}
			else
			{
				o.setX(o.getX()-speed);
				if ( o.getX()<=s.getX()) subPhase=8;
				offset = ( Trig.sin(angle*swingStep)*amplitude/1000);
				o.setY(s.getY()+offset);
				angle+=speed;
				if ( angle>360 ) angle-=360;
			}
		}
		else // moving left
		{
			if ( subPhase==8 )
			{
				o.setX(o.getX()-speed);
				if ( o.getX()<=t.getX()) subPhase=9;
				offset = ( Trig.sin(angle*swingStep)*amplitude/1000);
				o.setY(s.getY()+offset);
				angle+=speed;
				if ( angle>360 ) angle-=360;
			}
			else
			{
				o.setX(o.getX()+speed);
				if ( o.getX()>=s.getX()) subPhase=8;
				offset = ( Trig.sin(angle*swingStep)*amplitude/1000);
				o.setY(s.getY()+offset);
				angle+=speed;
				if ( angle>360 ) angle-=360;
			}
		}
	}

	/**
	 * shift the basket down toward the limit, at most 2 pixels per call;
	 * returns true while still moving
	 */
	public final boolean advance()
	{
		// Moves position, target and drawPos by the same amount, so the current motion keeps its
		// shape while the basket descends.
		boolean ret=false;
		int newlimit,bgy=position.getY();
		if (bgy<limit)
		{
			ret=true;
			// The last step is shortened to land exactly on the limit. For example, y=104 with
			// limit=105 gives a step of 1.
			if (bgy+2>limit)
				newlimit=limit-bgy;
			else
				newlimit= 2;
			position.setY(bgy+newlimit);
			target.setY(target.getY()+newlimit);
			drawPos.setY(drawPos.getY()+newlimit);
		}
		return ret;
	}

	/**
	 * follow-through bounce motion
	 */
	private void bounce()
	{
		// Bounce animation:
		// - +BOUNCE_HEIGHT -> -BOUNCE_HEIGHT (oscillate)
		// - -BOUNCE_HEIGHT -> 0 (finish)
		// When bounceOffset is fully returned, clear FOLLOW_THROUGH flag
		if ( bounceOffset>0)
		{
			// Starting from BOUNCE_HEIGHT, the offset goes negative here, and the next call brings
			// it to 0.
			if ( bounceOffset<BOUNCE_HEIGHT )
				bounceOffset+=BOUNCE_HEIGHT;
			else
				bounceOffset=-bounceOffset;
		}
		else if ( bounceOffset<0)
			bounceOffset+=BOUNCE_HEIGHT;
		else
		{ // ends bounce motion
			// The flag is cleared one call after the offset reaches 0, so one more frame is
			// painted with no offset.
			flags.clear(FlagSet.FOLLOW_THROUGH);
		}
	}
}
