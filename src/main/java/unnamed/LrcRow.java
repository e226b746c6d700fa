/*
 * Holds one lyric row: a time label, an integer time, a millisecond value and the text, with rows
 * ordered by the integer time.
 */
package unnamed;

public class LrcRow implements Comparable
{
	private String timeStr;
	private int time;
	private String content;
	private int timeMillis;

	@Override
	public int compareTo(Object o)
	{
		// Casts without checking, so comparing against anything but an LrcRow throws
		// ClassCastException.
		return compareByTime((LrcRow) o);
	}

	public long getTimeMillis()
	{
		return timeMillis;
	}

	public String getTimeStr()
	{
		return timeStr;
	}

	public int getTime()
	{
		return time;
	}

	public String getContent()
	{
		return content;
	}

	public int compareByTime(LrcRow o)
	{
		// A row at 1500 against one at 1200 gives 300, so it sorts after it.
		return this.time - o.time;
	}

	@Override
	public String toString()
	{
		return "LrcRow [timeStr=" + timeStr + ", time=" + time + ", content=" + content + "]";
	}
}
