/*
 * Runs a rotating ticker strip above a draggable history list. Fetched items wait in a pending
 * queue and are shown one at a time for their own duration. When an item expires it moves to the
 * front of the history; when the queue is empty, a random history item is repeated instead.
 * Fetches top up the queue while fewer than three items wait, and empty or failed fetches retry on
 * a poll timer whose delay grows by five seconds per attempt. The running flag gates every step,
 * loading keeps fetches from overlapping, and start and stop drive the whole cycle.
 */
package com.alvira.datingapp.views.home;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.chat.TickerInteractor;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.model.Ticker;
import com.alvira.datingapp.views.adapters.TickerAdapter;
import com.alvira.datingapp.widgets.NetworkImage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;

public final class TickerController {
    private final TickerInteractor loader;
    /**
     * Fetched items not yet finished. The head is the item on screen whenever the shown item came
     * from this queue.
     */
    private final ArrayList<Ticker> pendingItems;
    /**
     * Items already shown, newest first. The list is handed to historyAdapter, which is notified
     * after each insert at the front.
     */
    private final ArrayList<Ticker> historyItems;
    private final View ticker2;
    private final View ticker1;
    private final DragTouchListener dragController;
    private final View historyContainer;
    private final TickerAdapter historyAdapter;
    private final Context context;
    private final View tickerView;
    private final ItemListener listener;
    /**
     * Counts back-to-back retries. A non-empty fetch resets it to 0.
     */
    private int intervalFactor;
    /**
     * True while a request is in flight; fetchItems returns early meanwhile.
     */
    private boolean loading;
    private boolean running;
    private CountDownTimer rotationTimer;
    private CountDownTimer pollTimer;

    public interface ItemListener {
        void onItemSelected(Ticker ticker);
    }

