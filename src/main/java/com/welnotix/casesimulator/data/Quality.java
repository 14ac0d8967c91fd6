/*
 * Picks an item wear grade at random and turns a grade into display text. Each grade constant is
 * both its identifier and its draw weight: generateQuality puts one list entry per unit of weight
 * and picks an entry uniformly, and getQualityName maps the drawn value to a string resource
 * through a Context.
 */
package com.welnotix.casesimulator.data;

import android.content.Context;

import com.welnotix.casesimulator.R;

import java.util.Random;
import java.util.Vector;

public class Quality
{
	/**
	 * The five weights sum to 100, so each value is also its percent chance: 15, 23, 32, 20 and
	 * 10. As switch labels they must stay distinct.
	 */
	public static final int FACTORY_NEW = 15;
	public static final int MINIMAL_WEAR = 23;
	public static final int FIELD_TESTED = 32;
	public static final int WELL_WORN = 20;
	public static final int BATTLE_SCARRED = 10;

	public static String getQualityName(Context context, int quality)
	{
		String name = null;
		switch (quality)
		{
			case FACTORY_NEW:
				name = context.getString(R.string.quality_factory_new);
				break;
			case MINIMAL_WEAR:
				name = context.getString(R.string.quality_minimal_wear);
				break;
			case FIELD_TESTED:
				name = context.getString(R.string.quality_field_tested);
				break;
			case WELL_WORN:
				name = context.getString(R.string.quality_well_worn);
				break;
			case BATTLE_SCARRED:
				name = context.getString(R.string.quality_battle_scared);
				break;
		}
		// Stays null for any value other than the five constants.
		return name;
	}

	public int generateQuality()
	{
		int quality = 0;
		Vector<Integer> vector = new Vector<Integer>();
		Vector<Integer> vector_items = new Vector<Integer>();

		vector_items.add(FACTORY_NEW);
		vector_items.add(MINIMAL_WEAR);
		vector_items.add(FIELD_TESTED);
		vector_items.add(WELL_WORN);
		vector_items.add(BATTLE_SCARRED);

		// -- add chance
		for (int index = 0; index < vector_items.size(); index++)
		{
			for (int x = 0; x < vector_items.get(index); x++)
			{
				vector.add(vector_items.get(index));
			}
		}

		// -- random quality
		Random ran = new Random();
		int index_in_vector = ran.nextInt(vector.size());
		quality = vector.get(index_in_vector);

		return quality;
	}

	/**
	 * Each element is copied into the draw list as many times as its own value, so [20, 10] picks
	 * 20 two times in three. An empty list, or one with no positive value, leaves nothing to draw
	 * and nextInt(0) throws IllegalArgumentException.
	 */
	public int generateQuality(Vector<Integer> vector_items)
	{
		int quality = 0;
		Vector<Integer> vector = new Vector<Integer>();

		// -- add chance
		for (int index = 0; index < vector_items.size(); index++)
		{
			for (int x = 0; x < vector_items.get(index); x++)
			{
				vector.add(vector_items.get(index));
			}
		}

		// -- random quality
		Random ran = new Random();
		int index_in_vector = ran.nextInt(vector.size());
		quality = vector.get(index_in_vector);

		return quality;
	}

}
