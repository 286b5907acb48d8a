/*
 * Holds a grid of tiles indexed [x][y], with null for an empty cell, plus an undo stack. A move is
 * recorded in two steps: saveTiles copies the live grid, then pushHistory copies that saved grid
 * into previousTiles and pushes it onto the GameHistory. undo pops the newest snapshot back into
 * tiles. Every copy builds new Tile objects holding only position and value, so changing a live
 * tile never alters a stored snapshot.
 */
package com.spring.bird.game2048plus;

import java.util.ArrayList;

public final class GameBoard
{
    private GameHistory history;
    public Tile previousTiles[][];
    private Tile savedTiles[][];
    public Tile tiles[][];

    /**
     * columns sets the x range and rows the y range. The board starts empty with no history, and
     * both must be at least 1 because loops read row 0.
     */
    public GameBoard(int columns, int rows)
    {
        history = new GameHistory(columns, rows);
        tiles = new Tile[columns][rows];
        previousTiles = new Tile[columns][rows];
        savedTiles = new Tile[columns][rows];
        // reset clears tiles and the history but not previousTiles, so the loop below clears that
        // grid separately.
        reset();
        for(int k = 0; k < tiles.length; k++)
        {
            for(int l = 0; l < tiles[0].length; l++)
                previousTiles[k][l] = null;

        }

    }

    /**
     * Scans by x, then by y, so positions come out in column order. A full board gives an empty
     * list.
     */
    private ArrayList<Position> getEmptyCells()
    {
        ArrayList<Position> emptyCells = new ArrayList<Position>();
        for(int i = 0; i < tiles.length; i++)
        {
            for(int j = 0; j < tiles[0].length; j++)
            {
                if(tiles[i][j] == null)
                    emptyCells.add(new Position(i, j));
            }

        }

        return emptyCells;
    }

    /**
     * Math.random() is in [0,1), so with 5 empty cells floor(5 * r) gives 0 to 4, each equally
     * likely. Returns null when the board is full.
     */
    public final Position randomEmptyCell()
    {
        ArrayList<Position> emptyCells = getEmptyCells();
        if(emptyCells.size() > 0)
            return emptyCells.get((int)Math.floor(emptyCells.size() * Math.random()));
        else
            return null;
    }

    /**
     * Puts the tile at its own x and y, replacing any tile there. Coordinates off the grid throw
     * ArrayIndexOutOfBoundsException.
     */
    public final void setTile(Tile tile)
    {
        tiles[tile.getX()][tile.getY()] = tile;
    }

    public final boolean isOccupied(Position position)
    {
        return getTile(position) != null;
    }

    /**
     * A null position, or one off the board, reads as empty, so isOccupied returns false for it
     * instead of throwing.
     */
    public final Tile getTile(Position position)
    {
        if(position != null && isInside(position))
            return tiles[position.getX()][position.getY()];
        else
            return null;
    }

    public final boolean hasEmptyCell()
    {
        return getEmptyCells().size() > 0;
    }

    /**
     * Must follow saveTiles, because it snapshots savedTiles and not the live grid.
     * GameHistory.push copies previousTiles again, so the stack never shares arrays with the
     * board.
     */
    public final void pushHistory()
    {
        for(int i = 0; i < savedTiles.length; i++)
        {
            for(int j = 0; j < savedTiles[0].length; j++)
                if(savedTiles[i][j] == null)
                    previousTiles[i][j] = null;
                else
                    previousTiles[i][j] = new Tile(i, j, savedTiles[i][j].getValue());
        }

        history.push(previousTiles);
    }

    /**
     * Both bounds come from the live grid: x must be below the column count and y below the row
     * count.
     */
    public final boolean isInside(Position position)
    {
        return position.getX() >= 0 && position.getX() < tiles.length && position.getY() >= 0 && position.getY() < tiles[0].length;
    }

    /**
     * A second call before pushHistory overwrites the earlier copy, so only the latest pre-move
     * state gets pushed.
     */
    public final void saveTiles()
    {
        for(int i = 0; i < tiles.length; i++)
        {
            for(int j = 0; j < tiles[0].length; j++)
                if(tiles[i][j] == null)
                    savedTiles[i][j] = null;
                else
                    savedTiles[i][j] = new Tile(i, j, tiles[i][j].getValue());
        }

    }

    /**
     * With empty history the tiles and previousTiles stay unchanged. Restored tiles are new
     * objects holding values only.
     */
    public final void undo()
    {
        Tile snapshot[][] = history.pop();
        if(snapshot != null)
        {
            // previousTiles now refers to the popped snapshot array itself, while tiles receives
            // fresh copies, so later edits to the board leave previousTiles unchanged.
            previousTiles = snapshot;
            for(int i = 0; i < previousTiles.length; i++)
            {
                for(int j = 0; j < previousTiles[0].length; j++)
                    if(previousTiles[i][j] == null)
                        tiles[i][j] = null;
                    else
                        tiles[i][j] = new Tile(i, j, previousTiles[i][j].getValue());
            }

        }
    }

    /**
     * Also drops all undo history, so undo does nothing until a new snapshot is pushed.
     */
    public final void reset()
    {
        for(int i = 0; i < tiles.length; i++)
        {
            for(int j = 0; j < tiles[0].length; j++)
                tiles[i][j] = null;

        }

        history.clear();
    }

    public final int getHistorySize()
    {
        return history.size();
    }
}
