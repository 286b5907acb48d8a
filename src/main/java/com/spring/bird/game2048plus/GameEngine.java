/*
 * Runs the rules of a sliding-tile merge game on a columns-by-rows board read from preferences,
 * tracking score, best score, game state and undo history. newGame must run before move or undo,
 * because it creates the board and the animator. move slides all tiles one way, merges equal
 * pairs, spawns a tile and decides win or loss, and undo pops the board, score and state histories
 * together. gameState is 0 while playing, -1 when lost, 1 or 3 when won and 2 when playing on
 * after a win. Best scores persist in default SharedPreferences under a key built from the column
 * count.
 */
package com.spring.bird.game2048plus;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class GameEngine
{
  /**
   * Null until the first newGame, which creates it; later games reset it in place.
   */
  public GameBoard grid = null;
  int columns = 6;
  int rows = 6;
  public TileAnimator animator;
  final int startTileCount = 2;
  public int gameState = 0;
  public long currentScore = 0;
  public long bestScore = 0;
  /**
   * Score and state from before the last move that changed the board; move pushes them on
   * undoHistory and stepHistory, and undo restores from those stacks.
   */
  public long undoScore = 0;
  public int undoStep = 0;
  private long scoreBeforeMove = 0;
  private int stepBeforeMove = 0;
  public boolean hasMoved = false;
  private Context context;
  private GameView view;
  private boolean paused = false;
   
  public StepHistory stepHistory;
  public boolean moved = false;
  
  // 分数历史
  public ScoreHistory undoHistory;
  private SoundPool soundPool;
  private HashMap<Integer, Integer> soundIds;
  private boolean soundEnabled = false;

  public GameEngine(Context context, GameView gameView)
  {
    this.context = context;
    this.view = gameView;
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    this.columns = sharedPrefs.getInt("numX", 6);
    this.rows = sharedPrefs.getInt("numY", 6);
    this.undoHistory = new ScoreHistory();
    this.stepHistory = new StepHistory();
    // Up to five sounds at once, played on the music stream.
    this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    this.soundIds = new HashMap<Integer, Integer>();
    this.soundIds.put(1, this.soundPool.load(this.view.getContext(), R.raw.sfx_wing, 1));
  }
  
  /**
   * Row indices 0 to rows−1, reversed for +y so the rows nearest the target edge settle first;
   * with 6 rows moving +y the order is 5,4,3,2,1,0.
   */
  private List<Integer> buildIndexOrder(Position direction)
  {
	  List<Integer> order = new ArrayList<Integer>();
	  for (int i = 0;; i++)
	  {
	      if (i >= this.rows)
	      {
	        if (direction.getY() == 1) {
	          Collections.reverse(order);
	        }
	        return order;
	      }
	      order.add(Integer.valueOf(i));
	  }
  }
  
  // returns the farthest free cell and the cell just past it
  private Position[] findMoveTargets(Position position, Position posDir)
  {
	  // Starts at the tile's own cell, so a blocked tile gets itself as farthest. On an empty
	  // 6-wide row, a tile at x=1 moving +x yields farthest x=5 and next x=6, off the board.
	  Position farthest = new Position(position.getX(), position.getY());
	    while (true)
	    {
	      Position nextPosition = new Position(farthest.getX() + posDir.getX(), farthest.getY() + posDir.getY());
	      if (!this.grid.isInside(nextPosition) || this.grid.isOccupied(nextPosition)) {
	        return new Position[] { farthest, nextPosition };
	      }
	      farthest = nextPosition;
	    }
  }
  
  /**
   * 0 steps y−1, 1 steps x+1, 2 steps y+1, 3 steps x−1; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  private static Position getDirection(int direction)
  {
	  Position[] directions = new Position[4];
	  directions[0] = new Position(0, -1);
	  directions[1] = new Position(1, 0);
	  directions[2] = new Position(0, 1);
	  directions[3] = new Position(-1, 0);
	  return directions[direction];
  }
  
  private void spawnStartTiles()
  {
	  for (int i = 0;; i++)
	  {
	      if (i >= this.startTileCount) {
	        return;
	      }
	      spawnTile();
	  }
  }
  
  private void spawnTile()
  {
	  if (!this.grid.hasEmptyCell()) {
		  return;
	  }
	  int i;
	  Tile tile;
	  if (Math.random() < 0.9D) {
		i = 2;
	  } else {
		i = 4;
	  }
	  tile = new Tile(this.grid.randomEmptyCell(), i);
	  this.grid.setTile(tile);
	  // 新块插入效果
	  this.animator.startAnimation(tile.getX(), tile.getY(), -1, 100000000L, 100000000L, null);
  }
  
  private void saveBestScore()
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
    // Only the column count forms the key, e.g. "6_high score", so boards of equal width share a
    // best score.
    editor.putLong(columns + "_high score", this.bestScore);
    editor.commit();
  }
  
  /**
   * Clears each occupied tile's mergedFrom at the start of a move; tiles merged during the move
   * keep theirs, which blocks a second merge into them.
   */
  private void clearMergedFlags() {
	  Tile[][] allTiles = this.grid.tiles;
	  int columnCount = allTiles.length;
	  Tile tile;
	  for (int j = 0;; j++)
	  {
	      if (j >= columnCount) {
	        return;
	      }
	      Tile[] column = allTiles[j];
	      int rowCount = column.length;
	      for (int m = 0;; m++)
	      {
	        if (m >= rowCount) {
	          break;
	        }
	        tile = column[m];
	        if (this.grid.isOccupied(tile)) {
	          tile.setMergedFrom(null);
	        }
	      }
	  }
  }
  
  /**
   * Called when the game is won or lost; an equal score also rewrites the stored best.
   */
  private void updateHighScore()
  {
	  this.animator.startAnimation(-1, -1, 0, 500000000L, 200000000L, null);

  	  if (this.currentScore >= this.bestScore) {
  		this.bestScore = this.currentScore;
  		saveBestScore();
  	  }
  }
  
  /**
   * True if any tile has an equal-valued neighbour in one of the four directions; move uses it
   * only once the board is full.
   */
  private boolean canMerge() {
	  for (int i = 0;; i++) {
	      if (i >= this.columns) {
	        return false;
	      }
	      for (int j = 0; j < this.rows; j++) {
		      Tile tile = this.grid.getTile(new Position(i, j));
		      if (tile != null)
		        for (int k = 0;; k++)
		        {
		          if (k >= 4) {
		            break;
		          }
		          Position direction = getDirection(k);
		          Tile neighbor = this.grid.getTile(new Position(i + direction.getX(), j + direction.getY()));
		          if ((neighbor != null) && (neighbor.getValue() == tile.getValue())) {
		            return true;
		          }
		        }
	    	}
	  }
  }
  
  public final void newGame() {
	  if (this.grid == null) {
		this.grid = new GameBoard(this.columns, this.rows);
	  } else {
		this.grid.reset();
	  }
	  // 动画
	  this.animator = new TileAnimator(this.columns, this.rows);
	  
	  // migrate the old global high score key to the per-size key
	  SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	  // -1 means the key is absent; only a positive legacy value moves to the per-width key.
	  long oldBestScore = sharedPrefs.getLong("high score", -1);
	  
	  if (oldBestScore > 0) {
		  SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
		  sharedPrefsEditor.putLong(columns + "_high score", oldBestScore);
		  sharedPrefsEditor.remove("high score");
		  sharedPrefsEditor.commit();
	  }
	  
	  SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
      long myBestScore = myPrefs.getLong( columns + "_high score", -1);
      // The larger of the stored and temp values wins, e.g. 500 and 800 give 800; with both absent
      // the best is -1, and the check below then saves the current score.
      long tempBestScore = myPrefs.getLong( columns + "_high score temp", -1);
      if (tempBestScore > myBestScore) {
         // save temporary high score back to global
         myPrefs.edit().putLong( columns + "_high score", tempBestScore).commit();
         myBestScore = tempBestScore;
      }
      this.bestScore = myBestScore;
      if (this.currentScore >= this.bestScore) {
    	 this.bestScore = this.currentScore;
         saveBestScore();
      }
	  
	  this.currentScore = 0;
	  this.gameState = 0;
	  spawnStartTiles();
	  this.view.forceRedraw = true;
	  this.view.resetAnimationTimer();
	  this.view.invalidate();
  }
  
  public final void move(int direction) {
	    // The sound comes before the isPlaying check; volume is the music stream level over its
	    // maximum, e.g. 5 of 15 gives about 0.33.
	    if (this.soundEnabled && (!this.paused))
	    {
	      AudioManager audioManager = (AudioManager)this.view.getContext().getSystemService(Context.AUDIO_SERVICE);
	      float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	      float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
	      this.soundPool.play(this.soundIds.get(1), volume, volume, 1, 0, 1.0F);
	    }
	    this.animator.cancelAnimations();
	    if (!isPlaying()) {
	      return;
	    }
	    this.grid.saveTiles();
	    this.scoreBeforeMove = this.currentScore;
	    this.stepBeforeMove = this.gameState;
	    Position posDir = getDirection(direction);
	    List<Integer> columnOrder = new ArrayList<Integer>();
	    // Collects column indices, then runs the whole move once they are complete and leaves with
	    // break; columns are reversed for +x.
	    for (int i = 0;; i++)
	    {
	      if (i >= this.columns)
	      {
	        if (posDir.getX() == 1) {
	          Collections.reverse(columnOrder);
	        }
	        List<Integer> rowOrder = buildIndexOrder(posDir);
	        this.hasMoved = false;
	        this.moved = false;
	        clearMergedFlags();
	        for (int x : columnOrder)
	        {
	          for (int y : rowOrder)
	          {
	            Position start = new Position(x, y);
	            Tile tile = this.grid.getTile(start);
	            if (tile == null) continue;
	            Position[] targets = findMoveTargets(start, posDir);
	            Tile nextTile = this.grid.getTile(targets[1]);
	            // Merges only into an equal tile not created in this move: 4,2,2 slid toward +x
	            // gives 4,4, not 8.
	            if ((nextTile != null) && (nextTile.getValue() == tile.getValue()) && (nextTile.getMergedFrom() == null))
	            {
	              Tile mergedTile = new Tile(targets[1], tile.getValue() * 2);
	              mergedTile.setMergedFrom(new Tile[] { tile, nextTile });
	              this.grid.setTile(mergedTile);
	              this.grid.tiles[tile.getX()][tile.getY()] = null;
	              tile.setPosition(targets[1]);
	              int[] fromCell = { x, y };
	              this.animator.startAnimation(mergedTile.getX(), mergedTile.getY(), 0, 100000000L, 0L, fromCell);
	              // 合并效果
	              this.animator.startAnimation(mergedTile.getX(), mergedTile.getY(), 1, 100000000L, 100000000L, null);
	              // Two 8s add 16; bestScore follows in memory but is stored only by
	              // updateHighScore or newGame.
	              this.currentScore += mergedTile.getValue();
	              this.bestScore = Math.max(this.currentScore, this.bestScore);
	              // The threshold is 2048 in state 0 and 1073741824 in states 2 and 3; reaching it
	              // moves 0 to 1 or 2 to 3, both of which count as won.
	              if ((mergedTile.getValue() >= (isNotEnded() ? 2048 : 1073741824)) && (!isWon()))
	              {
	                this.gameState = (1 + this.gameState);
	                updateHighScore();
	              }
	            }
	            else
	            {
	              Position farthest = targets[0];
	              this.grid.tiles[tile.getX()][tile.getY()] = null;
	              this.grid.tiles[farthest.getX()][farthest.getY()] = tile;
	              tile.setPosition(farthest);
	              int[] fromCell2 = { x, y };
	              this.animator.startAnimation(targets[0].getX(), targets[0].getY(), 0, 100000000L, 0L, fromCell2);
	            }
	            if ((start.getX() != tile.getX()) || (start.getY() != tile.getY())) {
	              this.hasMoved = true;
	            }
	          }
	        }
	        if (!this.hasMoved) {
	          break;
	        }
	        // The three histories are pushed together here and popped together in undo, keeping
	        // their lengths equal.
	        this.grid.pushHistory();
	        this.moved = true;
	        this.undoScore = this.scoreBeforeMove;
	        this.undoHistory.push(this.undoScore);
	        this.undoStep = this.stepBeforeMove;
	        this.stepHistory.push(this.undoStep);
	        spawnTile();
	        // Lost only when the board is full after the spawn, no neighbours match and the move
	        // did not just win.
	        if (!this.grid.hasEmptyCell() && !canMerge() && !isWon())
	        {
	          this.gameState = -1;
	          updateHighScore();
	        }
	        break;
	      }
	      columnOrder.add(Integer.valueOf(i));
	    }
	    this.view.resetAnimationTimer();
	    this.view.invalidate();
	}

	public final void setSoundEnabled(boolean enabled)
	{
		this.soundEnabled = enabled;
	}
  
  /**
   * Checks only the board history and pops the score and step stacks alongside it; because the
   * state is restored too, undoing a winning move resumes play.
   */
  public final void undo() {
	    if (this.grid.getHistorySize() > 0)
	    {
	      this.animator.cancelAnimations();
	      this.grid.undo();
	      this.undoScore = this.undoHistory.pop();
	      this.undoStep = this.stepHistory.pop();
	      this.currentScore = this.undoScore;
	      this.gameState = this.undoStep;
	      this.view.forceRedraw = true;
	      this.view.invalidate();
	    }
	  }
  
  public final void setPaused(boolean paused) {
	    this.paused = paused;
  }
  
  public final boolean isWon() {
	    return (this.gameState > 0) && (this.gameState % 2 != 0);
  }
  
  public final boolean isLost() {
	    return this.gameState == -1;
  }
  
  public final boolean isPlaying() {
	    return (!isWon()) && (!isLost());
  }
  
  /**
   * Called after a win; state 2 raises the win threshold in move and makes isWon false again.
   */
  public final void enterKeepPlaying() {
	    this.gameState = 2;
	    this.view.invalidate();
	    this.view.forceRedraw = true;
  }
  
  public final boolean isNotEnded() {
	    return (this.gameState != 2) && (this.gameState != 3);
  }
}
