package jalteza;

public class Trig {
	private static final int[] SINE_TABLE = {0,173,342,500,643,766,866,940,985,1000};

	private Trig() {
		
	}

	private static int sineQuarter(int degrees) {
		int index = degrees / 10;
		// Linear interpolation between 10-degree entries, with the difference divided before
		// multiplying. For example, 25 gives 342 + 15*5 = 417.
		int rem = degrees % 10;
		return rem == 0 ? SINE_TABLE[index] : SINE_TABLE[index]
				+ (SINE_TABLE[index + 1] - SINE_TABLE[index]) / 10 * rem;
	}
	//table sin in range 0..360, scaled by 1000
	public static final int sin(int degrees) {
		// The remainder keeps the sign, so -30 stays -30 and falls through to the last return.
		int angle = degrees - 360 * (degrees / 360); //angle is in range -359..359
		if (angle >= 0 && angle < 90) { //quarter 1
			return sineQuarter(angle); //get positive sin
		} else if (angle >= 90 && angle < 180) { //quarter 2
			return sineQuarter(180 - angle); //get positive sin
		} else if (angle >= 180 && angle < 270) { //quarter 3
			return -sineQuarter(angle - 180); //get opposite negative sin
		} else if (angle >= 270 && angle < 360) { //quarter 4
			return -sineQuarter(360 - angle); //get opposite negative sin
		}
		return -1; //negative angle
	}
	public static final int abs(int value) {
		return value >= 0 ? value : -value;
	}
}
