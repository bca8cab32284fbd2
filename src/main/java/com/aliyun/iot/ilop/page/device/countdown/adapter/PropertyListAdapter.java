/*
 * Shows a device's countdown entries in a RecyclerView, each row with its name and a live
 * remaining-time text. Data comes in through setCountDownList or setNewData, which copy the
 * entries into the adapter's own list and refresh it. Each holder owns one CountdownRunnable that
 * runs on the adapter's shared Handler and is pointed at the row's entry on every bind. Tapping a
 * row opens CountdownActivity.edit for that entry when a CountDownList is set.
 */
package com.aliyun.iot.ilop.page.device.countdown.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.countdown.CountDown;
import com.aliyun.iot.ilop.page.device.countdown.CountDownList;
import com.aliyun.iot.ilop.page.device.countdown.view.CountdownActivity;
import com.aliyun.iot.utils.Divided;

import java.util.ArrayList;
import java.util.List;

public class PropertyListAdapter extends RecyclerView.Adapter<PropertyListAdapter.ItemViewHolder> {
    /**
     * All holders share this one Handler, so removeCallbacks with a holder's runnable cancels only
     * that row's ticking.
     */
    public Handler handler = new Handler();
    public List<CountDown> data = new ArrayList<>();
    public CountDownList countDownList;
    public final String iotId;
    public final String controlGroupId;

    public static final String TAG = "CountDownList";

    public PropertyListAdapter(String iotId, @Nullable String controlGroupId, CountDownList countDownList) {
        this.iotId = iotId;
        this.controlGroupId = controlGroupId;
        this.countDownList = countDownList;
    }

    private ItemViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ilop_device_countdown_list_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    public List<CountDown> getData() {
        return data;
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return create(parent);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A null list clears the rows instead of failing.
     */
    public void setCountDownList(CountDownList countDownList) {
        this.countDownList = countDownList;
        if (countDownList != null) {
            setNewData(countDownList.list);
        } else {
            setNewData(new ArrayList<>());
        }
    }

    public void setNewData(ArrayList<CountDown> newData) {
        // Copies into the existing list, so getData keeps returning the same live object.
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        CountDown countDown = data.get(position);
        holder.bind(countDown);
        holder.itemView.setOnClickListener(v -> {
            if (countDownList != null) {
                CountdownActivity.edit(v.getContext(), iotId, controlGroupId, countDownList, countDown);
            }
        });
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements Divided {
        public TextView property;
        public TextView time;
        public CountdownRunnable countdownRunnable;

        public ItemViewHolder(View itemView) {
            super(itemView);
            property = itemView.findViewById(R.id.tv_property);
            time = itemView.findViewById(R.id.tv_time);
            // Created with zero seconds, so nothing is posted until bind sets a time.
            countdownRunnable = new CountdownRunnable(handler, time, 0);
        }

        private void bind(CountDown data) {
            property.setText(data.name);
            // Cancels any tick still pending from the entry this recycled holder showed before, so
            // that entry's countdown stops writing to this TextView.
            handler.removeCallbacks(countdownRunnable);

            countdownRunnable.holder = time;
            countdownRunnable.powerSwitch = data.currentSwitch();
            int secondUntilFinished = 0;
            // only a running countdown (isRunning == 1) shows its remaining time
            if (data.isRunning == 1) {
                secondUntilFinished = data.currentTimeLeft();
            }
            countdownRunnable.secondUntilFinished = secondUntilFinished;

            if (secondUntilFinished > 0) {
                // The first tick runs after 100 ms, and then CountdownRunnable reposts itself
                // every second. For example, 90 seconds left shows 00:01:30 and then 00:01:29.
                handler.postDelayed(countdownRunnable, 100);
            } else {
                time.setText("");
            }
        }
    }


}
