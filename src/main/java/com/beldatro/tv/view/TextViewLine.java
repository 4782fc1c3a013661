/*
 * View that draws one line of text and, when Selected is true, a colored underline beneath it. A
 * one-shot global layout listener derives the text size and the start and end positions from the
 * measured size. draw reads these values, so textSize stays zero until the first layout.
 */
package com.beldatro.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.beldatro.tv.R;

public class TextViewLine extends View {
	private String mText = "全部";  // Default Text

	private int textSize;
	private int viewWidth;
	private int viewHeight;
	private float tabDistance;
	private float startOffset;
	private float drawStartX;
	private float drawEndX;
	public boolean Selected = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int textColorSelected ;
	private int textColor;
	public TextViewLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#eeeeee"));
		ViewTreeObserver vto2 = this.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				TextViewLine.this.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				// Now you can get the width and height from content view
				viewWidth = TextViewLine.this.getMeasuredWidth();
				viewHeight = TextViewLine.this.getMeasuredHeight();
				// For example, height 50 gives text size 20, and width 300 gives tabDistance 20
				// through integer division, so startOffset is 10.
				textSize =(viewHeight*8/20);// base on the height
				tabDistance = viewWidth/15; 
				startOffset = tabDistance/2;  // Initial start offset 
				paint.setStrokeWidth(10);
				// With two characters at size 20, the span ends at 10 + 40 = 50.
				float endOffset = startOffset + measureTextLength(mText);
				drawStartX = startOffset;
				drawEndX = endOffset;
			}
		});
		
		textColorSelected = getResources().getColor(R.color.bluelight);
		textColor = getResources().getColor(R.color.gray);
	}  
	
	/**
	 * Replaces only the drawn text; the underline span keeps the values computed at the first
	 * layout.
	 */
	public void setText(String text){
		this.mText = text;
	}
 

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		paint.setTextSize(textSize);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		if(Selected){     // If selected, use bright color
			paint.setColor(textColorSelected);
			canvas.drawLine(drawStartX-tabDistance/3, viewHeight, drawEndX+tabDistance/3, viewHeight, paint);
		}else{      // In other situation,  use gray color 
			paint.setColor(textColor);
		}
		// For height 50 and size 20, the baseline is (50-20)/2+20-5 = 30.
		canvas.drawText(mText, drawStartX, (viewHeight-textSize)/2+textSize-5, paint);
	} 
	
	/**
	 * Estimates the width as one text size per character instead of measuring glyphs.
	 */
	public int measureTextLength(String title){
		return textSize * title.length();
	}
	 
}
