/*
 * Shows two subscription dialogs on a bare FragmentActivity and drives their buttons.
 * RetainAlertDialog is built with image resources and a click listener; RightInfoDialog is built
 * from UserRightsInfoData that Gson parses from JSON. Each test idles the main looper after show()
 * so the dialog's views are filled in before they are read.
 */
package com.renvozo.library.mtsubxml.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renvozo.dreamavatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import app.data.model.UserRightsInfoData;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionPopupsTest {

    @Test
    public void retainOfferDialog_positiveButtonReachesThePayListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Holds the which value the listener receives. It starts at 0, so the -1 assertion proves
        // the listener ran.
        AtomicInteger which = new AtomicInteger();
        RetainAlertDialog dialog = new RetainAlertDialog(activity, R.style.mtsub_default_theme,
                Arrays.asList(R.drawable.account_question_mark_circle, R.drawable.accountsdk_default_head_ic),
                (d, w) -> which.set(w));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.mtsub_vip__vip_sub_retain),
                ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        RecyclerView images = dialog.findViewById(R.id.retain_dialog_rv);
        // The adapter reports Integer.MAX_VALUE items even though only two images are given.
        assertEquals(Integer.MAX_VALUE, images.getAdapter().getItemCount());

        dialog.findViewById(R.id.btn_positive).performClick();
        // -1 is the value of DialogInterface.BUTTON_POSITIVE, and the click also dismisses the
        // dialog.
        assertEquals(-1, which.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rightsInfoDialog_showsRightsFromTheServerAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The JSON has two tips, and the second one, "Tip two", is expected in the second tips
        // view.
        UserRightsInfoData rights = new Gson().fromJson("{\"main_title\":\"Your rights\","
                + "\"sub_title\":\"Renews monthly\",\"show_tips\":[\"Tip one\",\"Tip two\"],"
                + "\"show_items\":[{\"key\":\"Exports\",\"value\":\"Save 30% now\",\"light_words\":\"30%\"}]}",
                UserRightsInfoData.class);
        RightInfoDialog dialog = new RightInfoDialog(activity, R.style.mtsub_default_theme, rights);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Your rights", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("Tip two", ((TextView) dialog.findViewById(R.id.mtsub_vip__rights_info_tv2)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.rights_info_dialog_rv);
        // RecyclerView creates children only once it is laid out, so measuring it and laying it
        // out in a 600 by 600 box is needed before getChildAt(0) returns a row.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        TextView value = list.getChildAt(0).findViewById(R.id.mtsub_vip__rights_info_item_tv2);
        Spanned text = (Spanned) value.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // light_words "30%" is coloured inside "Save 30% now": it starts at index 5 and ends
        // before index 8.
        assertEquals(5, text.getSpanStart(span));
        assertEquals(8, text.getSpanEnd(span));

        assertTrue(dialog.isShowing());
        // The submit view closes the dialog, as the final isShowing check confirms.
        dialog.findViewById(R.id.mtsub_vip__ll_vip_sub_product_submit).performClick();
        assertFalse(dialog.isShowing());
    }
}
