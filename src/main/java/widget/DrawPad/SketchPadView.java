/*
 * A drawing surface that paints a background color, an optional background bitmap, and a
 * foreground bitmap that strokes are drawn into through one shared Canvas. Each touch-down creates
 * a fresh pen or eraser stroke from the current settings. Pen strokes are previewed in onDraw and
 * burned into the foreground on touch-up, while eraser strokes are burned in on every move.
 * Finished strokes go into the inner StrokeHistory, which rebuilds the foreground for undo and
 * redo by restoring a base image and replaying strokes. setForeBitmap loads that base image, and
 * clearDrawing wipes the history and the foreground together.
 */
package widget.DrawPad;

import app.draw.BitmapUtil;
import app.draw.EraserStroke;
import app.draw.PenStroke;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

import sketch.PenTool;
import sketch.SketchPadListener;
import sketch.UndoRedoCallback;

public class SketchPadView extends View implements UndoRedoCallback {
    
    public static final int STROKE_TYPE_NONE   = 0;
    public static final int STROKE_TYPE_PEN    = 1;
    public static final int STROKE_TYPE_ERASER = 2;

    /**
     * Once this many strokes are undoable, the oldest is moved to a permanent list that is still
     * replayed but can no longer be undone.
     */
    public static final int MAX_HISTORY        = 20;
    
    private Scroller scroller;
    
    private boolean drawStrokeEnabled = true;
    private boolean dirty             = false;
    /**
     * Set on touch-up so onDraw stops previewing a pen stroke that is by then already in
     * foreBitmap; it is reset at the start of each drawing touch event.
     */
    private boolean strokeComplete    = false;
    /**
     * Set by setForeBitmap and cleared after one onSizeChanged, so only the next size change keeps
     * the loaded image instead of allocating a blank one.
     */
    private boolean bitmapSizeLocked  = false;
    private boolean canDraw           = true;
    

    private int bkColor    = Color.WHITE;    
    private int strokeType = STROKE_TYPE_PEN;
    private int strokeColor = Color.RED;
    private int strokeSize = 10;
    private int eraserSize = 10;

    private int bitmapWidth  = 100;
    private int bitmapHeight = 100;

    /**
     * Gate for clearDrawing: drawing and setForeBitmap set it and a clear resets it, so two clears
     * in a row do the work only once.
     */
    private boolean needsSnapshot = true;

    private Paint paint = null;

    // foreground bitmap is created with
    // bitmapWidth and bitmapHeight
    private Bitmap foreBitmap  = null;
    private StrokeHistory history = null;
    /**
     * Untouched copy of the image given to setForeBitmap; undo and redo copy it back as the base
     * before replaying, or start from a blank bitmap when it is null.
     */
    private Bitmap savedForeBitmap   = null;

    // in contrast to foreground bitmap
    // background bitmap is not created on demand
    // it is set by setBkBitmap() 
    private Bitmap bkBitmap = null;

    /**
     * One Canvas is reused for the life of the view; createForeBitmap, setForeBitmap and
     * setTempForeBitmap retarget it, so strokes drawn through it land on the current foreBitmap.
     */
    private Canvas canvas        = null;
    private PenTool currentStroke = null;    

    private SketchPadListener callback = null;

    // Constructor:
    public SketchPadView( Context context ) {
        this( context, null );        
    }

