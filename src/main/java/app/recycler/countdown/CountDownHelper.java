/*
 * Keeps a list of marked adapter positions in a RecyclerView and, once a mark is added, runs a
 * one-second ticking timer that refreshes each marked row that currently has a laid-out view.
 * addPosition records a mark and restarts the timer. Each tick either hands the row's view holder
 * to an OnItemTickListener or, with no listener set, asks the adapter to rebind that row. A data
 * observer registered in the constructor keeps the marks in step with inserts, moves and removals,
 * and drops them all on a full data-set change. release stops ticking but keeps the marks, and a
 * later addPosition builds a fresh timer.
 */
package app.recycler.countdown;

import android.os.CountDownTimer;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CountDownHelper {

    public RecyclerView.Adapter adapter;
    /**
     * Built lazily by startCountDown and set back to null by release.
     */
    public CountDownTimer countDownTimer;
    public RecyclerView recyclerView;
    /**
     * CopyOnWriteArrayList lets the tick loop and the observer callbacks iterate while marks
     * change, and PositionMark equality makes contains and remove match by position value.
     */
    public List<PositionMark> markedPositions = new CopyOnWriteArrayList<>();
    /**
     * Optional; while null, each tick falls back to adapter.notifyItemChanged for every visible
     * marked row.
     */
    public OnItemTickListener itemListener;


    public CountDownHelper(RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        // Marks store plain positions, so every structural change the adapter reports must be
        // replayed onto them, or ticks would refresh the wrong rows.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { // 用于处理rv.getAdapter().notifyDataSetChange()这种情况
                // A full data-set change carries no position information, so every mark is
                // dropped; the timer keeps running, but ticks find nothing until addPosition is
                // called again.
                clearPositions();
                Log.d("AdapterDataObserver", "onChanged");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Content-only changes leave positions in place, so the marks need no update.
                Log.d("AdapterDataObserver", "onItemRangeChanged");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                onItemRangeChanged(positionStart, itemCount);
                Log.d("AdapterDataObserver", "onItemRangeChanged");
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                //所有标记位置>=positionStart的mark都要position+itemCount
                for (PositionMark positionMark : markedPositions) {
                    // Example: inserting 2 items at position 3 moves a mark at 3 to 5 and one at 7
                    // to 9, while a mark at 2 stays.
                    if (positionMark.position >= positionStart) {
                        positionMark.position = positionMark.position + itemCount;
                    }
                }
                Log.d("AdapterDataObserver", "onItemRangeInserted");
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Marks inside the moved block follow it; marks between the old and new place
                // shift by the block size.
                for (PositionMark positionMark : markedPositions) {
                    int pos = positionMark.position;
                    // Example with fromPosition 1, toPosition 4 and itemCount 2: a mark at 2
                    // becomes 5, a mark at 4 drops to 2, and marks at 0 or 6 stay put.
                    if (pos >= fromPosition && pos < fromPosition + itemCount) {
                        positionMark.position = pos + (toPosition - fromPosition);
                    } else if (fromPosition < toPosition && pos >= fromPosition + itemCount && pos < toPosition + itemCount) {
                        positionMark.position = pos - itemCount;
                    } else if (fromPosition > toPosition && pos >= toPosition && pos < fromPosition) {
                        positionMark.position = pos + itemCount;
                    }
                }
                Log.d("AdapterDataObserver", "onItemRangeMoved");
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // The loop walks from the end so that removing a mark does not shift the index of
                // marks still to visit. Example with positionStart 3 and itemCount 2: marks at 3
                // and 4 are dropped, a mark at 6 becomes 4, and a mark at 1 is unchanged.
                for (int i = markedPositions.size() - 1; i >= 0; --i) {
                    PositionMark positionMark = markedPositions.get(i);
                    int pos = positionMark.position;
                    if (pos >= positionStart + itemCount) {
                        positionMark.position = pos - itemCount;
                    } else if (pos >= positionStart) {
                        // remove matches by position equality, so it drops the first mark that
                        // holds this position.
                        boolean result = markedPositions.remove(new PositionMark(pos));
                        Log.d("CountDown", "移除pos-" + pos + "result = " + result);
                    }
                }

                Log.d("AdapterDataObserver", "onItemRangeRemoved");
            }
        });
    }

    /**
     * Adds a mark only if no mark already holds this position, then restarts the timer so the next
     * tick comes about a second later; a duplicate call changes nothing, not even the timer's
     * phase.
     */
    public void addPosition(int adapterPosition) {
        PositionMark positionMark = new PositionMark(adapterPosition);
        if (!markedPositions.contains(positionMark)) {
            Log.d("CountDown", "新增pos-" + adapterPosition);
            markedPositions.add(positionMark);
            startCountDown();
        }
    }

    /**
     * Empties the list but leaves the timer running, so later ticks have nothing to refresh.
     */
    public void clearPositions() {
        markedPositions.clear();
        Log.d("CountDown", "移除所有标记位置");
    }

    /** Stops the ticking timer; the next addPosition builds a new one. */
    public void release() {
        // Setting the field to null is what makes startCountDown build a new timer; a second call
        // does nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Restarting whenever marks exist resets the one-second phase for every marked row, not just
     * the newest one.
     */
    public void startCountDown() {
        if (countDownTimer == null) {
            // A total of Long.MAX_VALUE means the timer in practice never reaches onFinish, so it
            // ticks every 1000 ms until it is cancelled.
            countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                @Override
                public void onTick(long l) {
                    // An exception during a tick is logged and skips the rest of that tick's
                    // marks, while the timer keeps going to the next tick.
                    try {
                        for (PositionMark mark : markedPositions) {
                            // Rows whose view the layout manager does not hold right now are
                            // skipped, and they are refreshed again once they come back into view.
                            if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager().findViewByPosition(mark.position) != null) {
                                if (itemListener != null) {
                                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(mark.position);
                                    itemListener.onItemTick(viewHolder, mark.position);
                                } else {
                                    adapter.notifyItemChanged(mark.position);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger2.log(Log.ERROR, "startCountDown", e, e.toString());
                    }
                }

                @Override
                public void onFinish() {
                }
            };
        }
        // With no marks, the timer is neither cancelled nor started; calling cancel before start
        // restarts the countdown from now instead of running twice.
        if (!markedPositions.isEmpty()) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }


    /**
     * Lets the caller update a visible row directly instead of triggering a full rebind through
     * the adapter.
     */
    public interface OnItemTickListener {
        void onItemTick(RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * Mutable holder for one marked position; equals and hashCode use only position, so list
     * lookups match by value, and for example position 3 hashes to 384.
     */
    public static class PositionMark {
        public int position;

        public PositionMark(int position) {
            this.position = position;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof PositionMark)) return false;
            if (this == obj) return true;
            PositionMark other = (PositionMark) obj;
            return other.position == this.position;
        }

        @Override
        public int hashCode() {
            return this.position * 128;
        }
    }
}
