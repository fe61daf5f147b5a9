package app.util;

import android.content.Context;
import android.util.TypedValue;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayUtils {
    /**
     * The value is in dp (TypedValue.COMPLEX_UNIT_DIP); the result is truncated toward zero, so
     * 1.5 px gives 1.
     */
    public static final int dpToPx(float f, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources().getDisplayMetrics());
    }

    // Formats milliseconds as mm:ss, or hh:mm:ss from one hour on; anything under a second shows as 00:01
    public static final String formatDuration(long millis) {
        String s;
        if (millis == 0L) {
            s = "00:00";
        } else if (millis < 1000L) {
            s = "00:01";
        } else {
            // Adding 500 rounds to the nearest second: 1499 ms gives 1, 1500 ms gives 2.
            long seconds = (millis + 500) / 1000;
            // From 3600 seconds on, hours are shown; 3725 seconds gives 01:02:05.
            if (seconds >= 3600L) {
                Object[] args = new Object[3];
                args[0] = seconds / 3600;
                long sixty = 60;
                args[1] = seconds / sixty % sixty;
                args[2] = seconds % sixty;
                s = String.format("%02d:%02d:%02d", Arrays.copyOf(args, 3));
            } else {
                Object[] args = new Object[2];
                long sixty = 60;
                // The % sixty only matters above one hour, which this branch never reaches.
                args[0] = seconds / sixty % sixty;
                args[1] = seconds % sixty;
                s = String.format("%02d:%02d", Arrays.copyOf(args, 2));
            }
            Intrinsics.checkNotNullExpressionValue(s, "format(this, *args)");
        }
        return s;
    }
}