    public SketchPadView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init( context );        
    }
    
    public SketchPadView( Context context, AttributeSet attrs, int defstyle ) {
        super( context, attrs, defstyle );
        init( context );       
    }
    
    // Methods:
    private void recycleBitmap( Bitmap bitmap ) {
        // Accepts null; System.gc() is only a request to collect and runs even when nothing was
        // recycled.
        if ( bitmap != null ) {
            bitmap.recycle();               
        }

        System.gc();
    }

    @Override
    public void undo() {
    	if ( history != null ) {
    		history.undo();
    	}
    }

    /**
     * Only affects the next stroke built in setStrokeType, so a stroke in progress keeps its size;
     * types other than pen and eraser are ignored.
     */
    public void setSizeForType( int size, int type ) {
        switch ( type ) {
            case STROKE_TYPE_PEN:
                strokeSize = size;
                break;

            case STROKE_TYPE_ERASER:
                eraserSize = size;
                break;
        }
    }

    protected void init( Context context ) {        
        canvas = new Canvas();
        paint  = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setAntiAlias( true );
        
        history = new StrokeHistory( this, MAX_HISTORY  );

        scroller = new Scroller( context );
    }	

    @Override
    public void redo() {
    	if ( history != null ) {
    		history.redo();
    	}
    }
    
    /**
     * Non-positive sizes are ignored and an unchanged size keeps the current bitmap; otherwise the
     * foreground is replaced by a blank one and its drawing is lost.
     */
    protected void resizeBitmap( int w, int h ) {
        if ( w <= 0 || h <= 0 ) {
            return;
        }
        
        if ( bitmapWidth != w || bitmapHeight != h ) {
            bitmapWidth  = w;
            bitmapHeight = h;
            createForeBitmap( bitmapWidth, bitmapHeight );
        }
    }

    /**
     * ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1920 view costs about 8.3 MB per foreground
     * bitmap. The canvas is retargeted only when creation returns a bitmap.
     */
    protected void createForeBitmap( int w, int h ) {
        bitmapWidth  = w;
        bitmapHeight = h;        
        
        Bitmap bitmap = Bitmap.createBitmap(
            bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888
        );
        
        if ( bitmap != null ) {
            foreBitmap      = bitmap;                        
            canvas.setBitmap( foreBitmap );
        }
    } 
    

    @Override
    public boolean canUndo() {
    	return history != null ? history.canUndo() : false;
    }

    @Override
    public boolean canRedo() {
    	return history != null ? history.canRedo() : false;
    }

    @Override
    public void clearCanvas() {
    }

    public void clearDrawing() {
        // clear foreground bitmap
        if ( needsSnapshot ) {

                // The history is emptied first so a later undo cannot replay old strokes onto the
                // new blank bitmap.
                history.clear();

                // Without the saved base, later undo and redo start from a blank bitmap rather
                // than from an image loaded with setForeBitmap.
                if ( savedForeBitmap != null ) {
                        savedForeBitmap.recycle();
                        savedForeBitmap = null;
                }

                createForeBitmap( bitmapWidth, bitmapHeight );

                invalidate();

                dirty         = true;
                needsSnapshot = false;

        }
    }  

    //
    // Drawing related
    //
    public Bitmap getBkBitmap() {
        return bkBitmap;
    }

    public SketchPadListener getCallback() {
        return callback;
    }

    /**
     * Captures the view as rendered, so unlike getForeBitmap the result includes the background
     * color, the background bitmap and any live pen stroke. The cache bitmap belongs to the view,
     * hence the copy.
     */
    public Bitmap getCanvasSnapshot() {
        this.setDrawingCacheEnabled( true );
        this.buildDrawingCache( true );

        Bitmap bitmap = getDrawingCache( true );
        if ( bitmap == null ) {
        	Log.d("sketchpad", "getCanvasSnapshot getDrawingCache == null");
        }
        return BitmapUtil.copy( bitmap );
    }

    // returns a reference to the internal foreground bitmap
    // in order to actually save a snapshot of the foreground
    // bmp will need to make a copy of it.
    public Bitmap getForeBitmap() {
        return foreBitmap;
    }        

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void recycleBitmaps() {
        recycleBitmap( foreBitmap ); 
        recycleBitmap( savedForeBitmap );   
        recycleBitmap( bkBitmap );
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    protected void onDraw( Canvas canvas ) {        
        // set the background color canvas
	    canvas.drawColor( bkColor );

        // background bitmap is not managed
        // it is set and recycled from outside
        if ( bkBitmap != null ) {
        	
        	// Only a background larger than the view in both dimensions is scaled to fill the
        	// view.
        	if( bkBitmap.getHeight() > getHeight() && bkBitmap.getWidth() > getWidth() )
        	{
        		RectF dst = new RectF(getLeft(), getTop(), getRight(), getBottom());
        		Rect src = new Rect(0,0, bkBitmap.getWidth(), bkBitmap.getHeight());
        		canvas.drawBitmap( bkBitmap,  src, dst, paint );
        	}
        	else
        	{
	        	// Otherwise the background is centered using integer halves: a 300 px tall bitmap
	        	// with a view bottom of 800 gets dy = 400 - 150 = 250. If it is larger in only one
	        	// dimension, an offset goes negative and the bitmap is drawn at the top-left
	        	// corner instead.
	        	float dy = getBottom()/ 2 - bkBitmap.getHeight()/ 2;
	            float dx = getRight()/ 2 - bkBitmap.getWidth() / 2;
	            if( dy < 0f || dx < 0f )
	                canvas.drawBitmap( bkBitmap, 0f, 0f, paint );
	            else
	                canvas.drawBitmap( bkBitmap, dx, dy, paint );
        	}
        }

        // draw the foreground
        if ( foreBitmap != null ) {
            // The foreground is drawn unscaled at the origin, so its pixels line up with touch
            // coordinates.
            canvas.drawBitmap( foreBitmap, 0f, 0f, paint );
        }

        // draw the pen curve
        if ( currentStroke != null &&
             STROKE_TYPE_ERASER != strokeType &&
             !strokeComplete ) {

            // Pen strokes are previewed here on each frame until touch-up; eraser strokes are
            // skipped because moves already draw them into foreBitmap.
            currentStroke.draw( canvas );
        }
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged( w, h, oldw, oldh );

        // resizeBitmap runs before the assignments below so it can still compare against the old
        // size. The size is then recorded even while locked, and the lock is released after this
        // single event.
        if ( !bitmapSizeLocked ) {
            resizeBitmap( w, h );
        }
        
        bitmapWidth  = w;
        bitmapHeight = h;

        bitmapSizeLocked = false;
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
    	
        // Listener notifications come before, and independently of, drawing, so they fire even
        // while drawing is turned off by setDrawStrokeEnable or setIsCanDraw.
        if ( callback != null ) {
            int action = event.getAction();
            if ( action == MotionEvent.ACTION_DOWN ) {
                callback.onTouchDown( this, event );
            }
            else if ( MotionEvent.ACTION_UP == action ) {
                callback.onTouchUp( this, event );
            }            
        }

        if ( drawStrokeEnabled && canDraw ) {            
            strokeComplete = false;

            switch( event.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch-down builds a new stroke object from the current type, color and
                    // size, so setStrokeColor and setSizeForType take effect at the next down.
                    // MOVE and UP rely on the stroke created here.
                    setStrokeType( strokeType );
                    currentStroke.touchDown( event.getX(), event.getY() );
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    strokeComplete = true;

                    // The stroke is stored before touchUp completes it, and only if it already has
                    // content; undo later replays this same object.
                    if ( currentStroke.hasContent() ) {
                        history.addStroke( currentStroke );
                    }
                    currentStroke.touchUp( event.getX(), event.getY() );
                    // Drawing the finished stroke through the shared canvas is what makes it
                    // persist in foreBitmap; onDraw stops previewing it now that strokeComplete is
                    // true.
                    currentStroke.draw( canvas );
                    invalidate();
                    dirty         = true;
                    needsSnapshot = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentStroke.touchMove( event.getX(), event.getY() );
                    // An eraser has to change the bitmap's pixels, so it is applied on every move
                    // rather than previewed.
                    if ( STROKE_TYPE_ERASER == strokeType ) {
                        currentStroke.draw( canvas );
                    }                    

                    invalidate();
                    dirty         = true;
                    needsSnapshot = true;
                    break;            
            }
        }	    

        // Returning true keeps the rest of the gesture coming to this view even when drawing is
        // off.
        return true;
    }

    public void setBkBitmap( Bitmap bitmap ) {        
        // Only references are compared and the bitmap is stored as given, so the caller's bitmap
        // must stay valid while it is shown.
        if ( bkBitmap != bitmap ) {            
            bkBitmap = bitmap;
            invalidate();    
        }
    }

    public void setBkColor( int color ) {
        if ( bkColor != color ) {
            bkColor = color;
            invalidate();
        }
    }

    public void setCallback( SketchPadListener callback ) {
        this.callback = callback;
    }

    public void setDrawStrokeEnable( boolean enable ) {
        this.drawStrokeEnabled = enable;
    }

    /**
     * Null and the bitmap already in use are both ignored.
     */
    public void setForeBitmap( Bitmap bitmap ) {
        if ( bitmap == foreBitmap ) {
            return;
        }

        if ( bitmap == null ) {
            return;
        }

        // recycle the foreground bmp
        // which is managed by the view
        if ( foreBitmap != null ) {
            foreBitmap.recycle();
            System.gc();
        }

        // recycle the saveForeBitmap
        // which is managed by the view
        if ( savedForeBitmap != null ) {
            savedForeBitmap.recycle();
            System.gc();
        }        

        // prevent the view size change events
        // from setting a new bitmap size
        bitmapSizeLocked = true;
        // Two copies are kept: savedForeBitmap stays unchanged as the undo base, and foreBitmap
        // receives new strokes.
        savedForeBitmap  = BitmapUtil.copy( bitmap );
        foreBitmap       = BitmapUtil.copy( bitmap );
        

        // now we are stroking on foreground
        // bitmap with live data
        if ( foreBitmap != null && canvas != null ) {
            canvas.setBitmap( foreBitmap );
        }

        // Lets clearDrawing act on the loaded image.
        needsSnapshot = true;
        
        invalidate();
    }
    
    public void setIsCanDraw( boolean canDraw ) {
        this.canDraw = canDraw;
    }

    public void setStrokeColor( int color ) {
        strokeColor = color;
    }

    /**
     * An unknown type leaves currentStroke as it was but still stores the type.
     */
    public void setStrokeType( int type ) {
        switch ( type ) {
            case STROKE_TYPE_PEN:
                currentStroke = new PenStroke( strokeSize, strokeColor );    
                break;

            case STROKE_TYPE_ERASER:
                currentStroke = new EraserStroke( eraserSize );
                break;
        }

        strokeType = type;
    }


    /**
     * Undo and redo use this to restore the base: the old foreground is recycled and replaced by a
     * copy, so the saved base itself is never drawn on.
     */
    protected void setTempForeBitmap( Bitmap bitmap ) {
        if ( bitmap != null ) { 
            if ( foreBitmap != null ) {
                foreBitmap.recycle();    
            }
            
            foreBitmap = BitmapUtil.copy( bitmap );

            if ( foreBitmap != null && canvas != null ) {
                canvas.setBitmap( foreBitmap );

                invalidate();
            }
        }
    }

    @Override
    public void saveDrawing() {
    }
    
    //
    // Undo-Redo Stacks
    //
    public class StrokeHistory {
        private int undoLimit = 0;
        private SketchPadView view = null;

        /**
         * Both stacks hold finished stroke objects with the newest last, and each stroke must
         * redraw itself identically when replayed.
         */
        private ArrayList<PenTool> undoStack = new ArrayList<PenTool>();
        private ArrayList<PenTool> redoStack = new ArrayList<PenTool>();

        // contains strokes that are committed to the saved fore bitmap
        // as a result of reaching the undolimit
        private ArrayList<PenTool> committedStrokes = new ArrayList<PenTool>();       

        public StrokeHistory( SketchPadView view, int limit ) {
            this.view  = view;
            undoLimit  = limit;
        }

        public void clear() {
            redoStack.clear();
            undoStack.clear();
            committedStrokes.clear();
        }

        /**
         * Null strokes are ignored. With the limit of 20, adding the 21st stroke moves the first
         * into committedStrokes and leaves 20 undoable; a limit of 0 or less keeps every stroke
         * undoable.
         */
        public void addStroke( PenTool stroke ) {
            if ( stroke != null ) {
                if ( undoStack.size() == undoLimit && undoLimit > 0 ) {
                    // lock in the steps we cannot undo anymore
                    PenTool oldStroke = undoStack.get(0);

                    committedStrokes.add( oldStroke );
                    undoStack.remove(0);
                }

                undoStack.add( stroke );
            }    
        }

        // when an undo is invoked, the system renders the saved foreground
        // bitmap, then it executes the undo-stack items.
        public void undo() {
            // Undo erases no pixels directly; it rebuilds the foreground from the base, then the
            // committed strokes, then the remaining undo stack, so its cost grows with the number
            // of strokes kept.
            if ( canUndo() && view != null ) {
                // add the stroke to the redo-stack
                PenTool cmd = undoStack.get(undoStack.size()-1);
                redoStack.add( cmd );

                // delete from the undo-stack
                undoStack.remove( undoStack.size()-1 );

                if ( savedForeBitmap != null ) {                    
                    view.setTempForeBitmap( view.savedForeBitmap );
                } else {
                    view.createForeBitmap( view.bitmapWidth, view.bitmapHeight );    
                }

                Canvas canvas = view.canvas;
                for ( PenTool stroke : committedStrokes ) {
                    stroke.draw( canvas );    
                }                

                for ( PenTool stroke : undoStack ) {
                    stroke.draw( canvas );
                }                

                view.invalidate();
            }
        }

        /**
         * Redo mirrors undo: the stroke moves back onto the undo stack and the same full rebuild
         * replays it in order.
         */
        public void redo() {
            if ( canRedo() && view != null ) {
                // add the stroke to the undo-stack
                PenTool cmd = redoStack.get(redoStack.size()-1);
                undoStack.add( cmd );

                // delete from the redo-stack
                redoStack.remove( redoStack.size()-1 ); 

                if ( savedForeBitmap != null ) {
                    view.setTempForeBitmap( view.savedForeBitmap );    
                } else {
                    view.createForeBitmap( view.bitmapWidth, view.bitmapHeight );    
                }

                Canvas canvas = view.canvas;
                for ( PenTool stroke : committedStrokes ) {
                    stroke.draw( canvas );    
                }                

                for ( PenTool stroke : undoStack ) {
                    stroke.draw( canvas );
                }                

                view.invalidate();
            }
        }

        public boolean canUndo() {
            return undoStack.size() > 0;
        }

        public boolean canRedo() {
            return redoStack.size() > 0;
        }        
    }
}
