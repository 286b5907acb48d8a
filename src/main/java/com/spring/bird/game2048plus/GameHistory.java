/*
 * Keeps a bounded stack of board snapshots, at most maxSnapshots (8) deep. push stores a value
 * copy of the given grid and drops the oldest entry when the stack is full. pop removes and
 * returns the newest entry, or returns null when the stack is empty.
 */
package com.spring.bird.game2048plus;

import java.util.ArrayList;

public final class GameHistory
{
    private int height;
    private int maxSnapshots;
    private ArrayList<Tile[][]> snapshots;
    private int width;

    public GameHistory(int width, int height)
    {
        snapshots = new ArrayList<Tile[][]>();
        this.width = width;
        this.height = height;
        maxSnapshots = 8;
    }

    public final void push(Tile tiles[][])
    {
        // The copy is sized from the width and height given at construction, so a larger input
        // grid throws ArrayIndexOutOfBoundsException in the loop.
        Tile snapshot[][] = new Tile[width][height];
        // Evicts index 0 before adding, so after nine pushes the stack holds pushes 2 to 9.
        if(snapshots.size() == maxSnapshots)
            snapshots.remove(0);
        for(int i = 0; i < tiles.length; i++)
        {
            for(int j = 0; j < tiles[0].length; j++)
                if(tiles[i][j] == null)
                    snapshot[i][j] = null;
                else
                    snapshot[i][j] = new Tile(i, j, tiles[i][j].getValue());
        }

        snapshots.add(snapshot);
    }

    public final Tile[][] pop()
    {
        Tile snapshot[][];
        if(snapshots.size() == 0)
        {
            snapshot = null;
        } else
        {
            // The entry is removed from the list, so the caller gets the only reference to it.
            snapshot = snapshots.get(snapshots.size() - 1);
            snapshots.remove(snapshots.size() - 1);
        }
        return snapshot;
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
