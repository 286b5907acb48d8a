/*
 * Turns touches on a GameView into game moves. A short tap inside the view's tap area calls
 * enterKeepPlaying when taps are enabled. In normal mode a swipe is read once, on release, by its
 * larger axis. In continuous mode moves fire during the drag, with swipeFactor limiting repeats of
 * a direction. Drag state is reset on ACTION_DOWN and the factors on ACTION_UP. With auto-drop on,
 * each move is followed by a downward move.
 */
package com.spring.bird.game2048plus;

import android.view.MotionEvent;
import android.view.View;

public final class SwipeTouchListener
    implements android.view.View.OnTouchListener
{
    /**
     * Holds the step that opened the current horizontal stretch. It is set from the first nonzero
     * step after ACTION_DOWN and replaced when a step reverses, so its sign gives the current x
     * direction.
     */
    private float accumX;
    private float accumY;
    /**
     * Read only on release in normal mode.
     */
    private float absDx;
    private float absDy;
    private float currentX;
    private float currentY;
    /**
     * Anchor of the current drag leg. It moves to the current point after a continuous move fires
     * or the drag reverses, so the 250 px thresholds count from here.
     */
    private float downX;
    private float downY;
    GameView gameView;
    /**
     * The previous ACTION_MOVE point, so a step is the movement between two events.
     */
    private float lastX;
    private float lastY;
    private boolean moved;
    /**
     * Prime of the latest continuous move, or 1 before any move. A reversal restarts swipeFactor
     * from it.
     */
    private int nextFactor;
    /**
     * Product of the primes 2, 3, 5 and 7 of the directions already fired in this leg. A direction
     * can fire only while its prime does not divide the product, and 1 means none has fired.
     */
    private int swipeFactor;

    public SwipeTouchListener(GameView gameview)
    {
        swipeFactor = 1;
        nextFactor = 1;
        moved = false;
        gameView = gameview;
    }

    /**
     * Squared, which avoids a square root; compared against tapSlop * 2 on release.
     */
    private float squaredDistanceFromDown()
    {
        return (currentX - downX) * (currentX - downX) + (currentY - downY) * (currentY - downY);
    }

    /**
     * Inclusive at both ends.
     */
    private static boolean isBetween(float min, float value, float max)
    {
        return min <= value && value <= max;
    }

    // Move directions: 0 up, 1 right, 2 down, 3 left.
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean fired;
        switch(motionevent.getAction())
        {
        case MotionEvent.ACTION_UP:
            currentX = motionevent.getX();
            currentY = motionevent.getY();
            // Factors are reset on release, so the next continuous drag starts with every
            // direction open.
            swipeFactor = 1;
            nextFactor = 1;
            // This is a tap when the finger moved at most sqrt(2 * tapSlop) px and ended inside
            // the tap rectangle. For example, tapSlop 50 allows 10 px.
            if(squaredDistanceFromDown() <= gameView.tapSlop * 2 && isBetween(gameView.tapAreaStartX, currentX, gameView.tapAreaEndX) && isBetween(gameView.tapAreaStartY, currentY, gameView.tapAreaEndY) && gameView.tapEnabled)
                gameView.game.enterKeepPlaying();
            else
            if(!gameView.isContinuousMode())
            {
                absDx = Math.abs(downX - currentX);
                absDy = Math.abs(downY - currentY);
                // Under 3 px on both axes counts as no swipe, so no move is made.
                if(absDx < 3F && absDy < 3F)
                    return true;
                // Ties go horizontal: down at (0,0) and up at (40,-40) gives absDx 40 >= absDy 40,
                // so the move is right.
                if(absDx >= absDy)
                {
                    if(currentX > downX)
                        gameView.game.move(1);
                    else
                        gameView.game.move(3);
                } else
                if(currentY > downY)
                    gameView.game.move(2);
                else
                    gameView.game.move(0);
                // Auto-drop follows every swipe, including a swipe that was itself downward.
                if(gameView.isAutoDropEnabled())
                    gameView.game.move(2);
            }
            break;

        case MotionEvent.ACTION_DOWN:
            currentX = motionevent.getX();
            currentY = motionevent.getY();
            downX = currentX;
            downY = currentY;
            // lastX and lastY start at the down point, so the first MOVE step is measured from the
            // touch.
            lastX = downX;
            lastY = downY;
            accumX = 0.0F;
            accumY = 0.0F;
            moved = false;
            break;

        default:
            break;

        case MotionEvent.ACTION_MOVE:
            if(gameView.isContinuousMode())
            {
                currentX = motionevent.getX();
                currentY = motionevent.getY();
                if(gameView.game.isPlaying())
                {
                    float stepX = currentX - lastX;
                    // The signs differ when |accum + step| < |accum| + |step|. A reversing step over 10
                    // px re-anchors the drag, e.g. accumX 30 and stepX -12 gives 18 < 42.
                    if(Math.abs(accumX + stepX) < Math.abs(accumX) + Math.abs(stepX) && Math.abs(stepX) > 10F && Math.abs(currentX - downX) > 0.0F)
                    {
                        downX = currentX;
                        downY = currentY;
                        accumX = stepX;
                        // Restarting from nextFactor keeps only the last fired direction blocked.
                        // For example, after down then up (factor 6, nextFactor 3), a reversal
                        // leaves 3, so down may fire again but up may not.
                        swipeFactor = nextFactor;
                    }
                    // The first nonzero step after ACTION_DOWN sets accumX. A zero step leaves it
                    // at 0.
                    if(accumX == 0.0F)
                        accumX = stepX;
                    float stepY = currentY - lastY;
                    if(Math.abs(accumY + stepY) < Math.abs(accumY) + Math.abs(stepY) && Math.abs(stepY) > 10F && Math.abs(currentY - downY) > 0.0F)
                    {
                        downX = currentX;
                        downY = currentY;
                        accumY = stepY;
                        swipeFactor = nextFactor;
                    }
                    if(accumY == 0.0F)
                        accumY = stepY;
                    // A reversal re-anchors to the current point, which makes this distance 0, so
                    // no move fires on that same event.
                    if(squaredDistanceFromDown() > 0.0F)
                    {
                        // Each direction multiplies in its own prime, so it fires at most once until the factor resets.
                        if((stepY >= 25F && swipeFactor == 1 || currentY - downY >= 250F) && swipeFactor % 2 != 0)
                        {
                            // Reached on a downward step of at least 25 px while nothing has fired
                            // (factor 1), or when the finger is 250 px below the anchor. For
                            // example, anchor y 100 and y 360 is 260 px. Vertical checks run
                            // first, so a diagonal leg fires down or up before right or left.
                            swipeFactor = 2 * swipeFactor;
                            nextFactor = 2;
                            gameView.game.move(2);
                            fired = true;
                        } else
                        if((stepY <= -25F && swipeFactor == 1 || currentY - downY <= -250F) && swipeFactor % 3 != 0)
                        {
                            swipeFactor = 3 * swipeFactor;
                            nextFactor = 3;
                            gameView.game.move(0);
                            fired = true;
                        } else
                        if((stepX >= 25F && swipeFactor == 1 || currentX - downX >= 250F) && swipeFactor % 5 != 0)
                        {
                            swipeFactor = 5 * swipeFactor;
                            nextFactor = 5;
                            gameView.game.move(1);
                            fired = true;
                        } else
                        if((stepX <= -25F && swipeFactor == 1 || currentX - downX <= -250F) && swipeFactor % 7 != 0)
                        {
                            swipeFactor = 7 * swipeFactor;
                            nextFactor = 7;
                            gameView.game.move(3);
                            fired = true;
                        } else
                        {
                            fired = false;
                        }
                        if(fired)
                        {
                            moved = true;
                            // Re-anchoring counts the next 250 px from here. The same direction
                            // stays blocked by its prime until a reversal clears it.
                            downX = currentX;
                            downY = currentY;
                            if(gameView.isAutoDropEnabled())
                                gameView.game.move(2);
                        }
                    }
                }
                // Updated even when the game is not playing, so no step spans paused events.
                lastX = currentX;
                lastY = currentY;
            }
            break;
        }
        // Returning true for ACTION_DOWN is what keeps the MOVE and UP events of the gesture
        // coming to this listener.
        return true;
    }
}
