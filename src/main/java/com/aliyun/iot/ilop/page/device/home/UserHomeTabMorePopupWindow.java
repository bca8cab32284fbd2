/*
 * Shows a small popup below a tab's "more" view with two entries: room management and groups. Each
 * entry opens its page through the router, passing the home values given at construction, and then
 * dismisses the popup. Customized builds hide the group entry and the line above it.
 */
package com.aliyun.iot.ilop.page.device.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.page.device.R;

/**
 * Describe:Create a new home tab more page pop-up layout
 */
public class UserHomeTabMorePopupWindow extends PopupWindow {

    public View rootView;
    public String homeId;
    public String homeName;

    public UserHomeTabMorePopupWindow(Context context,String homeId, String homeName) {
        super(context);
        this.homeId=homeId;
        this.homeName=homeName;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.device_tab_more_pop_view_layout, null);

        setContentView(rootView);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a transparent background drawable lets touches outside the popup close it,
        // together with setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(0));

        pop_more_room_btn = rootView.findViewById(R.id.pop_more_room_btn);
        pop_more_gruop_btn = rootView.findViewById(R.id.pop_more_gruop_btn);

        // Customized builds hide the group entry
        if(Customize.getInstance().isCustomized() && pop_more_gruop_btn != null){
            pop_more_gruop_btn.setVisibility(View.GONE);
            View view = rootView.findViewById(R.id.pop_more_gruop_btn_up_line);
            if(view != null){
                view.setVisibility(View.GONE);
            }
        }

        pop_more_room_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The room page receives the keys "HomeId" and "HomeName", while the group page
                // receives "homeId"; each key must match what its target page reads.
                bundle.putString("HomeId", homeId);
                bundle.putString("HomeName", homeName);
                Router.getInstance().toUrl(view.getContext(), "device/roomManager", bundle, 8195);
                dismiss();
            }
        });

        pop_more_gruop_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("homeId", homeId);
                Router.getInstance().toUrl(view.getContext(), "device/group", bundle);
                dismiss();
            }
        });
    }

    public View pop_more_room_btn;
    public View pop_more_gruop_btn;

    /**
     * PopupWindow DIS LAYOUT
     */
    public void showTabMorePopupWindow(View showView) {
        // The guard stops the popup from being shown again while it is already open.
        if (!this.isShowing()) {
            int YOffDP = 8;
            // 8dp is converted to pixels and negated, so the popup moves up and overlaps the
            // anchor's bottom edge; at density 2.0 that is 16 px.
            int yOff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, YOffDP, AApplication.getInstance().getResources().getDisplayMetrics());
            this.showAsDropDown(showView, 0, -yOff);
        }
    }

}
