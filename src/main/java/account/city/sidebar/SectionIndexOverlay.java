/*
 * Drives the fade-in, hold and fade-out of a section index drawn over a list, and maps touch
 * positions to section indexes. setState moves between four states and schedules ticks on
 * FadeHandler. Each tick changes alpha, invalidates the list so it redraws, and reschedules
 * itself. Section names are read once from the adapter at construction, and sectionBounds must be
 * assigned before isInside or sectionIndexAt is called.
 */
package account.city.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.lang.ref.WeakReference;

import account.internal.AccountConfigs;
import com.renvozo.account.util.CommonUtils;

public class SectionIndexOverlay {

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_SHOWING = 1;
    public static final int STATE_SHOWN = 2;
    public static final int STATE_HIDING = 3;

    /**
     * Holds the overlay weakly, so pending fade messages do not keep it alive; a tick that arrives
     * after it is collected does nothing.
     */
    public static class FadeHandler extends Handler {
        public final WeakReference<SectionIndexOverlay> owner;

        public FadeHandler(SectionIndexOverlay outer) {
            this.owner = new WeakReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            SectionIndexOverlay overlay = owner.get();
            if (overlay == null) return;

            switch (overlay.state) {
                case STATE_SHOWING:
                    // Fade in effect
                    overlay.alpha += (1.0 - overlay.alpha) * .2;
                    if (overlay.alpha > .9) {
                        overlay.alpha = 1;
                        // setState clears pending ticks, but scheduleFade below queues one more,
                        // so the next tick runs the SHOWN case and starts hiding.
                        overlay.setState(STATE_SHOWN);
                    }
                    overlay.listView.invalidate();
                    overlay.scheduleFade(10);
                    break;

                case STATE_SHOWN:
                    // Fade out after three seconds
                    overlay.setState(STATE_HIDING);
                    break;

                case STATE_HIDING:
                    // Fade out effect
                    overlay.alpha -= overlay.alpha * .2;
                    if (overlay.alpha < .1) {
                        overlay.alpha = 0;
                        overlay.setState(STATE_HIDDEN);
                    }
                    overlay.listView.invalidate();
                    overlay.scheduleFade(10);
                    break;
            }
        }
    }

    // Setup
    public final float density;
    public final float scaledDensity;

    // View
    public final ListView listView;

    // State
    public int state = STATE_HIDDEN;
    public RectF sectionBounds;
    public int selectedIndex = -1;
    public boolean visible = false;
    public SectionIndexer indexer = null;
    public String[] sections = null;
    public final float letterHeight;
    public final float padding;
    public final float spacing;
    public final boolean expandable;

    public int pendingIndex;
    public int lastTouchIndex;
    public final Handler fadeHandler = new FadeHandler(this);
    public float alpha;


    /*
    CONSTRUCTORS
     */
    public SectionIndexOverlay(Context appContext, ListView listView, boolean expandable) {
        density = appContext.getResources().getDisplayMetrics().density;
        scaledDensity = appContext.getResources().getDisplayMetrics().scaledDensity;

        this.listView = listView;
        // With expandable true the list must be an ExpandableListView. If the adapter is not a
        // SectionIndexer, indexer and sections stay null and sectionIndexAt returns 0. getSections
        // must return a String[] at runtime for the cast to succeed.
        if (expandable) {
            ExpandableListAdapter la = ((ExpandableListView) listView).getExpandableListAdapter();
            if (la instanceof SectionIndexer) {
                this.indexer = (SectionIndexer) la;
                this.sections = (String[]) this.indexer.getSections();
            }
        } else {
            ListAdapter la = listView.getAdapter();
            if (la instanceof SectionIndexer) {
                this.indexer = (SectionIndexer) la;
                this.sections = (String[]) indexer.getSections();
            }
        }

        // Converts dp to pixels: at density 2 the letter height is 32, the padding 12 and the
        // spacing 10.
        letterHeight = density * 16;
        padding = density * 6;
        spacing = density * 5;

        this.expandable = expandable;
    }


    public final int getHighlightColor() {
        int titleBarColor = AccountConfigs.getTitleBarColor();
        // Only a positive configured value is used; zero or a negative value falls back to the
        // fixed color.
        if (titleBarColor > 0) {
            return CommonUtils.getColor2(titleBarColor);
        }
        return Color.parseColor("#747ed6");
    }

    public final boolean isInside(float x, float y) {
        // There is no right-edge check, so any point at or right of the left edge, within the
        // vertical span, counts as inside.
        return x >= this.sectionBounds.left && y >= this.sectionBounds.top && y <= this.sectionBounds.top + this.sectionBounds.height();
    }

    public final void scheduleFade(long delayMillis) {
        // Removing queued what=0 messages first keeps at most one fade tick pending.
        fadeHandler.removeMessages(0);
        fadeHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delayMillis);
    }

    public final int sectionIndexAt(float y) {
        if (sections == null || sections.length == 0) {
            return 0;
        } else if (y < sectionBounds.top + padding) {
            return 0;
        } else if (y >= sectionBounds.top + sectionBounds.height() - padding) {
            return sections.length - 1;
        } else {
            // Padding is cut from both ends and the rest is split evenly. Example: top 100, height
            // 424, padding 12 and 26 sections give 400/26 ≈ 15.38 px per section, so y 200 gives
            // 88/15.38 ≈ 5.7, which is index 5.
            return (int) ((y - sectionBounds.top - padding) / ((sectionBounds.height() - padding * 2) / sections.length));
        }
    }

    public final void setState(int newState) {
        // Values outside STATE_HIDDEN..STATE_HIDING are ignored and leave the state unchanged.
        if (newState < 0 || newState > 3) {
            return;
        }
        state = newState;

        switch (state) {
            case STATE_HIDDEN:
                fadeHandler.removeMessages(0);
                break;

            case STATE_SHOWING:
                alpha = 0;
                scheduleFade(0);
                break;

            case STATE_SHOWN:
                fadeHandler.removeMessages(0);
                break;

            case STATE_HIDING:
                alpha = 1;
                scheduleFade(3000);
                break;
        }
    }
}
