/*
 * Stores a few counters and flags for a video link as decimal strings through AppUtils.getPref and
 * putPref. Reads turn a missing or unparsable value into 0 or false, and most writes ignore
 * failures. When updateNewVideo sees a new link, it resets the click flag and the show count, so
 * incrementShownVideo counts showings of the current link.
 */
package me.daltazo.daltazo;

import android.app.Activity;

public abstract class VideoPrefs
{
	protected static int getShownVideoCount(Activity a)
	{
		int result = 0;
		try
		{
			String val = AppUtils.getPref(a, "shownvideolink");
			if(val != null)
				result = Integer.parseInt(val);
		}
		catch(Exception e) { }
		return result;
	}
	
	protected static void incrementShownVideo(Activity a)
	{
		try
		{
			int count = getShownVideoCount(a);
			++count;
			AppUtils.putPref(a, "shownvideolink", String.valueOf(count));			
		}
		catch(Exception e) { }
	}

	protected static boolean isDiaryClicked(Activity a)
    {
		boolean result = false;
		try
		{
			// A missing pref makes parseInt throw, which reads as false; only the exact value 1
			// counts as clicked.
			int click = Integer.parseInt(AppUtils.getPref(a, "diaryclick"));
			if(click == 1)
				result = true;
		}
		catch(Exception e) { }
		return result;
    }

	protected static void markDiaryClicked(Activity a)
	{
		AppUtils.putPref(a, "diaryclick", String.valueOf(1));
	}

	protected static boolean isVideoClicked(Activity a)
	{
		boolean result = false;
		try
		{
			String str = AppUtils.getPref(a, "clickedvideo");
			int val = 0;
			if(str != null)
				val = Integer.parseInt(str);
			// Unlike the diary flag, any positive stored value counts as clicked.
			if(val > 0)
				result = true;
		}
		catch(Exception e) { }
		return result;
	}
	
	protected static void markVideoClicked(Activity a)
	{
		try
		{
			AppUtils.putPref(a, "clickedvideo", String.valueOf(1));
		}
		catch(Exception e) { }
	}

	protected static void updateNewVideo(String link, Activity a)
	{
		if(link == null)
			return;
		try
		{
			boolean theSame = false;
			String lowercaseLink = link.toLowerCase();
			final String savedLink = AppUtils.getPref(a, "newvideo");
			if(savedLink != null)
			{
				// The comparison ignores case, so "A.mp4" after "a.mp4" keeps the existing
				// counters.
				theSame = savedLink.toLowerCase().equals(lowercaseLink);
			}
			if(!theSame)
			{
				AppUtils.putPref(a, "newvideo", link);
				AppUtils.putPref(a, "clickedvideo", String.valueOf(0));
				AppUtils.putPref(a, "shownvideolink", String.valueOf(0));
			}
		}
		catch(Exception e) { }				
	}
}
