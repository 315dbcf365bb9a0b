/*
 * Draws a translucent circle that grows from the touch point over the view's content, then tells a
 * listener when it ends. A touch-down records the point and starts a 400 ms animator. Each
 * animator frame stores the radius and redraws, and onDraw paints the circle while the radius is
 * above zero. When the animation ends, the radius is reset before the listener is called.
 */
package ralrovex.autoearcallpickup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that answers a touch with a ripple spreading from the touch point, and calls
 * its OnRippleCompleteListener when the ripple ends. Clicks still reach its OnClickListener.
 */
public class RippleView extends RelativeLayout {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX, rippleY, radius;
    private OnRippleCompleteListener onRippleCompleteListener;

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, so without this the ripple circle would never be
        // painted.
        setWillNotDraw(false);
        // Black at alpha 0x40 (64 of 255), so the content underneath stays visible through the
        // circle.
        paint.setColor(0x40000000);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        onRippleCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rippleX = event.getX();
            rippleY = event.getY();
            // The final radius is the view's diagonal, so the circle reaches every corner wherever
            // the touch lands; a 300x400 view grows to 500.
            ValueAnimator ripple = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
            ripple.setDuration(400);
            ripple.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    radius = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            ripple.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared before the listener runs, so the circle is already gone when the
                    // listener acts.
                    radius = 0;
                    invalidate();
                    if (onRippleCompleteListener != null) {
                        onRippleCompleteListener.onComplete(RippleView.this);
                    }
                }
            });
            ripple.start();
        }
        // Only a touch-down starts a ripple, and every event still goes to RelativeLayout, so
        // click handling works as before.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is 0 between ripples, so nothing extra is drawn then.
        if (radius > 0) {
            canvas.drawCircle(rippleX, rippleY, radius, paint);
        }
    }
}
