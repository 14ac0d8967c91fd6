package com.welnotix.casesimulator.data;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class StatTrak
{
	private static final int STATTRAK_AVAILABLE = 10;
	private static final int STATTRAK_UNAVAILABLE = 90; // <--100 - 10

	/**
	 * The pool holds 100 entries, 90 unavailable and 10 available, so this returns true about 10
	 * times in 100.
	 */
	public boolean generateStattrack()
	{
		Vector<Integer> vector_items = new Vector<Integer>();
		Vector<Integer> vector_result = new Vector<Integer>();

		vector_result.add(STATTRAK_UNAVAILABLE);
		vector_result.add(STATTRAK_AVAILABLE);

		// -- add chance
		for (int index = 0; index < vector_result.size(); index++)
		{
			for (int x = 0; x < vector_result.get(index); x++)
			{
				vector_items.add(vector_result.get(index));
			}
		}
		// -- shuffle
		Collections.shuffle(vector_items);

		// -- random
		Random ran = new Random();
		int index_in_vector = ran.nextInt(vector_items.size());
		int result = vector_items.get(index_in_vector);

		if (result == STATTRAK_AVAILABLE) return true;
		return false;
	}

	public boolean generateStattrack(int chance)
	{
		boolean result;
		// random result
		Random random = new Random();
		// The draw is 0 to 99 and the test is <, so chance 10 gives 10 in 100. Chance 0 or below
		// never succeeds, and 100 or above always does.
		int d_StatTrak = random.nextInt(100);
		if (d_StatTrak < chance) result = true;
		else result = false;
		return result;
	}
}
