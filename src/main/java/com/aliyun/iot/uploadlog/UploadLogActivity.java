/*
 * onCreate builds the list and the presenter. When asked to complete an upload, it installs a
 * result callback on RecordDeviceLogManager before stopping the recording; either way it then asks
 * the presenter for the upload history. The presenter answers through success or fail, which
 * update the shared logs list and the empty text on the UI thread, and LogAdapter draws its rows
 * from that list.
 */
package com.aliyun.iot.uploadlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.uploadlog.mvp.LogBean;
import com.aliyun.iot.uploadlog.mvp.UploadLogContract;
import com.aliyun.iot.uploadlog.mvp.UploadLogPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device log upload screen. Opened by the recording overlay with "is_complete_upload_log" set,
 * it ends the recording of the device (RecordDeviceLogManager) so that the logs are uploaded and
 * reported as feedback, and shows how that went; it always lists the device's earlier uploads
 * (the diagnosis feedbacks found by UploadLogPresenter).
 */
public class UploadLogActivity extends AppCompatActivity implements UploadLogContract.IView {
    /**
     * Read once in onCreate; when the extra is missing or false, the status line is hidden and
     * only the history loads.
     */
    public static final String EXTRA_COMPLETE_UPLOAD_LOG = "is_complete_upload_log";

    public UploadLogPresenter presenter;
    public TextView statusTv;
    public TextView emptyTv;
    /**
     * The adapter's rows. The list changes only on the UI thread, and each change is followed by
     * notifyDataSetChanged, so the RecyclerView never sees it out of step.
     */
    public final List<LogBean> logs = new ArrayList<>();
    public final LogAdapter adapter = new LogAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_log);
        statusTv = findViewById(R.id.tv_upload_log_status);
        emptyTv = findViewById(R.id.tv_upload_log_empty);
        RecyclerView list = findViewById(R.id.rv_upload_log);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.iv_upload_log_back).setOnClickListener(v -> finish());

        // Made before the upload branch because the success callback below calls the presenter.
        presenter = new UploadLogPresenter(this);
        if (getIntent().getBooleanExtra(EXTRA_COMPLETE_UPLOAD_LOG, false)) {
            statusTv.setText(R.string.upload_log_uploading);
            // Installed before stop(false), so a result reported while stopping already reaches
            // this callback.
            RecordDeviceLogManager.getInstance().setCallBack(new DiagnosisBiz.DiagnosisCallBack() {
                @Override
                public void onFail(int type, int i, String s) {
                    // type 1 is the log upload; a connection failure (type 0) is over by now
                    if (type == 1) {
                        // A result may arrive on another thread, so the text is changed on the UI
                        // thread.
                        runOnUiThread(() -> statusTv.setText(R.string.upload_log_failed));
                    }
                }

                @Override
                public void onSuccess(int type) {
                    if (type == 1) {
                        runOnUiThread(() -> {
                            statusTv.setText(R.string.upload_log_success);
                            // Reloads the history with the same argument as onCreate, so the new
                            // upload is listed.
                            presenter.getHistoryUploadLog(1);
                        });
                    }
                }
            });
            // When the manager holds a diagnosisBiz, the manager's callBack is handed to that
            // object too, before stop runs.
            if (RecordDeviceLogManager.getInstance().diagnosisBiz != null) {
                RecordDeviceLogManager.getInstance().diagnosisBiz.setCallBack(RecordDeviceLogManager.getInstance().callBack);
            }
            RecordDeviceLogManager.getInstance().stop(false);
        } else {
            statusTv.setVisibility(View.GONE);
        }
        // Runs on both paths, so earlier uploads show while an upload is still in progress.
        presenter.getHistoryUploadLog(1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void success(Object obj) {
        // Anything but a List leaves the shown rows as they were; the elements are taken to be
        // LogBean.
        if (!(obj instanceof List)) {
            return;
        }
        runOnUiThread(() -> {
            logs.clear();
            logs.addAll((List<LogBean>) obj);
            adapter.notifyDataSetChanged();
            emptyTv.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void fail() {
        // Shows the empty text but keeps any rows already listed.
        runOnUiThread(() -> emptyTv.setVisibility(View.VISIBLE));
    }

    class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_log, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the two
            // text views are looked up again at each bind rather than held.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LogBean bean = logs.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_upload_log_title)).setText(bean.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.tv_upload_log_time)).setText(bean.getTime());
        }

        @Override
        public int getItemCount() {
            return logs.size();
        }
    }
}
