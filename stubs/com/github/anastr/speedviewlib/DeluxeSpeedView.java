package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the speedviewlib gauge, which no registry here serves. It has only the members the
 * app calls: it keeps a maximum and a speed held within 0..max, and draws a plain dial with a
 * needle at speed/max of a 270 degree arc.
 */
public class DeluxeSpeedView extends View {
    private float maxSpeed = 100;
    private float speed;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DeluxeSpeedView(Context context) {
        super(context);
    }

    public DeluxeSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        speedTo(speed);
    }

    /**
     * This stub sets the needle at once, while the library's speedTo animates the move.
     */
    public void speedTo(float speed) {
        this.speed = Math.max(0, Math.min(speed, maxSpeed));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        double angle = Math.toRadians(135 + 270 * speed / maxSpeed);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(radius / 15);
        canvas.drawLine(cx, cy, cx + (float) (0.85 * radius * Math.cos(angle)),
                cy + (float) (0.85 * radius * Math.sin(angle)), paint);
    }
}
