package com.braretia.heartrate.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a filled wedge that starts at the top and sweeps clockwise in proportion to progress.
 */
public class ArcView extends View {

	  /**
	   * The arc starts at the top of the view - 270 degrees.
	   * We define the start angle in a reusable data member.
	   */
	  private float mStart = 270f;
	  
	  /**
	   * Defines the sweep of the arc we draw in degrees.
	   */
	  private float mSweep;
	  
	  /**
	   * A rectangle that defines an area of the view in which Android will draw
	   * the outline of an oval, and paint the interior of the oval with the brush
	   * that is passed to it.
	   * We define the rectangle as 0, 0 for upper-left x, y coordinates and the
	   * view's width, height for lower-right x, y coordinates.
	   */
	  private RectF mOval;
	  
	  
	  private Paint mPaint;

		boolean hide = false;
	  
	  /**
	   * The constructor for the ArcView
	   * @param context
	   * @param attrs The attributes
	   */
	  public ArcView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    
	    mPaint = new Paint();

	    mPaint.setAntiAlias(true);
	    mPaint.setStyle(Paint.Style.FILL);

	    attrs.getStyleAttribute();
	  }
	  
	  
	  /**
	   * Is used during layout to specify the size of this view
	   */
	  @Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	  {
	    final int specWidth = measure(widthMeasureSpec);
	    final int specHeight = measure(heightMeasureSpec);
		// Keeps the view square by using the smaller of the two measured sizes.
		final int chosenDimension = Math.min(specWidth, specHeight);
	    setMeasuredDimension(chosenDimension, chosenDimension);
	  }
	  
	  /**
	   * Determines one dimension of this view
	   * @param measureSpec A measureSpec packed into an int
	   * @return The size of the view, honoring constraints from measureSpec
	   */
	  private int measure(int measureSpec)
	  {
	    // Used only for UNSPECIFIED. EXACTLY and AT_MOST both take the spec size.
	    int result = 50;

	    // Decode the measurement specifications.
	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec);

	    if (specMode == MeasureSpec.EXACTLY)
	    {
	      // We were told how big to be
	      result = specSize;
	    }
	    else if (specMode == MeasureSpec.AT_MOST)
	    {
	      // The child can be as large as it wants up to the specified size.
	      result = specSize;
	    }
	    return result;
	  }
	  	
	  public void setProgress(long current, int color, boolean hide){
		  
		  // Hiding redraws only on the change from shown to hidden.
		  if (hide) {
			if (!this.hide){
				this.hide = hide;
				this.invalidate();
			}
		} else {

			// The oval is rebuilt from the current size on every update, so it follows layout
			// changes.
			mOval = new RectF(0, 0, this.getWidth(), this.getHeight());

			mPaint.setColor(color);

			// A current of 5500 maps to 360 degrees, so 2750 gives 180. The cast truncates to
			// whole degrees.
			mSweep = (int) (current / 5500.0 * 360);
			this.hide = hide;
			if (mSweep < 370) {
				this.invalidate();
			}
		}
	  }
	  
	  
	  
	  @Override
	  protected void onDraw(Canvas canvas) {
			// At 360 degrees or more nothing is drawn, so a completed sweep leaves the view empty.
			if (!hide && mOval != null && mSweep < 360){
				canvas.drawArc(mOval, mStart, mSweep, true, mPaint);
			}
	  }

}
