// Stand-in for ImageSpeedometer of the SpeedView library (com.github.anastr:speedviewlib), which no registry serves here:
// a dial image with a needle drawn at the speed it was sent to.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.anastr.speedviewlib.components.Indicators.Indicator;

public class ImageSpeedometer extends View
{
    private static final float MAX_SPEED = 100;
    private Drawable imageSpeedometer;
    private Indicator.Indicators indicator;
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float speed;

    public ImageSpeedometer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        needlePaint.setStrokeWidth(8);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setImageSpeedometer(int imageResource)
    {
        imageSpeedometer = getContext().getDrawable(imageResource);
        invalidate();
    }

    public void setSpeedTextColor(int color)
    {
        textPaint.setColor(color);
        invalidate();
    }

    public void setIndicator(Indicator.Indicators indicator)
    {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color)
    {
        needlePaint.setColor(color);
        invalidate();
    }

    public void speedTo(float speed)
    {
        this.speed = Math.max(0, Math.min(MAX_SPEED, speed));
        invalidate();
    }

    public float getSpeed()
    {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        if (imageSpeedometer != null)
        {
            imageSpeedometer.setBounds(0, 0, getWidth(), getHeight());
            imageSpeedometer.draw(canvas);
        }
        if (indicator != null)
        {
            double angle = Math.toRadians(135 + 270 * speed / MAX_SPEED);
            canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * radius * 0.8f, cy + (float) Math.sin(angle) * radius * 0.8f, needlePaint);
        }
        canvas.drawText(Math.round(speed) + "", cx, cy + radius / 2, textPaint);
    }
}
