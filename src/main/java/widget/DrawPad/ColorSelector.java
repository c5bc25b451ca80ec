/*
 * A horizontal color-picker panel built entirely in code: a row of preset swatch buttons followed
 * by Done and Cancel buttons, all sharing one click listener. Tapping a swatch changes penColor at
 * once and notifies the listener. Done hides the panel and makes that color the fallback, while
 * Cancel hides it and restores the last accepted color. Owners read the result through getPenColor
 * from inside the callbacks.
 */
package widget.DrawPad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evveza.homeworkcatt.R;

public class ColorSelector extends RelativeLayout {
    /**
     * Done and Cancel get these view ids, while swatches keep the default id, so any click
     * matching neither id is handled as a swatch click.
     */
    private static final int DONE_BUTTON_ID   = 0x10;
    private static final int CANCEL_BUTTON_ID = 0x20;

    private static final int[] PRESET_COLORS = { 
        Color.argb( 0xff, 0x2C, 0x98, 0x8C ) , // teal
        Color.argb( 0xff, 0x30, 0x73, 0xAA ) , // blue
        Color.argb( 0xff, 0x8B, 0x1A, 0x63 ) , // purple
        Color.argb( 0xff, 0x70, 0x65, 0x59 ) , // brown
        Color.argb( 0xff, 0x28, 0x24, 0x25 ) , // black
        Color.argb( 0xff, 0xE2, 0xE2, 0xE2 ) , // light gray
        Color.argb( 0xff, 0xDB, 0x58, 0x32 ) , // orange
        Color.argb( 0xff, 0x81, 0xB8, 0x45 ) }; // green

    public static interface OnColorSelectListener {
        void onDone( ColorSelector sender );
        void onCancel( ColorSelector sender );
        void onColorPicked( ColorSelector sender );
    }

    /**
     * penColor is the color in effect now and savedColor is the one Cancel restores; before any
     * Done, Cancel sets penColor to opaque white rather than back to this initial dark value.
     */
    private int penColor   = Color.argb( 0xff, 0x28, 0x24, 0x25 );
    private int savedColor = Color.argb( 0xff, 0xff, 0xff, 0xff );

    private OnColorSelectListener callback = null;
    
    private OnClickListener  clickListener = new OnClickListener() {
        @Override
        public void onClick( View view ) {            
            switch ( view.getId() ) {

                case DONE_BUTTON_ID:
                    setVisibility(View.GONE);
                    savedColor = penColor;
                    if ( callback != null) {
                        callback.onDone( ColorSelector.this );
                    }                    

                    break;

                case CANCEL_BUTTON_ID:
                    setVisibility(View.GONE);
                    penColor = savedColor;
                    if ( callback != null) {
                        callback.onCancel( ColorSelector.this );
                    }                    
                    
                    break;
                    
                default:
                    // The swatch color is read back from the Integer tag set in buildLayout; a
                    // view without such a tag leaves penColor unchanged but still fires
                    // onColorPicked.
                    Object tag = view.getTag();
                    if ( tag != null && tag instanceof Integer ) {
                        penColor = ((Integer)tag).intValue();    
                    }
                    
                    if ( callback != null) {
                        callback.onColorPicked( ColorSelector.this );
                    }                    

                    break;
            }

        }
    };
    
    public ColorSelector( Context context ) {
        this( context, null );
    }    
    
    public ColorSelector( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }
    
    public ColorSelector( Context context, AttributeSet attrs, int defstyle ) {
        super( context, attrs, defstyle );
        buildLayout(context);
    }

    /**
     * Children are placed only by left and top pixel margins, not by layout rules. Swatch i is 80
     * by 60 at left 10 + 93*i, so the last one (i = 7) spans 661 to 741, leaving 13 px before
     * Done.
     */
    public void buildLayout( Context context ) {
        setBackgroundColor( Color.rgb( 0x99, 0xa8, 0xf0 ));

        int len = PRESET_COLORS.length;
        int x = 10;  
        for ( int i=0; i < len; ++i ) {
            int color = PRESET_COLORS[i];

            ImageButton imageBut = new ImageButton(context);
            imageBut.setBackgroundColor(color);            
            imageBut.setOnClickListener(clickListener);
            // The tag lets the single shared listener tell which color was hit without a listener
            // per button.
            imageBut.setTag( Integer.valueOf( color ) );
            
            RelativeLayout.LayoutParams params = 
                new RelativeLayout.LayoutParams( 80, 60 );
            params.setMargins( x, 10, 0, 0 );
            x += 93;

            addView( imageBut, params );
        }
        
        Button doneButton = new Button(context);
        doneButton.setText( getResources().getText(R.string.selectcolor_done) );
        doneButton.setId( DONE_BUTTON_ID );
        doneButton.setOnClickListener(clickListener);

        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams( 180, 120 );
        x += 0;           
        params.setMargins( x, 9, 0, 0 );
        addView( doneButton, params );

        Button cancelButton = new Button(context);
        cancelButton.setText( getResources().getText(R.string.selectcolor_cancel) );
        cancelButton.setId( CANCEL_BUTTON_ID );
        cancelButton.setOnClickListener(clickListener);

        params =
            new RelativeLayout.LayoutParams( 180, 120 );
        // Done sits at left 754 and Cancel, past its 180 px, at 754 + 180 = 934.
        x += 180;
        params.setMargins( x, 9, 0, 0 );
        addView( cancelButton, params );

    }

    public int getPenColor() {
        return penColor;
    }            

    /**
     * Returning true consumes every touch on the panel, including the gaps between buttons, so
     * none reaches views beneath it.
     */
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        return true;
    }
    
    public void setCallback( OnColorSelectListener listener ) {
        callback = listener;
    }
}
