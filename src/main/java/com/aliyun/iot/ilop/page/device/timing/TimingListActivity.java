/*
 * Lists the valid local timers held by the LocalTimingApi singleton and lets the user add, edit,
 * delete and enable or disable them. Row taps, long presses confirmed in a dialog, and taps on the
 * switch area go to the presenter as positions in the displayed list. The list is rebuilt from the
 * singleton's current data after a RESULT_OK from a launched screen, after the presenter reports a
 * change, when the API reports a property update, and on resume after an add. The screen needs
 * that data loaded before it opens, closes at once without it, and calls unInit on the API when
 * destroyed.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.List;

public class TimingListActivity extends BaseActivity implements TimingListContract.View {

    public static final String CODE = "device/timingList";

    public UINavigationBar navigationBar;
    public RecyclerView recyclerView;

    public TimingListContract.Presenter presenter;

    @Override
    public void updateTimerData() {
        // Pushes a freshly filtered list into the existing adapter instead of creating a new
        // adapter.
        List<LocalTimerData.LocalTimer> list = filterData();
        adapter.setData(list);
    }

    /**
     * Holds the row views for one timer: time and repeat text, property summary, switch icon, its
     * tappable area and the divider.
     */
    public static class TimerViewHolder extends RecyclerView.ViewHolder {
        public TextView timeTv;
        public TextView propertyTv;
        public ImageView triggerBtn;
        public View triggerLy;
        public View divider;

        public TimerViewHolder(@NonNull View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.time);
            propertyTv = itemView.findViewById(R.id.property);
            triggerBtn = itemView.findViewById(R.id.trigger);
            triggerLy = itemView.findViewById(R.id.trigger_ly);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Builds a new list of the timers whose valid flag is 1 and returns an empty list when no data
     * is loaded. Positions in this list are the indexes the row listeners report. Example: items
     * with valid flags 1, 0, 1 give a two-item list holding the first and third timers.
     */
    public List<LocalTimerData.LocalTimer> filterData() {

        List<LocalTimerData.LocalTimer> list = new ArrayList<>();
        if (LocalTimingApi.getInstance().localTimerData == null) {
            return list;
        }

        for (LocalTimerData.LocalTimer timer : LocalTimingApi.getInstance().localTimerData.items) {
            if (timer.valid == 1) {
                list.add(timer);
            }
        }
        return list;
    }

    public static class TimerListAdapter extends RecyclerView.Adapter<TimerViewHolder> {

        public interface OnItemClickListener {
            void onItemClick(int idx);
        }

        public interface OnItemLongClickListener {
            void onItemLongClick(int idx);
        }

        public interface OnItemTriggerListener {
            void onItemTrigger(int idx);
        }


        /**
         * Owned by the adapter after construction; setData replaces its contents in place.
         */
        public List<LocalTimerData.LocalTimer> list;

        public OnItemClickListener listener;
        public OnItemLongClickListener longClickListener;
        public OnItemTriggerListener triggerListener;

        public TimerListAdapter(List<LocalTimerData.LocalTimer> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            if (list == null) {
                return 0;
            }

            return list.size();
        }

        /**
         * Clearing first works because the only caller passes a separate list from filterData;
         * passing the adapter's own list would empty it.
         */
        public void setData(List<LocalTimerData.LocalTimer> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }


        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        public void setOnItemTriggerListener(OnItemTriggerListener triggerListener) {
            this.triggerListener = triggerListener;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull TimerViewHolder holder, int position) {

            LocalTimerData.LocalTimer timer = list.get(position);
            String timeString = LocalTimingApi.getInstance().convertTime(timer.timer);
            // The timer string is split on spaces, and only a five-field form yields a day field:
            // for "0 8 * * 1,5" the fifth field "1,5" is used, while any other field count falls
            // back to "*".
            String temp[] = timer.timer.split(" ");
            String week = "*";
            if (temp.length == 5) {
                week = temp[4];
            }

            String repeatText = LocalTimingApi.getInstance()
                    .convertRepeatValue2Name(holder.itemView.getContext(), week);

            // The separating space is added only when both parts are non-empty, so a missing
            // repeat text leaves no trailing space.
            if (TextUtils.isEmpty(repeatText) || TextUtils.isEmpty(timeString)) {
                holder.timeTv.setText(timeString + repeatText);
            } else {
                holder.timeTv.setText(timeString + " " + repeatText);
            }

            String propertyText = LocalTimingApi.getInstance().convertProperty(timer);
            holder.propertyTv.setText(propertyText);

            // An enable value of 1 shows the tinted on icon; every other value shows the disabled
            // icon.
            if (timer.enable == 1) {
                holder.triggerBtn.setImageResource(R.drawable.switch_on);
                // Image tint lists exist from API 21 on, so older devices show the icon untinted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.triggerBtn.setImageTintList(
                            ColorStateList.valueOf(
                                    ContextCompat.getColor(holder.triggerBtn.getContext(), R.color.color_custom_action)
                            )
                    );
                }
            } else {
                holder.triggerBtn.setImageResource(R.drawable.device_timing_disable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Clearing the tint is needed because a recycled holder would otherwise keep
                    // the tint from an enabled row.
                    holder.triggerBtn.setImageTintList(null);
                }
            }
            ALog.d("TimingListAct", position + "-->> " + timer.enable);
            // Only the last row hides its divider, so the list ends without a trailing line.
            if (position == getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public TimerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.device_timing_list_item, parent, false);
            TimerViewHolder holder = new TimerViewHolder(view);
            // Handlers are created once per holder and read getLayoutPosition at event time, so a
            // recycled holder reports its current row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(holder.getLayoutPosition());
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press so the normal click does not also
                    // fire; without a listener, the press falls through to the click.
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(holder.getLayoutPosition());
                        return true;
                    }
                    return false;
                }
            });

            // Taps on the switch area are handled here, separately from taps on the rest of the
            // row.
            holder.triggerLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (triggerListener != null) {
                        triggerListener.onItemTrigger(holder.getLayoutPosition());
                    }
                }
            });
            return holder;
        }
    }

    public TimerListAdapter adapter;

    /**
     * Set when the add screen is opened so that onResume rebuilds the list on return.
     */
    public boolean isEdit = false;

    /**
     * Creates and installs a new adapter with freshly filtered data and its listeners, replacing
     * any previous adapter. It runs on first setup, on property updates and on resume after an
     * add.
     */
    public void initData() {

        List<LocalTimerData.LocalTimer> datas = filterData();
        adapter = new TimerListAdapter(datas);
        adapter.setOnItemClickListener(new TimerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int idx) {
                // idx is a position in the filtered list, not in the full timer data.
                presenter.editTimer(TimingListActivity.this, idx);
            }
        });

        adapter.setOnItemLongClickListener(new TimerListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int idx) {

                String title = getResources().getString(R.string.device_delete_timing);
                String cancel = getResources().getString(R.string.component_cancel);
                String commit = getResources().getString(R.string.ali_sdk_openaccount_text_delete);
                String content = getResources().getString(R.string.device_delete_timing_tip);
                // Deletion only happens from the positive button; the negative button just closes
                // the dialog.
                new LinkAlertDialog.Builder(TimingListActivity.this)
                        .setTitle(title)
                        .setMessage(content)
                        .setNegativeButton(
                                cancel, ContextCompat.getColor(TimingListActivity.this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(@NonNull LinkAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(commit, ContextCompat.getColor(TimingListActivity.this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(@NonNull LinkAlertDialog dialog) {

                                // The dialog closes right after the request is sent; the list
                                // changes only when the presenter's callback updates the view.
                                presenter.delTimer(idx);
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });

        adapter.setOnItemTriggerListener(new TimerListAdapter.OnItemTriggerListener() {
            @Override
            public void onItemTrigger(int pos) {
                presenter.triggerTimer(pos);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        setContentView(R.layout.device_timing_list);
        setAppBarColorWhite();
        navigationBar = findViewById(R.id.navigation_bar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        navigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });

        navigationBar.addItem(
                new UINavigationBar.UIBarButtonItem(ContextCompat.getDrawable(this, R.drawable.device_timing_property_add)
                        , new UIBarItem.Action() {
                    @Override
                    public void invoke(View view) {

                        LocalTimingApi api = LocalTimingApi.getInstance();
                        // Example: when getLocalTimerSize returns 5 and the maximum is 5, the add
                        // is refused and the limit tip shows 5.
                        int size = api.getLocalTimerSize();
                        int maxSize = api.getLocalTimerMaxSize();
                        if (size >= maxSize) {
                            String tipStr = String.format(getString(R.string.device_timing_count_limit_tip),
                                    api.getLocalTimerMaxSize());
                            LinkToast.makeText(TimingListActivity.this, tipStr)
                                    .setGravity(Gravity.CENTER).show();
                            return;
                        }

                        // Set before navigating so onResume refreshes the list even if the add
                        // screen returns without RESULT_OK.
                        isEdit = true;
                        presenter.addTimer(TimingListActivity.this);
                    }
                }));

        // Runs after the recycler view and its layout manager exist, since initData sets the
        // adapter on it.
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled edit, leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        updateTimerData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without loaded timer data nothing can be shown. Finishing inside onCreate goes straight
        // to onDestroy, so the presenter and views are never created.
        if (LocalTimingApi.getInstance().localTimerData == null) {
            finish();
            return;
        }
        // groupId stays null when the intent has no data URI or no groupId parameter; the
        // presenter then leaves it out of its URLs.
        String groupId = null;
        if (getIntent().getData() != null) {
            groupId = getIntent().getData().getQueryParameter("groupId");

        }

        ALog.d("TimingListActivity","groupId:"+groupId);
        presenter = new TimingListPresenter(this,groupId);

        initView();
        // Registered after initView so that initData can reach the recycler view when an update
        // arrives.
        LocalTimingApi.getInstance().setPropertyUpdateListener(
                new LocalTimingApi.PropertyUpdateListener() {
                    @Override
                    public void onPropertyUpdate() {
                        initData();
                    }
                }
        );
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls unInit on the shared API each time this screen is destroyed, including after an
        // early finish in onCreate.
        LocalTimingApi.getInstance().unInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag so later resumes do not rebuild the list again.
        if (isEdit) {
            initData();
            isEdit = false;
        }
    }
}
