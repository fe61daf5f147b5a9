/*
 * Keeps three SpmItem slots (cur, pre and dPre) for a page, plus a creation timestamp that
 * measures how long the page has been shown.
 */
package com.renvozo.dacommon.entity;

import androidx.annotation.Keep;

@Keep
public final class TrackSPM {
    private SpmItem curSpm;
    private SpmItem dPreSpm;
    private SpmItem preSpm;
    private long createAt = System.currentTimeMillis();

    public final long pageStayDuration() {
        long createdTime = this.createAt;
        // A zero timestamp gives zero. Otherwise the result is the milliseconds elapsed since
        // creation or since the last reset.
        return createdTime == 0 ? 0 : System.currentTimeMillis() - createdTime;
    }

    public final void reset() {
        // Restarts the timer and clears only the current item's area and seat. The pre and dPre
        // items are left unchanged.
        this.createAt = System.currentTimeMillis();
        SpmItem curSpm = this.curSpm;
        if (curSpm != null) {
            curSpm.reset();
        }
    }

    public final SpmItem getCurSpm() {
        return this.curSpm;
    }

    public final SpmItem getDPreSpm() {
        return this.dPreSpm;
    }

    public final SpmItem getPreSpm() {
        return this.preSpm;
    }

    public final void setCurSpm(SpmItem curSpm) {
        this.curSpm = curSpm;
    }

    public final void setDPreSpm(SpmItem dPreSpm) {
        this.dPreSpm = dPreSpm;
    }

    public final void setPreSpm(SpmItem preSpm) {
        this.preSpm = preSpm;
    }
}
