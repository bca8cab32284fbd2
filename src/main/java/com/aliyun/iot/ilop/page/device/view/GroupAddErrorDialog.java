/*
 * Builds a dialog anchored to the bottom of the screen that lists the given strings under a
 * subtitle chosen by status. The constructor inflates the layout, creates the AlertDialog, finds
 * the views and sets the subtitle. It limits the list's height when there are many rows, installs
 * an inline adapter that makes one TextView per string, and wires the two close targets. show()
 * sets up the window and displays the dialog. Clicking either close target dismisses it and then
 * notifies the optional DialogDismissListener.
 */
package com.aliyun.iot.ilop.page.device.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;

import java.util.List;

public class GroupAddErrorDialog implements View.OnClickListener {

    public AlertDialog mAlertDialog;
    /**
     * Holds the view with id view_context, which acts as a close target.
     */
    public View mContext;
    public TextView subTitle;
    public ImageView mExit;
    public RecyclerView mRecyclerView;
    public DialogDismissListener mDialogDismissListener;

    public GroupAddErrorDialog(@NonNull Context context, List<String> list, int status) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_add_group_error, null);
        mAlertDialog = new AlertDialog.Builder(context).create();
        initView(view);
        // Status 0 and 1 each have their own title; any other value uses the update-failed title.
        if (status == 0) {
            subTitle.setText(context.getString(R.string.ims_ble_device_group_creat_fail_authorized_title));
        } else if (status == 1) {
            subTitle.setText(context.getString(R.string.ims_ble_device_group_creat_success_exception_title));
        } else {
            subTitle.setText(context.getString(R.string.ims_ble_device_group_update_failed_title));
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Rows are 24 dp, so 8 rows take 192 dp; from 9 rows on, the list is fixed at 200 dp and
        // scrolls. For example, 10 rows would need 240 dp. The cast requires the RecyclerView's
        // parent in the layout to be a LinearLayout.
        if (list.size() > 8) {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            LinearLayout.LayoutParams lyp = (LinearLayout.LayoutParams) layoutParams;
            lyp.height = dip2px(200f);
            mRecyclerView.setLayoutParams(lyp);
        }
        mRecyclerView.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                TextView tv = new TextView(parent.getContext());
                // Every row is full width and a fixed 24 dp tall; longer text is not given more
                // height.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(24f));
                tv.setLayoutParams(layoutParams);
                tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(tv) {
                };

                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView tv = (TextView) holder.itemView;
                // Reads the list passed to the constructor, so the row count and text follow that
                // same list object.
                tv.setText(list.get(position));
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        });
        mContext.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mAlertDialog.setView(view);
        // Back or outside-touch cancellation closes the dialog without going through onClick, so
        // the dismiss listener is not called in that case.
        mAlertDialog.setCancelable(true);
    }

    public static int dip2px(float dpValue) {
        // Uses the system display density rather than the dialog context's density.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initView(View view) {
        mContext = view.findViewById(R.id.view_context);
        subTitle = view.findViewById(R.id.sub_title);
        mExit = view.findViewById(R.id.iv_exit);
        mRecyclerView = view.findViewById(R.id.error_info);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_context || v.getId() == R.id.iv_exit) {
            if (mAlertDialog != null) {
                // The listener is notified only when a showing dialog is actually dismissed here.
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    if (mDialogDismissListener != null) {
                        mDialogDismissListener.dismiss();
                    }
                }
            }
        }
    }

    public void setDialogDismissListener(DialogDismissListener listener) {
        mDialogDismissListener = listener;
    }

    public void show() {
        if (mAlertDialog != null) {
            if (!mAlertDialog.isShowing()) {
                // requestWindowFeature must be called before the content is added, which the first
                // show() does, so it is requested only while the window lacks the feature; a later
                // show() of the same dialog would otherwise throw.
                if (!mAlertDialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
                    mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
                Window window = mAlertDialog.getWindow();
                // A transparent background and zero decor padding let the inflated layout fill the
                // window edge to edge.
                window.setBackgroundDrawableResource(R.color.transparent);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attrs = window.getAttributes();
                // Bottom gravity, full width and content height make the dialog sit as a sheet
                // along the bottom edge.
                attrs.gravity = Gravity.BOTTOM;
                attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
                attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attrs);
                window.setWindowAnimations(R.style.DialogFromBottom);
                mAlertDialog.show();
            }
        }
    }

    public interface DialogDismissListener {
        public void dismiss();
    }
}
