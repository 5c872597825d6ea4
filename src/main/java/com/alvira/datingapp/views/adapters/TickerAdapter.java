/*
 * Displays ticker items, each an image with HTML-formatted text, and hands a tapped item to a
 * listener. The adapter keeps the list it was given as is, so its rows follow that list's contents
 * and the list's owner must notify the adapter of changes. Each view holder remembers the ticker
 * it last bound and its click listener reads that field, so a recycled row reports the item it
 * currently shows.
 */
package com.alvira.datingapp.views.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.model.Ticker;
import com.alvira.datingapp.views.home.TickerController.ItemListener;
import com.alvira.datingapp.widgets.NetworkImage;

import java.util.List;

public final class TickerAdapter extends RecyclerView.Adapter<TickerAdapter.TickerViewHolder>
{
    private final Context context;
    /**
     * The caller's list is stored by reference rather than copied.
     */
    private final List<Ticker> tickers;
    private final ItemListener listener;
    private final LayoutInflater inflater;

    @Override
    public int getItemCount()
    {
        return this.tickers.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the index, so it names a slot rather than a particular ticker.
        return position;
    }

    @Override
    public void onBindViewHolder(TickerAdapter.TickerViewHolder holder, int position)
    {
        holder.bind(this.tickers.get(position));
    }

    @Override
    public TickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = this.inflater.inflate(R.layout.item_ticker, parent, false);
        return new TickerViewHolder(view);
    }

    public final ItemListener getListener()
    {
        return this.listener;
    }

    public TickerAdapter(Context context, List<Ticker> tickers, ItemListener listener)
    {
        super();
        this.context = context;
        this.tickers = tickers;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    public final class TickerViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView textView;
        private final NetworkImage image;
        /**
         * Null until bind runs, so a click on a row that was never bound does nothing.
         */
        private Ticker ticker;

        public final void bind(Ticker ticker)
        {
            this.ticker = ticker;
            this.image.setImageUrl(ticker.getImageUrl());
            // FROM_HTML_MODE_COMPACT is available from API 24; older versions use the
            // single-argument fromHtml, the only form they have.
            if(Build.VERSION.SDK_INT >= 24)
            {
                TextView target = this.textView;
                Spanned spanned = Html.fromHtml(ticker.getText(), Html.FROM_HTML_MODE_COMPACT);
                target.setText(spanned);
            }
            else
            {
                TextView target = this.textView;
                Spanned spanned = Html.fromHtml(ticker.getText());
                target.setText(spanned);
            }

        }

        public TickerViewHolder(View v)
        {
            super(v);
            this.textView = (TextView)v.findViewById(ViewIds.text);
            this.image = (NetworkImage)v.findViewById(ViewIds.image);
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View clicked)
                {
                    Ticker current = ticker;
                    if(current != null)
                    {
                        // The listener receives the Ticker itself, not its position.
                        getListener().onItemSelected(current);
                    }

                }
            });
        }
    }
}
