/*
 * An image pad that follows a drag with a fading trail of a drag bitmap and classifies the swipe
 * into one of four directions. A press resets the state and records the start point. Each move
 * adds a trail point and settles the direction once the finger leaves a small dead zone. Release
 * starts removing trail points one per posted step, and once the trail is empty the listener
 * receives the start point and the direction.
 */
package cn.brivelia.vui.control.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.vst.vui.control.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TouchPadView extends ImageView {

    protected Paint paint = new Paint();
    protected float startX;
    protected float startY;

    protected Bitmap dragBitmap;
    /**
     * Starts as DIRECTION_MIDDLE, becomes DIRECTION_TO_BE_DETECT after a 10 px move, then becomes
     * 1 to 4 once detectDirection sees a 100 px lead.
     */
    protected int direction = DIRECTION_MIDDLE;
    /**
     * Holds top-left Point positions for the drag bitmap, oldest first, at most 11 of them.
     */
    protected List trail = new ArrayList();
    protected Handler handler = new Handler();
    protected OnTouchPadActionListener listener;

    private void notifyListener() {
        if (listener != null) {
            listener.onTouchPadAction(startX, startY, direction);
        }
    }

    public TouchPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchPadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchPadView(Context context) {
        super(context);
    }

    protected void initPad() {
        paint.setAntiAlias(true);
        setImageResource(R.drawable.shape_touchpad);
        dragBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.touchpad_drag)).getBitmap();
    }

    void detectDirection(MotionEvent event) {
        float dx = startX - event.getX();
        float dy = startY - event.getY();
        // dx is start minus current, so a positive dx means the finger moved left. Going from
        // (200,200) to (80,210) gives dx 120 and dy -10, so direction 1. Right gives 2, up gives 3
        // and down gives 4, while less than 100 px on the dominant axis changes nothing.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 100F) {
                direction = 1;
            } else if (dx < -100F) {
                direction = 2;
            }
        } else if (dy > 100F) {
            direction = 3;
        } else if (dy < -100F) {
            direction = 4;
        }
    }

    public static final int DIRECTION_MIDDLE = 5;
    public static final int DIRECTION_TO_BE_DETECT = -1;

    public void reset() {
        trail.clear();
        // Dropping pending callbacks stops a trail animation left from an earlier swipe from
        // running into the new one.
        handler.removeCallbacksAndMessages(null);
        direction = DIRECTION_MIDDLE;
        setImageResource(R.drawable.shape_touchpad);
    }

    public void advanceTrail() {
        // The listener is called only here, once the trail is empty; a press and release with no
        // move event notifies at once with DIRECTION_MIDDLE.
        if (trail.isEmpty()) {
            notifyListener();
            invalidate();
        } else {
            trail.remove(0);
            invalidate();
            // Removes one point per step and posts the next step on the handler after 1 ms.
            handler.postDelayed(new TouchPadUpdater(this), 1L);
        }
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Older points are more transparent: with 11 points the oldest is drawn at alpha 145 and
        // the newest at 245.
        int baseAlpha = 255 - trail.size() * 10;
        int index = 0;
        for (Iterator iterator = trail.iterator(); iterator.hasNext(); ) {
            Point point = (Point) iterator.next();
            paint.setAlpha(index * 10 + baseAlpha);
            canvas.drawBitmap(dragBitmap, point.x, point.y, paint);
            index++;
        }
    }

    protected void onFinishInflate() {
        initPad();
        super.onFinishInflate();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                reset();
                break;

            case MotionEvent.ACTION_UP:
                advanceTrail();
                break;

            case MotionEvent.ACTION_MOVE:
                // The 10 px dead zone keeps small jitter from starting direction detection.
                if (direction == DIRECTION_MIDDLE
                        && (Math.abs(event.getX() - startX) >= 10F
                        || Math.abs(event.getY() - startY) >= 10F))
                    direction = DIRECTION_TO_BE_DETECT;
                if (direction == DIRECTION_TO_BE_DETECT)
                    detectDirection(event);
                // Centers the bitmap on the finger.
                Point point = new Point((int) event.getX() - dragBitmap.getWidth() / 2, (int) event.getY() - dragBitmap.getHeight() / 2);
                // Removing one point when the size is above 10, before adding, caps the trail at
                // 11 points.
                if (trail.size() > 10)
                    trail.remove(0);
                trail.add(point);
                invalidate();
                break;

            default:
                return true;
        }
        return true;
    }

    public void setOnTouchPadActionListener(
            OnTouchPadActionListener onTouchPadActionListener) {
        listener = onTouchPadActionListener;
    }
}
