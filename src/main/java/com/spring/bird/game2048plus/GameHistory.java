package com.spring.bird.game2048plus;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * An undo stack with the newest entry last, capped at 8. The ninth push drops the oldest.
 */
public final class GameHistory
{
    private int height;
    private int maxSnapshots;
    private ArrayList snapshots;
    private int width;

    public GameHistory(int i, int j)
    {
        snapshots = new ArrayList();
        width = 0;
        height = 0;
        maxSnapshots = 0;
        width = i;
        height = j;
        maxSnapshots = 8;
    }

    /**
     * Stores a deep copy sized width by height, so the caller may keep reusing its array. The
     * input must fit those bounds.
     */
    public final void push(Tile atile[][])
    {
        int ai[] = new int[2];
        ai[0] = width;
        ai[1] = height;
        Tile atile1[][] = (Tile[][])Array.newInstance(Tile.class, ai);
        if(snapshots.size() == maxSnapshots)
            snapshots.remove(0);
        for(int i = 0; i < atile.length; i++)
        {
            for(int j = 0; j < atile[0].length; j++)
                if(atile[i][j] == null)
                    atile1[i][j] = null;
                else
                    atile1[i][j] = new Tile(i, j, atile[i][j].getValue());
        }

        snapshots.add(atile1);
    }

    /**
     * Returns null when empty. The returned array is removed from the stack, so the caller owns
     * it.
     */
    public final Tile[][] pop()
    {
        Tile aatile[][];
        if(snapshots.size() == 0)
        {
            aatile = null;
        } else
        {
            aatile = (Tile[][])snapshots.get(snapshots.size() - 1);
            snapshots.remove(snapshots.size() - 1);
        }
        return aatile;
    }

    public final int size()
    {
        return snapshots.size();
    }

    public final void clear()
    {
        snapshots.clear();
    }
}
