package com.spring.bird.game2048plus;

/**
 * A board cell with a value that has no setter. mergedFrom starts null and holds whatever array
 * setMergedFrom was given.
 */
public final class Tile extends Position
{
    private Tile mergedFrom[];
    private int value;

    public Tile(int i, int j, int k)
    {
        super(i, j);
        mergedFrom = null;
        value = k;
    }

    public Tile(Position position, int i)
    {
        super(position.getX(), position.getY());
        mergedFrom = null;
        value = i;
    }

    public final int getValue()
    {
        return value;
    }

    /**
     * Copies only the coordinates. The value and mergedFrom stay as they were.
     */
    public final void setPosition(Position position)
    {
        setX(position.getX());
        setY(position.getY());
    }

    public final void setMergedFrom(Tile atile[])
    {
        mergedFrom = atile;
    }

    public final Tile[] getMergedFrom()
    {
        return mergedFrom;
    }
}
