/*
 * A bottom sheet dialog that lists devices and reports the chosen one. The list and the callback
 * arrive through a Builder passed to the constructor. onViewCreated builds the adapter from the
 * builder's list. Confirm reads the adapter's selection, calls the listener only when a device is
 * selected, and then dismisses. Both show and dismiss swallow any Throwable they throw.
 */
package com.prilatia.smart.service.android.ui.room;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.HomeDevice;

import java.util.List;

public class ChooseDeviceDialog extends DialogFragment implements View.OnClickListener {

    public final Builder builder;
    public ChooseDeviceAdapter mAdapter;

    /**
     * The no-argument constructor leaves builder null. In that case the dialog shows an empty list
     * and confirm only dismisses.
     */
    public ChooseDeviceDialog() {
        this(null);
    }

    public ChooseDeviceDialog(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any missing dialog, window or attributes skips the resizing and leaves the default
        // window size.
        if (getDialog() == null || getDialog().getWindow() == null || getDialog().getWindow().getAttributes() == null) {
            return;
        }

        WindowManager.LayoutParams dialogParams = getDialog().getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The window fills the screen width and half its height, anchored at the bottom. On a
        // 1080×2340 display the window is 1080×1170.
        dialogParams.width = dm.widthPixels;
        dialogParams.height = (int) (dm.heightPixels * 0.5);
        dialogParams.gravity = Gravity.BOTTOM;

        Window window = getDialog().getWindow();
        window.setAttributes(dialogParams);
        // A transparent window background lets the layout's own background and shape show through.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_room_device_choose, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView rcView = view.findViewById(R.id.deviceChooseRecyclerView);
        rcView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // A null builder passes a null list, which the adapter turns into an empty list.
        mAdapter = new ChooseDeviceAdapter(builder != null ? builder.getDeviceList() : null);
        rcView.setAdapter(mAdapter);

        view.findViewById(R.id.tvDeviceCancel).setOnClickListener(this);
        view.findViewById(R.id.tvDeviceConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDeviceCancel) {
            dismiss();
        } else if (id == R.id.tvDeviceConfirm){
            if (mAdapter != null) {
                HomeDevice item = mAdapter.getSelectedItem();
                // Confirm with nothing selected, no builder or no listener does nothing except
                // dismiss.
                if (item != null && builder != null && builder.getListener() != null) {
                    builder.getListener().onChoose(item);
                }
            }
            dismiss();
        }
    }


    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Any Throwable from showing is caught and only printed, so the caller continues as if
        // show returned normally.
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public interface OnDeviceChooseListener {
        void onChoose(HomeDevice item);
    }

    /**
     * The setters return this so that calls can be chained before build(). build passes this same
     * Builder instance to the dialog.
     */
    public static class Builder {
        public List<HomeDevice> deviceList;
        public OnDeviceChooseListener listener;

        public List<HomeDevice> getDeviceList() {
            return deviceList;
        }

        public Builder setDeviceList(List<HomeDevice> deviceList) {
            this.deviceList = deviceList;
            return this;
        }

        public OnDeviceChooseListener getListener() {
            return listener;
        }

        public Builder setListener(OnDeviceChooseListener listener) {
            this.listener = listener;
            return this;
        }

        public ChooseDeviceDialog build() {
            return new ChooseDeviceDialog(this);
        }
    }
}
