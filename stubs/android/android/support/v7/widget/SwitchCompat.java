// Stand-in for the Android support library class android.support.v7.widget.SwitchCompat, written
// for this project: the framework Switch has the same shape.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Extends the framework Switch, unlike the support library's SwitchCompat, which extends
 * CompoundButton.
 */
public class SwitchCompat extends Switch {

    public SwitchCompat(Context context) {
        super(context);
    }

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
