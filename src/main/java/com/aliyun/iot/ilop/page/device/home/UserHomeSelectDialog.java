/*
 * Shows a full-width dialog without a title at the top of the screen. It lists homes in a
 * RecyclerView through UserHomeSelectDialogRevAdapter, which gets checkHomeID, and has a footer
 * view that calls goHomeManagerClick. The constructor sets up the window and builds the views, so
 * the list and the checked id must be passed in there. setDialogItemClickCallBack, called
 * afterwards, wires clicks to both the adapter and the footer.
 */
package com.aliyun.iot.ilop.page.device.home;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;

import java.util.List;

public class UserHomeSelectDialog extends Dialog {
    public static final String TAG = "UserHomeSelectDialog";
    /**
     * Null until setDialogItemClickCallBack is called; footer clicks are ignored while it is null.
     */
    public DialogItemClickCallBack dialogItemClickCallBack;
    public RecyclerView home_select_dialog_rec;
    public View footer_item_view;
    public List<HomeData> homeDataList;
    public UserHomeSelectDialogRevAdapter adapter;
    public String checkHomeID;

    public UserHomeSelectDialog(@NonNull Context context, List<HomeData> homeDataList, String checkHomeID) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background and zero decor padding let the layout reach the window edges,
        // matching the full-width top placement set below.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.userHomeSeceltDialogAnim);
        setContentView(R.layout.device_user_home_select_dialog);
        this.homeDataList = homeDataList;
        this.checkHomeID = checkHomeID;
        initView();

    }

    private void initView() {
        home_select_dialog_rec = (RecyclerView) findViewById(R.id.home_select_dialog_rec);
        footer_item_view = findViewById(R.id.footer_item_view);
        adapter = new UserHomeSelectDialogRevAdapter(homeDataList, checkHomeID);
        home_select_dialog_rec.setLayoutManager(new LinearLayoutManager(getContext()));
        home_select_dialog_rec.setAdapter(adapter);
        // dialogItemClickCallBack is still null while the constructor runs, so the adapter
        // receives null here. A callback set later through setDialogItemClickCallBack is passed
        // to the adapter as well as used by the footer click.
        adapter.setUserHomeSelectDialogItemViewClickCallBack(dialogItemClickCallBack);
        footer_item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogItemClickCallBack != null) {
                    dialogItemClickCallBack.goHomeManagerClick();
                }
            }
        });
        // With more than seven homes the list is fixed at 456dp and scrolls; otherwise it keeps
        // its layout height. For example, eight homes at display density 2 give 456 × 2 = 912
        // pixels.
        if (homeDataList.size() > 7) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 456, AApplication.getInstance().getResources().getDisplayMetrics()));
            home_select_dialog_rec.setLayoutParams(layoutParams);
        }
    }

    /**
     * Must be called after construction, because initView passed the still-null callback to the
     * adapter.
     */
    public void setDialogItemClickCallBack(DialogItemClickCallBack dialogItemClickCallBack) {
        this.dialogItemClickCallBack = dialogItemClickCallBack;
        adapter.setUserHomeSelectDialogItemViewClickCallBack(dialogItemClickCallBack);
    }

    /**
     * Only the field changes. The adapter and the height rule set in initView are not updated
     * here.
     */
    public void setHomeDataList(List<HomeData> homeDataList) {
        this.homeDataList = homeDataList;
    }

    /**
     * Only the field changes. The adapter was given the checked id in initView and is not updated
     * here.
     */
    public void setCheckHomeID(String homeID) {
        checkHomeID = homeID;
    }

    /**
     * Extends the adapter's item callback, so one object handles both home item clicks and the
     * footer click.
     */
    public interface DialogItemClickCallBack extends UserHomeSelectDialogRevAdapter.UserHomeSelectDialogItemViewClickCallBack {
        void goHomeManagerClick();
    }
}
