package Ares.Common;

import java.util.Random;

/**
 * The one random generator of a run. AresWorld seeds it with the world's Seed, so a run repeats.
 */
public class Utility
{
    private static Random random = new Random();

    public static void setSeed(long seed)
    {
        random.setSeed(seed);
    }

    /**
     * A random int from min to max, both ends included.
     */
    public static int randomInRange(int min, int max)
    {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * A random int that is never negative.
     */
    public static int nextInt()
    {
        return random.nextInt(Integer.MAX_VALUE);
    }
}
