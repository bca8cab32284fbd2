/*
 * Shows a popup at the bottom of the screen with four action buttons: rename, share, delete and
 * table. Each button forwards its click to a single listener. Show flags are stored by the setters
 * and applied to the buttons in show(). setShareShow and setTableShow also apply their flag at
 * once, while setDelShow and setReNameShow only take effect at the next show(). The enabled
 * methods switch whether a button can be clicked and dim it to 40% alpha when disabled.
 * EditPopupWindowBtnClickListenerImp gives no-op callbacks, so a subclass can override only the
 * ones it needs.
 */
package com.aliyun.iot.ilop.page.device.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.aliyun.iot.ilop.page.device.R;

public class HomeListEditPopupWindow extends PopupWindow {
    public boolean reNameShow = true;
    public boolean shareShow  = true;
    public boolean tableShow  = true;

    public boolean delShow     = true;
    public View    btnRemarkName;
    public View    btnDelete;
    public View    btnShare;
    public View    btnTable;
    public final View                        contentView;
    public       EditPopupWindowBtnClickListener editBtnClickListener;

    public HomeListEditPopupWindow(Context mContext) {
        super(mContext);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.device_view_fragment_bottom_dialog, null);
        setContentView(contentView);
        // With outside touches not closing it and focus off, the popup stays up until dismiss() is
        // called.
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A fixed height of 123 dp, converted to pixels with the current display metrics.
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 123, mContext.getResources().getDisplayMetrics()));
        setBackgroundDrawable(new ColorDrawable(0x0));
        initView();
    }

    private void initView() {
        btnRemarkName = contentView.findViewById(R.id.home_remark_name);
        btnShare = contentView.findViewById(R.id.home_share);
        btnDelete = contentView.findViewById(R.id.home_delete);
        btnTable = contentView.findViewById(R.id.home_table);

        btnRemarkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks on the buttons do nothing.
                if (editBtnClickListener != null) {
                    editBtnClickListener.reNameBtnClick();
                }
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editBtnClickListener != null) {
                    editBtnClickListener.shareBtnClick();
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editBtnClickListener != null) {
                    editBtnClickListener.delBtnClick();
                }
            }
        });
        btnTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editBtnClickListener != null) {
                    editBtnClickListener.tableBtnClick();
                }
            }
        });
    }

    /**
     * A false value uses GONE, so hidden buttons also give up their layout space.
     */
    private void setGone(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 是否可以点击
     */
    public void enabledAll(boolean enable) {
        enabledDel(enable);
        enabledReName(enable);
        enabledShare(enable);
        enabledTable(enable);
    }

    /**
     * 是否可以点击删除
     */
    public void enabledDel(boolean enable) {
        // Disabling only stops clicks; the button stays visible and keeps its click listener.
        btnDelete.setEnabled(enable);
        if (enable) {
            btnDelete.setAlpha(1.0f);
        } else {
            btnDelete.setAlpha(0.4f);
        }

    }

    /**
     * 是否可以点击重命名
     */
    public void enabledReName(boolean enable) {
        btnRemarkName.setEnabled(enable);
        if (enable) {
            btnRemarkName.setAlpha(1.0f);
        } else {
            btnRemarkName.setAlpha(0.4f);
        }
    }

    /**
     * 是否可以共享
     */
    public void enabledShare(boolean enable) {
        btnShare.setEnabled(enable);
        if (enable) {
            btnShare.setAlpha(1.0f);
        } else {
            btnShare.setAlpha(0.4f);
        }
    }

    public void enabledTable(boolean enable) {
        btnTable.setEnabled(enable);
        if (enable) {
            btnTable.setAlpha(1.0f);
        } else {
            btnTable.setAlpha(0.4f);
        }
    }

    public void setDelShow(boolean delShow) {
        this.delShow = delShow;
    }

    public void setEditBtnClickListener(EditPopupWindowBtnClickListener editBtnClickListener) {
        this.editBtnClickListener = editBtnClickListener;
    }

    public void setReNameShow(boolean reNameShow) {
        this.reNameShow = reNameShow;
    }

    public void setShareShow(boolean shareShow) {
        this.shareShow = shareShow;
        setGone(btnShare, shareShow);
    }

    public void setTableShow(boolean tableShow) {
        this.tableShow = tableShow;
        setGone(btnTable, tableShow);
    }

    public void show(View mAnchor) {
        // Flags are applied only when the popup is not already showing, so changes to rename or
        // delete made while it is open wait for the next show().
        if (!isShowing()) {
            setGone(btnRemarkName, reNameShow);
            setGone(btnShare, shareShow);
            setGone(btnDelete, delShow);
            setGone(btnTable, tableShow);
            // The anchor only provides the window; the popup is placed at the bottom with no
            // offset.
            showAtLocation(mAnchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public interface EditPopupWindowBtnClickListener {
        void reNameBtnClick();

        void shareBtnClick();

        void delBtnClick();

        void tableBtnClick();
    }

    /**
     * Every callback is empty, so any click it receives is ignored.
     */
    public static class EditPopupWindowBtnClickListenerImp
            implements EditPopupWindowBtnClickListener {
        @Override
        public void reNameBtnClick() {

        }

        @Override
        public void shareBtnClick() {

        }

        @Override
        public void delBtnClick() {

        }

        @Override
        public void tableBtnClick() {

        }
    }
}
