/*
 * A board tile: a Position with an int value and, optionally, the tiles it was merged from.
 * setPosition can change the position, but the value is fixed at construction, so a new value
 * needs a new Tile.
 */
package com.spring.bird.game2048plus;

public final class Tile extends Position
{
    private Tile mergedFrom[];
    private int value;

    public Tile(int x, int y, int value)
    {
        super(x, y);
        mergedFrom = null;
        this.value = value;
    }

    public Tile(Position position, int value)
    {
        // Copies the coordinates, so later changes to that position object do not move the tile.
        super(position.getX(), position.getY());
        mergedFrom = null;
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }

    public final void setPosition(Position position)
    {
        setX(position.getX());
        setY(position.getY());
    }

    public final void setMergedFrom(Tile mergedFrom[])
    {
        // Keeps the array reference as given, so later changes to that array show through
        // getMergedFrom.
        this.mergedFrom = mergedFrom;
    }

    public final Tile[] getMergedFrom()
    {
        return mergedFrom;
    }
}
