package jalteza;

import callbacks.Placer;

/**
 * Set of bit flags with an optional listener
 * notified when a flag is set.
 */
public class FlagSet
{
	protected int bits=0;
	private int extra=0;
	// Optional listener notified when flags change (used by Basket)
	private Placer listener;

	/**
	 * Every constant is a distinct power of two, so they can be OR-ed together in a single set
	 * call.
	 */
	public final static int FOLLOW_THROUGH=4096;

	public final static int RESERVE_ON=2048;
	public final static int PLAY_BEGIN=16384;
	public final static int TIME_ON=8;
	public final static int TIME_PAUSED=16;
	public final static int SCORE_ON=256;
	public final static int SCORE_DIGITS=128;

	public FlagSet()
	{
		listener=null;
	}

	/**
	 * test flag status, active true
	 */
	public final boolean isSet( int flag)
	{
		// True if any bit of the mask is set.
		return (bits&flag)!=0;
	}

	/**
	 * set this flag in jalteza.FlagSet
	 */
	public final void set( int flag )
	{
		// The listener receives the bits as they were before this call.
		int b=bits;
		// Set bits, and if listener exists notify it
		bits = bits | flag;
		// No notification is sent when the previous bits exactly equal the flag being set, for
		// example when setting FOLLOW_THROUGH again with nothing else active.
		if ( listener!=null && b!=flag)
		{
			listener.onFlagSet(b,flag);
		}
	}

	/**
	 * clear a flag from the flagset
	 */
	public final void clear( int flag )
	{
		// Clearing never notifies the listener.
		bits &= ~flag;
	}

	/**
	 * establish a listener for the flagset
	 */
	public final void setListener( Placer passedInListener )
	{
		listener = passedInListener;
	}

/**
 * clear all flags
 */
	public final void clearAll() { bits=0; }
}
