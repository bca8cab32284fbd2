/*
 * Renders one HomeElement as a card with a Glide-loaded product image, the display name, the room
 * name, a status text colored by status code and a beta badge for virtual elements. Online
 * elements also get a power button that toggles the first switch property. bindElement stores the
 * element and fills the view, and refreshStatusAndProperties redraws status and the button from
 * that stored element; the refresh runs again whenever device events change the element. A button
 * tap sends the inverted value through PanelDeviceManager.setProperty, disables the button and
 * shows a progress bar until a status, property or failed-set event for the same element id clears
 * them. The view listens on EventBus only while attached to a window, and taps on the rest of the
 * card go to the listener, at most one per second.
 */
package com.prilatia.smart.service.android.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.AError;
import com.bumptech.glide.Glide;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.event.DownPropertiesEvent;
import com.prilatia.smart.service.android.event.DownStatusEvent;
import com.prilatia.smart.service.android.event.EventValue;
import com.prilatia.smart.service.android.event.SetPropertyCallbackEvent;
import com.prilatia.smart.service.android.iot.DistributeManager;
import com.prilatia.smart.service.android.iot.PanelDeviceManager;
import com.prilatia.smart.service.android.iot.dto.DeviceStatus;
import com.prilatia.smart.service.android.iot.dto.ElementProperty;
import com.prilatia.smart.service.android.iot.dto.HomeElement;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.utils.CollectionUtils;
import com.prilatia.smart.service.framework.utils.NetworkUtils;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ElementView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ElementView.class.getSimpleName();

    private ImageView ivElementImage;   // 设备图片
    private TextView tvElementName;     // 设备名称
    private TextView tvElementRoomName;     // 房间名称
    private TextView tvElementStatus;   // 设备状态
    private TextView tvElementBeta;      // 虚拟设备的Beta标识

    private View tvStatusSeparate;   // 设备状态分割线

    private View ivPropertyLayout;//设备属性按钮 包含进度条
    private ImageView ivProperty;         // 设备属性
    private ProgressBar elementLoading;//设备属性按钮进度条

    /**
     * Element set by bindElement; all event handlers compare its element id with the event's iot
     * id and change this same object, so a rebind changes which events are applied.
     */
    @Nullable
    private HomeElement mElement;
    @Nullable
    private OnHomeElementClickListener mListener;

    /**
     * Receives the bound element, which is null if the card is tapped before bindElement.
     */
    public interface OnHomeElementClickListener {
        public void onClickHomeElement(@Nullable HomeElement element);
    }

    public void setListener(@Nullable OnHomeElementClickListener listener) {
        mListener = listener;
    }

    /**
     * Time of the last accepted card tap; starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    public ElementView(Context context) {
        this(context, null);

    }

    public ElementView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * All constructors end here, so the child views exist before any bind or event can reach them.
     */
    public ElementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        Logger.d(TAG, String.valueOf(hashCode()), "initView");

        // Inflates the layout into this view itself, attaching its children, which is why
        // findViewById below finds them on this.
        LayoutInflater.from(context).inflate(R.layout.view_element, this, true);

        setOrientation(VERTICAL);

        // The card's own click routes to onClick; the power button later registers this same
        // listener, so onClick tells the two apart by view id.
        setOnClickListener(this);

        ivElementImage = findViewById(R.id.ivElementImage);
        tvElementName = findViewById(R.id.tvElementName);
        tvElementRoomName = findViewById(R.id.tvElementRoomName);
        tvElementStatus = findViewById(R.id.tvElementStatus);
        tvElementBeta = findViewById(R.id.tvElementBeta);

        tvStatusSeparate = findViewById(R.id.tvStatusSeparate);

        ivPropertyLayout = findViewById(R.id.ivPropertyLayout);
        ivProperty = findViewById(R.id.ivProperty);
        elementLoading = findViewById(R.id.elementLoading);
    }

    /**
     * Expects a non-null element, since its fields are read directly. Each call replaces the
     * element that incoming events are matched against.
     */
    public void bindElement(HomeElement element) {
        Logger.d(TAG, String.valueOf(hashCode()), "bindElement");

        mElement = element;

        Glide.with(getContext()).load(element.getProductImage()).into(ivElementImage);
        tvElementName.setText(element.getDisplayName());

        String roomName = element.getRoomName();
        if (TextUtils.isEmpty(roomName)) {
            tvElementRoomName.setVisibility(GONE);
        } else {
            tvElementRoomName.setVisibility(VISIBLE);
            tvElementRoomName.setText(roomName);
        }

        tvElementBeta.setVisibility(element.isVirtual() ? VISIBLE : GONE);

        // Binding and the event handlers draw status and the button through this same refresh.
        refreshStatusAndProperties();
    }

    /**
     * Does nothing until an element is bound. Because it hides the progress bar and makes the
     * button clickable for every online element, any refresh, including a rebind, ends a pending
     * toggle display.
     */
    private void refreshStatusAndProperties() {
        if (mElement == null) {
            return;
        }

        // 填充YP设备状态
        fillStatusLayout(mElement.getStatus());

        String statusDesc = mElement.getStatusDesc();
        // The separator sits between room name and status text, so it shows only when both are
        // shown.
        if (TextUtils.isEmpty(mElement.getRoomName()) || TextUtils.isEmpty(statusDesc) || DistributeManager.ignoreElementStatus(mElement)) {
            tvStatusSeparate.setVisibility(GONE);
        } else {
            tvStatusSeparate.setVisibility(VISIBLE);
        }

        // 在线时展示开关属性按钮
        if (mElement.getStatus() != DeviceStatus.ON_LINE.getStatus()) {
            // INVISIBLE hides the whole button area but keeps its space in the layout.
            ivPropertyLayout.setVisibility(INVISIBLE);
        } else {
            ivPropertyLayout.setVisibility(VISIBLE);

            List<ElementProperty> elementPropertyList = PanelDeviceManager.getInstance().getSwitchProperty(mElement.getPropertyList());

            elementLoading.setVisibility(GONE);//隐藏进度条
            ivProperty.setClickable(true);//按钮可点击

            if (mElement.getStatus() == DeviceStatus.ON_LINE.getStatus() && elementPropertyList != null && !elementPropertyList.isEmpty()) {
                // Only the first switch property drives the button, even if getSwitchProperty
                // returns several.
                final ElementProperty result = CollectionUtils.safeGet(elementPropertyList, 0);
                if (result != null) {
                    ivProperty.setVisibility(VISIBLE);

                    // The tag carries the property into onClick, which acts only when the tag is
                    // an ElementProperty.
                    ivProperty.setTag(result);
                    ivProperty.setOnClickListener(this);

                    // 先更新一次默认状态
                    final boolean powerOn = String.valueOf(1).equalsIgnoreCase(result.getValue());
                    // The value "1" means on, compared ignoring case; any other value, including
                    // null, shows the off image.
                    ivProperty.setImageResource(powerOn ? R.drawable.device_property_power_on : R.drawable.device_property_power_off);

                } else {

                    ivProperty.setVisibility(GONE);
                    ivProperty.setTag(null);
                    ivProperty.setOnClickListener(null);
                }
            } else {
                ivProperty.setVisibility(GONE);
                ivProperty.setTag(null);
                ivProperty.setOnClickListener(null);
            }
        }
    }

    /**
     * Status text is hidden with INVISIBLE, not GONE, both for ignored elements and for codes with
     * no description from DeviceStatus.getDescByStatusCode.
     */
    private void fillStatusLayout(int status) {
        if (tvElementStatus == null) {
            return;
        }

        // 特定设备不展示状态描述
        if (DistributeManager.ignoreElementStatus(mElement)) {
            tvElementStatus.setVisibility(INVISIBLE);
            return;
        }

        String statusDesc = DeviceStatus.getDescByStatusCode(status);
        if (TextUtils.isEmpty(statusDesc)) {
            tvElementStatus.setVisibility(INVISIBLE);
        } else {
            tvElementStatus.setVisibility(VISIBLE);
            tvElementStatus.setText(statusDesc);
            tvElementStatus.setTextColor(getStatusColor(status));
        }
    }

    @ColorInt
    private int getStatusColor(int statusCode) {
        Context context = AppContext.getContext();
        int statusColor;
        if (statusCode == DeviceStatus.IN_ACTIVE.getStatus() || statusCode == DeviceStatus.OFF_LINE.getStatus()) {
            statusColor = context.getColor(R.color.text_tips_color);
        } else if (statusCode == DeviceStatus.FORBIDDEN.getStatus()) {
            statusColor = context.getColor(R.color.red);
        } else {
            statusColor = context.getColor(R.color.gray);
        }
        return statusColor;
    }

    @Override
    public void onClick(View v) {
        // Taps on the power button toggle its tagged property and bypass the one-second limit;
        // every other tap reaches this method only through the card's own listener.
        if (v.getId() == R.id.ivProperty) {
            Object result = v.getTag();
            if (result instanceof ElementProperty) {
                copeElementProperty(((ElementProperty) result));
            }
        } else {
            final long currentTime = System.currentTimeMillis();
            final long duration = currentTime - lastClickTime;
            // Accepts a tap only when more than 1000 ms have passed since the last accepted one.
            // Taps at 5000, 5600 and 6100 ms are accepted, ignored and accepted: 600 ms is too
            // short, but 6100 - 5000 = 1100 ms is long enough.
            if (duration > 1000) {
                if (mListener != null) {
                    mListener.onClickHomeElement(mElement);
                }
                lastClickTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Sends the opposite of the current value: "1" sends 0 and anything else sends 1, keyed by the
     * property identifier, so with value "1" the map is {identifier: 0}. Without a network
     * connection only a toast is shown.
     */
    private void copeElementProperty(ElementProperty result) {
        if (mElement == null || result == null) {
            return;
        }

        if (!NetworkUtils.isConnected()) {
            ToastUtils.show("网络异常,请检查网络");
            return;
        }

        try {
            int status = 1;
            boolean success = String.valueOf(1).equalsIgnoreCase(result.getValue());
            if (success) {
                status = 0;
            }
            Map map = new HashMap<>();
            map.put(result.getIdentifier(), status);
            PanelDeviceManager.getInstance().setProperty(mElement, map);

            Logger.d(TAG, String.valueOf(hashCode()), "setProperty " + JSON.toJSON(map));

            // Disabled only after setProperty returned without throwing, so a thrown error leaves
            // the button clickable and just shows the failure toast. The event handlers below undo
            // this state.
            ivProperty.setClickable(false);
            elementLoading.setVisibility(VISIBLE);
        } catch (Throwable e) {
            Logger.d(TAG, "copeElementProperty failed.", e);
            ToastUtils.show("操作失败, 请稍后重试");
        }
    }

    /**
     * Handles status pushes for the bound element only, and applies one only when its time is
     * later than the element's latest status time. With a stored time of 100, an event at 90 or
     * 100 is logged and discarded. Either way the button is re-enabled, ending any pending toggle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownStatusEvent event) {
        if (event == null || TextUtils.isEmpty(event.getIotId()) || event.getStatus() == null) {
            return;
        }

        if (mElement == null) {
            return;
        }

        if (!TextUtils.equals(mElement.getElementId(), event.getIotId())) {
            return;
        }

        EventValue status = event.getStatus();
        long lastCurr = mElement.getLatestStatusTime();
        long lastUpdate = status.time;
        if (lastCurr < lastUpdate) {
            mElement.setLatestStatusTime(lastUpdate);
            mElement.setStatus(status.value);

            Logger.d("IotControl", TAG, "[DownStatusEvent] " + event.getIotId() + " set " + status);

            refreshStatusAndProperties();
        } else {
            Logger.d("IotControl", TAG, "[DownStatusEvent] " + event.getIotId() + " discard " + status);
        }

        if (ivProperty != null && elementLoading != null) {
            ivProperty.setClickable(true);//按钮可点击
            elementLoading.setVisibility(GONE);//隐藏进度条
        }
    }

    /**
     * Only failed set-property results are handled. A success returns early and leaves the
     * progress bar in place until a status or property event or another refresh clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SetPropertyCallbackEvent event) {
        if (event == null || TextUtils.isEmpty(event.iotId)) {
            return;
        }

        if (mElement == null) {
            return;
        }

        if (event.success) {
            return;
        }

        if (!TextUtils.equals(mElement.getElementId(), event.iotId)) {
            return;
        }

        String errorMsg = "指令发送失败, 请稍后重试";
        AError aError = event.aError;
        // The SDK error text is shown as it is, unless it begins with "Unable to resolve host";
        // that text is replaced by the same default message used when no text is available.
        if (aError != null && !TextUtils.isEmpty(aError.getMsg())) {
            errorMsg = aError.getMsg();
            if (errorMsg.startsWith("Unable to resolve host")) {
                errorMsg = "指令发送失败, 请稍后重试";
            }
        }

        ToastUtils.show(errorMsg);

        Logger.d("IotControl", TAG, "[SetPropertyEvent] " + event.iotId + " with " + errorMsg);

        if (ivProperty != null && elementLoading != null) {
            ivProperty.setClickable(true);//按钮可点击
            elementLoading.setVisibility(GONE);//隐藏进度条
        }
    }

    /**
     * Merges the pushed property items into the bound element and redraws, so the power image
     * follows the reported value rather than the value that was sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownPropertiesEvent event) {
        if (event == null || TextUtils.isEmpty(event.getIotId())) {
            return;
        }

        if (mElement == null || ivProperty == null) {
            return;
        }

        if (!TextUtils.equals(mElement.getElementId(), event.getIotId())) {
            return;
        }

        mElement.merge(event.getItems());
        refreshStatusAndProperties();

        if (ivProperty != null && elementLoading != null) {
            ivProperty.setClickable(true);//按钮可点击
            elementLoading.setVisibility(GONE);//隐藏进度条
        }
    }

    /**
     * Registering on attach and unregistering on detach means detached cards receive no events. A
     * card that missed events while detached keeps its old state until it is bound again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Logger.d(TAG, String.valueOf(hashCode()), "onDetachedFromWindow register");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Logger.d(TAG, String.valueOf(hashCode()), "onDetachedFromWindow unregister");
        EventBus.getDefault().unregister(this);
    }
}
