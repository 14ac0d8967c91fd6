package com.welnotix.casesimulator.data;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class Souvenir
{
	private static final int SOUVENIR_AVAILABLE = 5;
	private static final int SOUVENIR_UNAVAILABLE = 95; // <--100 - 5

	/**
	 * The pool holds 100 entries, 95 unavailable and 5 available, so this returns true about 5
	 * times in 100.
	 */
	public boolean generateSouvenir()
	{
		Vector<Integer> vector_items = new Vector<Integer>();
		Vector<Integer> vector_result = new Vector<Integer>();
		// vector_result just contain 2 numbers

		vector_result.add(SOUVENIR_UNAVAILABLE);
		vector_result.add(SOUVENIR_AVAILABLE);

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

		// -- random result
		Random ran = new Random();
		int index_in_vector = ran.nextInt(vector_items.size());
		int result = vector_items.get(index_in_vector);

		if (result == SOUVENIR_AVAILABLE) return true;
		return false;
	}

	public boolean generateSouvenir(int chance)
	{
		boolean result;
		// random result
		Random random = new Random();
		// The draw is 0 to 99 and the test is <, so chance c succeeds c times in 100. Chance 0 or
		// below never succeeds, and 100 or above always does.
		int d_SouvenirTable = random.nextInt(100);

		if (d_SouvenirTable < chance) result = true;
		else result = false;

		return result;
	}
}
