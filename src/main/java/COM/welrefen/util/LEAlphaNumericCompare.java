package COM.welrefen.util;

/**
<code>LEAlphaNumericCompare</code> class implements {@link LECompare}
class. This class compares an alphanumeric string below.
*/

public class LEAlphaNumericCompare implements LECompare
{
	static LEAlphaNumericCompare s_compare = null;
	public static LEAlphaNumericCompare GetCompareObject()
	{
		if (s_compare == null)
		{
			s_compare = new LEAlphaNumericCompare();
		}
		return s_compare;
	}

	/**
	 * Strings are split at their first digit. If both alpha prefixes match, the digits that follow
	 * are ordered as numbers and what comes after them as text, so "item9" sorts before "item10"
	 * where plain compareTo puts "item10" first, and "item9" before "item10x". A string with no
	 * digit, or a number beyond int range, falls back to whole-string compareTo.
	 */
	public int compare(Object o1, Object o2)
	{
		String p1 = (String)o1;
		String p2 = (String)o2;
		int delta = 0;
		int iChar1 = 0;
		int iChar2 = 0;
		int iNum1 = 0;
		int iNum2 = 0;
		int iEnd1, iEnd2;
		/* Find the position after the alphabetic part,
		where numeric part starts. */
		int p1_len = p1.length();
		int p2_len = p2.length();
		// When p2 is empty this loop never runs, so iChar1 stays 0.
		for (iChar1 = 0, iChar2 = 0; (iChar1 < p1_len) && (iChar2 < p2_len);)
		{
			if (Character.isDigit(p1.charAt(iChar1)))
			{
				break;
			}
			iChar1++;
		}
		for (; (iChar1 < p1_len) && (iChar2 < p2_len);)
		{
			if (Character.isDigit(p2.charAt(iChar2)))
			{
				break;
			}
			iChar2++;
		}
		// Check alphabetic part first.
		if (iChar1 < p1_len && iChar2 < p2_len)
		{
			String p1s = p1.substring(0, iChar1);
			String p2s = p2.substring(0, iChar2);
			delta = (p1s.compareTo(p2s));
			if (delta == 0) // Parts are equal, compare the numeric part.
			{
				try
				{
					for (iEnd1 = iChar1; iEnd1 < p1_len && Character.isDigit(p1.charAt(iEnd1)); iEnd1++);
					for (iEnd2 = iChar2; iEnd2 < p2_len && Character.isDigit(p2.charAt(iEnd2)); iEnd2++);
					iNum1 = Integer.parseInt(p1.substring(iChar1,iEnd1));
					iNum2 = Integer.parseInt(p2.substring(iChar2,iEnd2));
					// Order by the numeric values
					if (iNum1 < iNum2)
						delta = -1;
					else if (iNum1 > iNum2)
						delta = +1;
					else // Equal numbers: the rest decides, as text.
						delta = Integer.signum(p1.substring(iEnd1).compareTo(p2.substring(iEnd2)));
				} catch (NumberFormatException e)
				{
					delta = -2; // Ignore number format exception.
				}
			}
		}
		else
		{
			delta = -2; // Ignore error; do alphabetic comparison below.
		}
		// Any prefix comparison that itself returns -2 also takes this whole-string path.
		if (delta == -2) // Compare other characters like alpabetic.
		{
			delta = p1.compareTo(p2);
		}

		return delta;
	}
};