    public TickerController(Context context, View tickerView, View historyContainer, float maxHistoryTargetY, final ItemListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tickerView, "tickerView");
        Intrinsics.checkNotNullParameter(historyContainer, "historyContainer");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.context = context;
        this.tickerView = tickerView;
        this.historyContainer = historyContainer;
        this.listener = listener;
        View findViewById = this.tickerView.findViewById(ViewIds.tickerView1);
        Intrinsics.checkNotNullExpressionValue(findViewById, "tickerView.tickerView1");
        this.ticker1 = findViewById;
        findViewById = this.tickerView.findViewById(ViewIds.tickerView2);
        Intrinsics.checkNotNullExpressionValue(findViewById, "tickerView.tickerView2");
        this.ticker2 = findViewById;
        this.loader = new TickerInteractor(this.context);
        this.pendingItems = new ArrayList<>();
        this.historyItems = new ArrayList<>();
        // The history panel is anchored at the ticker's bottom edge.
        this.dragController = new DragTouchListener(this.historyContainer, this.tickerView.getY()+((float) this.tickerView.getHeight()) , maxHistoryTargetY);
        this.ticker1.setBackgroundColor(this.context.getResources().getColor(R.color.primary));
        this.ticker2.setBackgroundColor(this.context.getResources().getColor(R.color.primary));
        ((TextView) this.ticker1.findViewById(ViewIds.text)).setTextColor(this.context.getResources().getColor(R.color.text_light));
        ((TextView) this.ticker2.findViewById(ViewIds.text)).setTextColor(this.context.getResources().getColor(R.color.text_light));
        // Clicking either strip selects the head of the pending queue, and does nothing when the
        // queue is empty.
        this.ticker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pendingItems.isEmpty()) {
                    dismissItem(pendingItems.get(0));
                }
            }
        });
        this.ticker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pendingItems.isEmpty()) {
                    dismissItem(pendingItems.get(0));
                }
            }
        });
        View findViewById2 = this.historyContainer.findViewById(ViewIds.historyInnerContainer);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "historyContainer.historyInnerContainer");
        RecyclerView recyclerView = (RecyclerView) findViewById2.findViewById(ViewIds.tickerHistory);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "historyContainer.history\u2026erContainer.tickerHistory");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tapping a history row selects that row's item.
        this.historyAdapter = new TickerAdapter(this.context, this.historyItems, new ItemListener() {
            @Override
            public void onItemSelected(Ticker item) {
                Intrinsics.checkNotNullParameter(item, "item");
                dismissItem(item);
            }
        });
        View findViewById3 = this.historyContainer.findViewById(ViewIds.historyInnerContainer);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "historyContainer.historyInnerContainer");
        recyclerView = (RecyclerView) findViewById3.findViewById(ViewIds.tickerHistory);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "historyContainer.history\u2026erContainer.tickerHistory");
        recyclerView.setAdapter(this.historyAdapter);
    }

    private final void dismissItem(Ticker ticker) {
        // The history panel is collapsed first, then the listener reacts to the choice.
        this.dragController.collapse();
        this.listener.onItemSelected(ticker);
    }

    private final void showTicker(Ticker ticker) {
        View view;
        View view2;
        if (this.tickerView.getVisibility() != 0) {
            this.tickerView.setVisibility(0);
        }
        if (this.historyContainer.getVisibility() != 0) {
            this.historyContainer.setVisibility(0);
        }
        // The two strips alternate: the one that is gone receives the next item, so the old text
        // stays on screen until the new one is filled in. If both are visible, ticker2 is filled
        // first.
        if (this.ticker1.getVisibility() == 8) {
            view = this.ticker1;
            view2 = this.ticker2;
        } else {
            view = this.ticker2;
            view2 = this.ticker1;
        }
        // HTML mode flags exist from API 24; older releases use the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            TextView textView = (TextView) view.findViewById(ViewIds.text);
            Intrinsics.checkNotNullExpressionValue(textView, "nextView.text");
            textView.setText(Html.fromHtml(ticker.getText(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            TextView textView2 = (TextView) view.findViewById(ViewIds.text);
            Intrinsics.checkNotNullExpressionValue(textView2, "nextView.text");
            textView2.setText(Html.fromHtml(ticker.getText()));
        }
        ((NetworkImage) view.findViewById(ViewIds.image)).setImageUrl(ticker.getImageUrl());
        view2.setVisibility(8);
        view.setVisibility(0);
    }

    private final void scheduleRefresh(final boolean startLoop) {
        if (this.running) {
            // Only one poll may be pending, so the previous one is cancelled before it is
            // replaced.
            CountDownTimer countDownTimer = this.pollTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The factor is raised before use, so retries wait 5, 10, 15 seconds and so on until a
            // non-empty batch resets it.
            long j = ((long) 5 * ((long) ++this.intervalFactor)) * 1000;
            // Setting the interval equal to the total makes this a one-shot delay; onTick has no
            // work.
            countDownTimer = this.pollTimer = new CountDownTimer(j, j) {
                @Override
                public void onFinish() {
                    fetchItems(startLoop);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            };
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }
    }

    public final View getHistoryContainer() {
        return this.historyContainer;
    }

    public final void fetchItems(final boolean startLoop) {
        // Skipped when stopped or when a request is already out. A skipped call schedules no
        // retry.
        if (this.running && !this.loading) {
            loading = true;
            TickerInteractor tickerInteractor = this.loader;
            ResultCallback callback = new ResultCallback(false, 1, null) {
                @Override
                public void onBeforeFailure() {
                    // A failure is retried on the growing delay.
                    scheduleRefresh(startLoop);
                    loading = false;
                }

                @Override
                public void onItem(Object data) {
                    onItem((List) data);
                }

                public void onItem(List<Ticker> items) {
                    Intrinsics.checkNotNullParameter(items, "data");
                    if (!items.isEmpty()) {
                        pendingItems.addAll(items);
                        intervalFactor = 0;
                        // startLoop is false for the top-up made during rotation, so that batch is
                        // only queued and the running timer carries on.
                        if (startLoop) {
                            showNextItem();
                        }
                    } else {
                        scheduleRefresh(startLoop);
                    }
                    // Cleared only after the batch is queued or a retry is set.
                    loading = false;
                }
            };
            tickerInteractor.loadTickers(callback);
        }
    }

    public final void showNextItem() {
        if (this.running) {
            // Held in Ref boxes so the timer callback below can read the chosen item and where it
            // came from.
            final Ref.ObjectRef result = new Ref.ObjectRef();
            result.element = null;
            final Ref.BooleanRef useNewItem = new Ref.BooleanRef();
            useNewItem.element = false;
            if (!this.pendingItems.isEmpty()) {
                result.element = this.pendingItems.get(0);
                useNewItem.element = true;
            } else if (!this.historyItems.isEmpty()) {
                // With no new items, a random past item is repeated.
                result.element = (Ticker) CollectionsKt.shuffled((Iterable) this.historyItems).get(0);
            }
            if (((Ticker) result.element) != null) {
                // The queue is refilled early while fewer than three items wait. startLoop is
                // false so the answer does not interrupt the current item.
                if (this.pendingItems.size() < 3) {
                    fetchItems(false);
                }
                showTicker((Ticker) result.element);
                // Duration is in seconds: a duration of 8 keeps the item up for 8000 ms.
                long j = ((Ticker) result.element).getDuration() * 1000;
                CountDownTimer countDownTimer = this.rotationTimer;
                // Cancelling any earlier timer keeps two rotation timers from running at once when
                // showNextItem is entered again.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                this.rotationTimer = new CountDownTimer(j, j) {
                    @Override
                    public void onFinish() {
                        // Only a new item leaves the pending queue on expiry.
                        if (useNewItem.element && !pendingItems.isEmpty()) {
                            pendingItems.remove(0);
                        }
                        if (useNewItem.element) { // an item shown again from the history is there already
                            historyItems.add(0, (Ticker) result.element);
                            historyAdapter.notifyItemInserted(0);
                        }
                        View findViewById = getHistoryContainer().findViewById(ViewIds.historyInnerContainer);
                        Intrinsics.checkNotNullExpressionValue(findViewById, "historyContainer.historyInnerContainer");
                        ((RecyclerView) findViewById.findViewById(ViewIds.tickerHistory)).scrollToPosition(0);
                        // Recursing through the timer keeps the rotation going until stop cancels
                        // it.
                        showNextItem();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                };
                CountDownTimer countDownTimer2 = this.rotationTimer;
                if (countDownTimer2 != null) {
                    countDownTimer2.start();
                    return;
                }
                return;
            }
            // With nothing to show, the strip is hidden and the history stays visible only if it
            // has rows. The fetch uses startLoop so the rotation restarts when items arrive.
            this.tickerView.setVisibility(8);
            if (this.historyItems.size() <= 0) {
                this.historyContainer.setVisibility(8);
            }
            fetchItems(true);
        }
    }

    public final void start() {
        if (!this.running) {
            this.running = true;
            // stop does not clear loading, so it is reset here to let the first fetch after a
            // restart through.
            this.loading = false;
            // Queued items survive stop, so the rotation resumes with them before any fetch.
            if (!this.pendingItems.isEmpty()) {
                showNextItem();
            } else {
                fetchItems(true);
            }
        }
    }

    public final void stop() {
        if (this.running) {
            // Queues and history are kept; only the timers are cancelled.
            this.running = false;
            CountDownTimer countDownTimer = this.rotationTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            this.rotationTimer = null;
            countDownTimer = this.pollTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            this.pollTimer = null;
        }
    }
}
