/*
 * Static helpers for resources, view visibility, view-model requests and event tracking. The
 * resource helpers read the global AppGlobals.application, which must be set before any of them
 * runs; while it is null they throw UninitializedPropertyAccessException naming application.
 * Tracking always goes from trackEvent or trackEventWithParam into trackEventWithParams and then
 * runCatching. So a failing TrackEventAction is handed to the ignoring exception action and
 * logged, and never reaches the caller. The int mask arguments swap in defaults, bit by bit, for
 * the caller's values.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renvozo.dacommon.ext.TryWithIgnoreException;
import com.renvozo.dacommon.ext.ViewModelKt;
import com.renvozo.dacommon.mvvm.viewmodel.BaseViewModel;
import com.renvozo.dacommon.statistics.TrackEventAction;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import app.sdk.core.AppGlobals;
import app.sdk.core.ServiceLocator;

public final class CommonUtilKt {
    /**
     * Renders a drawable resource at its intrinsic size into a new ARGB_8888 bitmap. A drawable
     * with no intrinsic size reports -1, and Bitmap.createBitmap rejects sizes of zero or less, so
     * such a resource throws IllegalArgumentException.
     */
    public static final Bitmap drawableToBitmap(int resId) {
        Context context = AppGlobals.application;
        if (context != null) {
            Drawable drawable = context.getDrawable(resId);
            Intrinsics.checkNotNull(drawable);
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Drawables start with empty bounds and would draw nothing, so the bounds are first
            // stretched over the whole bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        Intrinsics.throwUninitializedPropertyAccessException("application");
        throw null;
    }

    public static final int getColorRes(int resId) {
        Application application = AppGlobals.application;
        if (application != null) {
            // The null theme means theme attributes inside the color resource are not resolved.
            return application.getResources().getColor(resId, null);
        }
        Intrinsics.throwUninitializedPropertyAccessException("application");
        throw null;
    }

    /**
     * Returns the size in pixels scaled by screen density: 8dp on a density 2.0 screen gives
     * 16.0f. Falls back to 0.0f when resources are null.
     */
    public static final float getDimenRes(int resId) {
        Application application = AppGlobals.application;
        Float f = null;
        if (application != null) {
            Resources resources = application.getResources();
            if (resources != null) {
                f = Float.valueOf(resources.getDimension(resId));
            }
            if (f == null) {
                return 0.0f;
            }
            return f.floatValue();
        }
        Intrinsics.throwUninitializedPropertyAccessException("application");
        throw null;
    }

    /**
     * Falls back to the empty string when resources or the looked-up string are null.
     */
    public static final String getStringRes(int resId) {
        String string;
        Application application = AppGlobals.application;
        if (application != null) {
            Resources resources = application.getResources();
            String result = "";
            if (resources != null && (string = resources.getString(resId)) != null) {
                result = string;
            }
            return result;
        }
        Intrinsics.throwUninitializedPropertyAccessException("application");
        throw null;
    }

    public static final void hide(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // GONE also takes the view out of layout; show and visible both undo it the same way.
        view.setVisibility(View.GONE);
    }

    @SuppressLint({"MissingPermission"})
    public static final void launchVmRequest(BaseViewModel baseViewModel, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> request, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkNotNullParameter(baseViewModel, "<this>");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(onError, "onError");
        // Adds only the Kotlin null checks; ViewModelKt.launchVmRequest does the launching and
        // error handling.
        ViewModelKt.launchVmRequest(baseViewModel, request, onError);
    }

    public static final void show(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setVisibility(View.VISIBLE);
    }

    public static final void visible(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setVisibility(View.VISIBLE);
    }

    public static void trackEventWithParams(String eventName, HashMap params, int type, int mask) {
        // With the 4 bit set, 0 replaces the type argument. trackEvent and trackEventWithParam
        // both pass mask 4, so their type is always 0.
        if ((mask & 4) != 0) {
            type = 0;
        }
        Intrinsics.checkNotNullParameter(params, "params");
        // Mask 1 makes runCatching use its default exception action, so the null passed here is
        // never checked.
        runCatching(null, new TrackEventAction(eventName, params, type), 1);
    }

    // Bit 0 of mask selects the default exception action.
    public static void runCatching(Function1 exceptionAction, Function0 action, int mask) {
        if ((mask & 1) != 0) {
            exceptionAction = TryWithIgnoreException.INSTANCE;
        }
        // Without bit 0 the caller must pass a non-null exceptionAction, or this check throws.
        Intrinsics.checkNotNullParameter(exceptionAction, "exceptionAction");
        Intrinsics.checkNotNullParameter(action, "action");
        try {
            // Only Exception is caught, so Errors propagate. If exceptionAction itself throws,
            // logError is skipped.
            action.invoke();
        } catch (Exception e) {
            exceptionAction.invoke(e);
            ServiceLocator.logError(e);
        }
    }

    public static final void trackEvent(String eventName) {
        trackEventWithParams(eventName, new HashMap(), 0, 4);
    }

    public static final void trackEventWithParam(String eventName, String paramKey, String paramValue) {
        Intrinsics.checkNotNullParameter(paramKey, "paramKey");
        Intrinsics.checkNotNullParameter(paramValue, "paramValue");
        HashMap hashMap = new HashMap();
        hashMap.put(paramKey, paramValue);
        trackEventWithParams(eventName, hashMap, 0, 4);
    }
}
