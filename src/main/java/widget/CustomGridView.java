/*
 * A GridView that measures as tall as all of its rows, so it can sit inside a scrolling parent and
 * show every item.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView
{
    public CustomGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // AT_MOST with the largest size a MeasureSpec can hold (the top two bits store the mode)
        // lets the grid take all the height its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
