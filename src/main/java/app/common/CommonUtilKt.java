package app.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renvozo.dacommon.ext.ExceptionKt$tryWith$1;
import com.renvozo.dacommon.ext.ViewModelKt$launchVmRequest$2;
import com.renvozo.dacommon.mvvm.viewmodel.BaseViewModel;
import com.renvozo.dacommon.statistics.StatisticsKt$trackEvent$1;

import java.util.HashMap;

import k.h.b.e;

import m.n.c;
import m.p.a.l_2;
import m.p.a.p_2;
import m.p.b.o_2;

import n.a.d0;

import app.sdk.core.ServiceLocator;
import app.sdk.core.AppGlobals;
import app.webview.CoroutineLauncher;

public final class CommonUtilKt {
    public static final Bitmap drawableToBitmap(int resId) {
        Context context = AppGlobals.application;
        if (context != null) {
            Object obj = k.h.c.a.a_4;
            Drawable drawable = context.getDrawable(resId);
            o_2.c(drawable);
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        o_2.n("application");
        throw null;
    }

    public static final int getColorRes(int resId) {
        Application application = AppGlobals.application;
        if (application != null) {
            return application.getResources().getColor(resId, null);
        }
        o_2.n("application");
        throw null;
    }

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
        o_2.n("application");
        throw null;
    }

    public static final String getStringRes(int resId) {
        String string;
        Application application = AppGlobals.application;
        if (application != null) {
            Resources resources = application.getResources();
            String str = "";
            if (resources != null && (string = resources.getString(resId)) != null) {
                str = string;
            }
            return str;
        }
        o_2.n("application");
        throw null;
    }

    public static final void hide(View view) {
        o_2.e(view, "<this>");
        view.setVisibility(8);
    }

    @SuppressLint({"MissingPermission"})
    public static final void launchVmRequest(BaseViewModel baseViewModel, p_2<? super d0, ? super c<? super m.l_2>, ? extends Object> request, l_2<? super Throwable, m.l_2> onError) {
        o_2.e(baseViewModel, "<this>");
        o_2.e(request, "request");
        o_2.e(onError, "onError");
        CoroutineLauncher.launch(e.A(baseViewModel), null, null, new ViewModelKt$launchVmRequest$2(request, onError, null), 3, null);
    }

    public static final void show(View view) {
        o_2.e(view, "<this>");
        view.setVisibility(0);
    }

    public static void trackEventWithParams(String eventName, HashMap params, int type, int mask) {
        if ((mask & 4) != 0) {
            type = 0;
        }
        o_2.e(params, "params");
        runCatching(null, new StatisticsKt$trackEvent$1(eventName, params, type), 1);
    }

    // Bit 0 of mask selects the default exception action.
    public static void runCatching(l_2 exceptionAction, m.p.a.a action, int mask) {
        if ((mask & 1) != 0) {
            exceptionAction = ExceptionKt$tryWith$1.INSTANCE;
        }
        o_2.e(exceptionAction, "exceptionAction");
        o_2.e(action, "action");
        try {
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
        o_2.e(paramKey, "paramKey");
        o_2.e(paramValue, "paramValue");
        HashMap hashMap = new HashMap();
        hashMap.put(paramKey, paramValue);
        trackEventWithParams(eventName, hashMap, 0, 4);
    }
}
