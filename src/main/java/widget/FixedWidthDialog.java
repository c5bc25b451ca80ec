/*
 * A Dialog that inflates a given layout when it is created and sizes its window to the screen
 * width stored in the application class minus 80 pixels, with the height wrapping the content. The
 * constructors differ only in whether a theme is passed and in the useFullWidth flag they store.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import application.HomeWorkCatApplication;

public class FixedWidthDialog extends Dialog
{
    Context context;
    boolean useFullWidth = false;
    private int layoutResId;
    public FixedWidthDialog(Context context,int layoutResId)
    {
        super(context);
        this.context = context;
        this.layoutResId = layoutResId;
        useFullWidth = false;
    }

    public FixedWidthDialog(Context context, int themeResId,int layoutResId)
    {
        super(context, themeResId);
        this.context = context;
        this.layoutResId = layoutResId;
        useFullWidth = false;
    }

    public FixedWidthDialog(Context context, int themeResId,int layoutResId,boolean useFullWidth)
    {
        super(context, themeResId);
        this.context = context;
        this.layoutResId = layoutResId;
        this.useFullWidth = useFullWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window is sized in onCreate, after the content is set, using whatever screenWidth
        // holds at that moment. For example, a stored width of 1080 gives a 1000px dialog.
        setContentView(layoutResId);
        if(!useFullWidth)
            getWindow().setLayout(HomeWorkCatApplication.screenWidth - 80,ViewGroup.LayoutParams.WRAP_CONTENT);
        else
            getWindow().setLayout(HomeWorkCatApplication.screenWidth - 80,ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
