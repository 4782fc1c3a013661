package com.beldatro.tv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture clipped to a circle. When Title is set (e.g. 群主, 管理员) it
 * is drawn as a small label across the bottom of the circle, on the colour ColorStr names.
 */
public class CircleImageView extends ImageView {

	/** Label drawn over the bottom of the circle; none when empty. */
	public String Title;
	/** Colour of the label band, e.g. "#FF9900"; a value that is no colour gives the default. */
	public String ColorStr;

	private static final int DEFAULT_LABEL_COLOR = 0xFFFF9900;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private final Path mClip = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	private int labelColor() {
		if (ColorStr != null && ColorStr.startsWith("#")) {
			try {
				return Color.parseColor(ColorStr);
			} catch (IllegalArgumentException e) {
				// not a colour: use the default
			}
		}
		return DEFAULT_LABEL_COLOR;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float radius = Math.min(w, h) / 2f;
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;

		Drawable drawable = getDrawable();
		Bitmap bitmap = drawable == null ? null : toBitmap(drawable);
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// centre-crop the bitmap onto the circle's square
			float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			shader.setLocalMatrix(mMatrix);
			mBitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, radius, mBitmapPaint);
		}

		if (!TextUtils.isEmpty(Title)) {
			canvas.save();
			mClip.reset();
			mClip.addCircle(cx, cy, radius, Path.Direction.CW);
			canvas.clipPath(mClip);
			float bandTop = cy + radius * 0.45f;
			mBandPaint.setColor(labelColor());
			canvas.drawRect(cx - radius, bandTop, cx + radius, cy + radius, mBandPaint);
			mTextPaint.setTextSize(Math.max(8f, (cy + radius - bandTop) * 0.6f));
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			float baseline = (bandTop + cy + radius) / 2f - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(Title, cx, baseline, mTextPaint);
			canvas.restore();
		}
	}
}
