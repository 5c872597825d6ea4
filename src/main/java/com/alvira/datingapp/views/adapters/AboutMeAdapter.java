/*
 * Shows the entries of a key-to-label map as a checkbox list and keeps the chosen keys in a list
 * that the caller supplies and can read back through getSelectedKeys. Row order comes from a copy
 * of the map's key set taken in the constructor, so keys added to the map later do not appear as
 * rows. Each row binds one key, and tapping a row edits the shared selection list. When
 * multiSelect is false, a tap keeps at most one key, and a full refresh then redraws the other
 * rows from the list.
 */
package com.alvira.datingapp.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;

import java.util.ArrayList;
import java.util.Map;

public final class AboutMeAdapter extends RecyclerView.Adapter<AboutMeAdapter.AboutMeViewHolder> {
    private final Context context;
    private final Map<String, String> map;
    private final ArrayList<String> selectedKeys;
    private final LayoutInflater inflater;
    private final ArrayList<String> keys;
    private final boolean multiSelect;

    public AboutMeAdapter(Context context, Map<String, String> map, ArrayList<String> selectedKeys, boolean multiSelect) {
        this.context = context;
        this.map = map;
        this.selectedKeys = selectedKeys;
        this.multiSelect = multiSelect;
        this.inflater = LayoutInflater.from(context);
        // The key list is fixed here, and every position-based lookup below indexes into it.
        this.keys = new ArrayList<>(map.keySet());
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position, not something derived from its key.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull AboutMeViewHolder holder, int position) {
        holder.bind(keys.get(position));
    }

    @NonNull
    @Override
    public AboutMeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_list_select_aboutme, parent, false);
        return new AboutMeViewHolder(v);
    }

    public Map<String, String> getMap() {
        return map;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public ArrayList<String> getSelectedKeys() {
        return selectedKeys;
    }

    public final class AboutMeViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private String key;
        private final CheckBox checkBox;

        public AboutMeViewHolder(View v) {
            super(v);

            // findViewById returns null if the inflated layout lacks these ids.
            this.textView = v.findViewById(ViewIds.text);
            this.checkBox = v.findViewById(ViewIds.checkbox);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on a row that has not been bound yet are ignored.
                    if(key == null) return;

                    // The box is flipped first, so its new state decides whether the key is added
                    // or removed.
                    checkBox.setChecked(!checkBox.isChecked());

                    if(checkBox.isChecked()) {
                        if(!isMultiSelect()) {
                            // In single-select mode the list is cleared before adding. For
                            // example, with ["a"] selected, tapping "b" leaves ["b"].
                            selectedKeys.clear();
                        }
                        selectedKeys.add(key);
                    } else {
                        selectedKeys.remove(key);
                    }
                    // Every row is rebound so that rows whose key was just cleared from the list
                    // show as unchecked.
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(String key) {
            this.key = key;

            // The checked state is read again from the shared list on every bind, so a recycled
            // view never keeps the previous key's tick.
            this.checkBox.setChecked(selectedKeys.indexOf(key) >= 0);
            this.textView.setText(map.get(key));
        }
    }
}
