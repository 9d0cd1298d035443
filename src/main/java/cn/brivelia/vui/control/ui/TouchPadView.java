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
    protected int direction = DIRECTION_MIDDLE;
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

    void detectDirection(MotionEvent motionevent) {
        float f = startX - motionevent.getX();
        float f1 = startY - motionevent.getY();
        if (Math.abs(f) > Math.abs(f1)) {
            if (f > 100F) {
                direction = 1;
            } else if (f < -100F) {
                direction = 2;
            }
        } else if (f1 > 100F) {
            direction = 3;
        } else if (f1 < -100F) {
            direction = 4;
        }
    }

    public static final int DIRECTION_MIDDLE = 5;
    public static final int DIRECTION_TO_BE_DETECT = -1;

    public void reset() {
        trail.clear();
        handler.removeCallbacksAndMessages(null);
        direction = DIRECTION_MIDDLE;
        setImageResource(R.drawable.shape_touchpad);
    }

    public void advanceTrail() {
        if (trail.isEmpty()) {
            notifyListener();
            invalidate();
        } else {
            trail.remove(0);
            invalidate();
            handler.postDelayed(new TouchPadUpdater(this), 1L);
        }
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        int i = 255 - trail.size() * 10;
        int j = 0;
        for (Iterator iterator = trail.iterator(); iterator.hasNext(); ) {
            int k = j;
            Point point = (Point) iterator.next();
            paint.setAlpha(k * 10 + i);
            canvas.drawBitmap(dragBitmap, point.x, point.y, paint);
            j = k + 1;
        }
    }

    protected void onFinishInflate() {
        initPad();
        super.onFinishInflate();
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            case 0:
                startX = motionevent.getX();
                startY = motionevent.getY();
                reset();
                break;

            case 1:
                advanceTrail();
                break;

            case 2:
                if (direction == DIRECTION_MIDDLE
                        && (Math.abs(motionevent.getX() - startX) >= 10F
                        || Math.abs(motionevent.getY() - startY) >= 10F))
                    direction = DIRECTION_TO_BE_DETECT;
                if (direction == DIRECTION_TO_BE_DETECT)
                    detectDirection(motionevent);
                Point point = new Point((int) motionevent.getX() - dragBitmap.getWidth() / 2, (int) motionevent.getY() - dragBitmap.getHeight() / 2);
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
