package com.zalneto.androidClient.helper;

import java.util.Random;

public class RandomValue
{
	private final Random mRandom = new Random();

	/** One random lower-case letter, to tell apart two saved accounts of the same name. */
	public String getRandomLetter()
	{
		// nextInt(26) gives 0..25, so the result is 'a'..'z'.
		return String.valueOf((char) ('a' + mRandom.nextInt(26)));
	}
}
