/*
 * Holds one opinion: a magnitude on the five-step scale of the constants from -2 to 2, a frequency
 * and a comment. The default constructor gives a neutral magnitude, frequency 10 and "Enh". The
 * setters store values without range checks.
 */
package dorrezo.common.data;

public class EightBallOpinion
{
	public static final int PLUSGOOD = 1;
	public static final int DOUBLEPLUSGOOD = 2;
	public static final int ENH = 0;
	public static final int DOUBLEPLUSUNGOOD = -2;
	public static final int PLUSUNGOOD = -1;

	private int mMagnitude;
	private int mFrequency;
	private String mComment;
	
	public EightBallOpinion()
	{
		mMagnitude = ENH;
		mFrequency = 10;
		mComment = "Enh";
	}
	
	public EightBallOpinion(int magnitude, int frequency, String comment)
	{
		mMagnitude = magnitude;
		mFrequency = frequency;
		mComment = comment;
	}
	
	public int getMagnitude() { return mMagnitude; }
	public void setMagnitude(int magnitude) { mMagnitude = magnitude; }

	public int getFrequency() { return mFrequency; }
	public void setFrequency(int frequency) { mFrequency = frequency; }
	
	public String getComment() { return mComment; }
	public void setComment(String comment) { mComment = comment; }
}
