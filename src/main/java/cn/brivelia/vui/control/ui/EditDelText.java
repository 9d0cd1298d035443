/*
 * A text field that shows a clear icon in its right compound drawable while it has focus and holds
 * text, and clears the text when that icon is tapped. The icon is the right drawable set in the
 * layout, captured when inflation finishes. Showing and hiding swap only that slot and keep the
 * other three drawables as they were first inflated.
 */
package cn.brivelia.vui.control.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditDelText extends EditText
{

    Drawable deleteIcon;
    /**
     * When true, showDeleteIcon leaves the right slot empty, so the icon never appears.
     */
    boolean hideDelete = false;
    /**
     * Left, top, right and bottom drawables as captured after inflation; showing and hiding read
     * this array, so both need the view to have been inflated.
     */
    Drawable[] compoundDrawables;


    public EditDelText(Context context)
    {
        super(context);
    }

    public EditDelText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EditDelText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public void showDeleteIcon()
    {
        setCompoundDrawablesWithIntrinsicBounds(
                compoundDrawables[0], compoundDrawables[1], hideDelete ? null
                : deleteIcon, compoundDrawables[3]);
    }

    public void hideDeleteIcon()
    {
        setCompoundDrawablesWithIntrinsicBounds(
                compoundDrawables[0], compoundDrawables[1], null,
                compoundDrawables[3]);
    }


    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        compoundDrawables = this.getCompoundDrawables();
        try
        {
            // This right drawable becomes the clear icon.
            deleteIcon = compoundDrawables[2];
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        // Gaining focus with empty text leaves the icon hidden, as losing focus last left it.
        if (focused)
        {
            if (getText().length() > 0)
            {
                showDeleteIcon();
            }
        }
        else
        {
            hideDeleteIcon();
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
            int count)
    {
        // Changes made while the field lacks focus leave the icon alone.
        if (hasFocus())
        {
            if (text.length() > 0)
            {
                showDeleteIcon();
            }
            else
            {
                hideDeleteIcon();
            }
            super.onTextChanged(text, start, before, count);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                Drawable drawable = getCompoundDrawables()[2];
                // 如果右边没有图片，不再处理
                if (drawable != null)
                {
                    // For bounds starting at the origin, the hit area is a square whose side is
                    // 1.2 times the icon height, measured leftward and upward from the inner
                    // bottom-right corner. A 40 px icon gives 48, so a tap 30 px left of the right
                    // padding and 24 px above the bottom padding falls inside.
                    Rect rect = drawable.copyBounds();
                    // 如果不是按在图标范围内，不处理
                    rect.bottom *= 1.2;
                    rect.right = rect.bottom;
                    if (rect.contains(getWidth() - getPaddingRight()
                            - (int) event.getX(), getHeight()
                            - getPaddingBottom() - (int) event.getY()))
                    {
                        setText("");
                    }
                }
                break;
        }

        // The touch is always passed on, so normal cursor handling still happens after a clear.
        return super.onTouchEvent(event);
    }

    public void setHideDelForce(boolean force)
    {
        this.hideDelete = force;
    }

}
