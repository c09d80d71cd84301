package jalteza;

import javax.microedition.lcdui.Graphics;

// Single-screen element interface. A `Screen` owns its flags
// and renders itself into a Graphics.
public interface Screen
{
	// Screen-level flags (visibility, active state).
	// Each screen (ScoreView, TimerView, etc.)
	// uses shared constants from FlagSet.

	FlagSet getFlags();

	/**
	 * Both implementations shown leave this empty.
	 */
	public void paintBuffer();

	public void paint( Graphics g );
}
