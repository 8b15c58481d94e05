// Stand-in for the outside countdown-view library (cn.iwgang.countdownview), kept under the
// obfuscated member names the callers use (a_2, a(long), a(d)). Written for this project: a small
// working view that counts down once a second and calls its end listener at zero.
package cn.iwgang.countdownview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as text, "HH:MM:SS", or "Nd HH:MM:SS" when a day or more is left. Seconds
 * are rounded up, so 5.5 s left shows 00:00:06 and 00:00:00 appears only at the end.
 */
public class CountdownView extends TextView {

    /** Called once when a running countdown reaches zero. */
    public interface a_2 {
        void a(CountdownView view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    private a_2 endListener;
    private long endAt;
    private boolean running;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        show(0);
    }

    /**
     * Starts counting down from {@code millis}, replacing any countdown in progress. Zero or less
     * shows 00:00:00 and stops, without calling the end listener.
     */
    public void a(long millis) {
        handler.removeCallbacks(tick);
        if (millis <= 0) {
            running = false;
            show(0);
            return;
        }
        endAt = SystemClock.elapsedRealtime() + millis;
        running = true;
        update();
    }

    public void setOnCountdownEndListener(a_2 listener) {
        this.endListener = listener;
    }

    /**
     * Applies a display config: the builder's colour is the colour of the time text, the style's
     * colour is drawn as a thin rounded frame around it. Unset values leave the view as it is.
     */
    public void a(d config) {
        if (config == null) {
            return;
        }
        if (config.timeTextColor != null) {
            setTextColor(config.timeTextColor);
        }
        if (config.style != null && config.style.frameColor != null) {
            float density = getResources().getDisplayMetrics().density;
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.TRANSPARENT);
            frame.setStroke(Math.max(1, Math.round(density)), config.style.frameColor);
            frame.setCornerRadius(2 * density);
            setBackground(frame);
        }
    }

    private void update() {
        handler.removeCallbacks(tick);
        if (!running) {
            return;
        }
        long left = endAt - SystemClock.elapsedRealtime();
        if (left <= 0) {
            running = false;
            show(0);
            if (endListener != null) {
                endListener.a(this);
            }
            return;
        }
        show(left);
        // Next tick when the shown (rounded-up) second changes.
        long delay = left % 1000;
        handler.postDelayed(tick, delay == 0 ? 1000 : delay);
    }

    private void show(long millis) {
        long seconds = (millis + 999) / 1000;
        long days = seconds / 86400;
        long hours = (seconds % 86400) / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        String text = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        setText(days > 0 ? days + "d " + text : text);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop ticking while off screen; the deadline is kept.
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            update();
        }
    }
}
