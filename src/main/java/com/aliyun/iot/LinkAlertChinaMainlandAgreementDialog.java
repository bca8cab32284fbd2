/*
 * A modal agreement dialog built through a Builder, which holds the settings, the context and the
 * callback listener. The constructor inflates the layout, applies the optional text colours, picks
 * between close-button mode and agree-checkbox mode, and routes every clickable view to this
 * object's onClick. Two image toggles set isAgreePrivacy and isAgreeSoftware, and the agree button
 * reaches the listener only when both are true. The agreement text views open a bottom web dialog
 * on a URL string resource. Callers use Builder.create() and then show(int), which sizes the
 * window after the dialog is shown.
 */
package com.aliyun.iot;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkBottomWebDialog;
import com.aliyun.iot.link.ui.component.LinkToast;

public class LinkAlertChinaMainlandAgreementDialog implements View.OnClickListener {

    /**
     * Flipped by taps on the agree_privacy image; it starts false, so agree is refused until both
     * this flag and isAgreeSoftware have been switched on.
     */
    public boolean isAgreePrivacy = false;

    public boolean isAgreeSoftware = false;

    /**
     * Visibility and colours are fixed here, but the builder is kept, so the listener is looked up
     * on it again at each click.
     */
    public LinkAlertChinaMainlandAgreementDialog(Builder builder) {
        alertDialog = new AlertDialog.Builder(builder.mContext).create();
        context = builder.mContext;
        mBuidler = builder;
        alertDialog.setCancelable(builder.mCancelable);
        alertDialog.setCanceledOnTouchOutside(builder.mCanceledOnTouchOutside);
        View rootView = LayoutInflater.from(builder.mContext).inflate(R.layout.dialog_alert_china_mainland_agreement, null);
        mAgreeTv = rootView.findViewById(R.id.tv_agree);
        mDisAgreeTv = rootView.findViewById(R.id.tv_disagree);
        mAgreementTv1 = rootView.findViewById(R.id.tv_agreement1);
        mAgreementTv2 = rootView.findViewById(R.id.tv_agreement2);
        mCloseTv = rootView.findViewById(R.id.tv_close) ;

        mLLagreeButton = rootView.findViewById(R.id.ll_agree);
        mAgreePrivacy = rootView.findViewById(R.id.agree_privacy);
        mAgreeSoftware = rootView.findViewById(R.id.agree_software);
        // -1 means the colour from the layout is kept; any other value is passed to getColor as a
        // colour resource id, not as an ARGB value.
        if (mBuidler.closeColorText != -1) {
            mCloseTv.setTextColor(context.getResources().getColor(mBuidler.closeColorText));
        }
        if (mBuidler.cancleColorText != -1) {
            mDisAgreeTv.setTextColor(context.getResources().getColor(mBuidler.cancleColorText));
        }
        if (mBuidler.jumpColorText != -1) {
            mAgreeTv.setTextColor(context.getResources().getColor(mBuidler.jumpColorText));
        }
        // In close-button mode the agree row and both toggle images are hidden, so the agreement
        // flags cannot be switched from the UI.
        if (mBuidler.mShowCloseBtn) {
            mCloseTv.setVisibility(View.VISIBLE);
            mLLagreeButton.setVisibility(View.GONE);
            mAgreePrivacy.setVisibility(View.GONE);
            mAgreeSoftware.setVisibility(View.GONE);
        } else {
            mCloseTv.setVisibility(View.GONE);
            mLLagreeButton.setVisibility(View.VISIBLE);
            mAgreePrivacy.setVisibility(View.VISIBLE);
            mAgreeSoftware.setVisibility(View.VISIBLE);
        }
        mAgreeTv.setOnClickListener(this);
        mAgreePrivacy.setOnClickListener(this);
        mAgreeSoftware.setOnClickListener(this);
        mDisAgreeTv.setOnClickListener(this);
        mAgreementTv1.setOnClickListener(this);
        mAgreementTv2.setOnClickListener(this);
        mCloseTv.setOnClickListener(this);
        alertDialog.setView(rootView);
    }


    /**
     * Each call builds a new web dialog and replaces the field's reference. That dialog cannot be
     * cancelled, and its own button only dismisses it. The two show arguments are 0 dp and 44 dp
     * converted to pixels; at density 3.0 they become 0 and 132.
     */
    private void setAgreementWebDialog(String url){
        mLinkBottomWebDialog = new LinkBottomWebDialog.Builder(context).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(AApplication.getInstance().getResources().getString(R.string.mine_about_service_protocol))
                .setUrl(url)
                .setOnclick(new LinkBottomWebDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomWebDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create();
        mLinkBottomWebDialog.show((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                ,0, AApplication.getInstance().getResources().getDisplayMetrics())
                ,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                        ,44, AApplication.getInstance().getResources().getDisplayMetrics()));
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    public LinkBottomWebDialog mLinkBottomWebDialog;

    /**
     * Callbacks for the agree and disagree buttons. Neither button dismisses this dialog, so an
     * implementation must call dismiss() itself if it wants the dialog closed.
     */
    public interface OnJumpClickListener {
        void onAgressClick(LinkAlertChinaMainlandAgreementDialog dialog);

        void onDisAgressClick(LinkAlertChinaMainlandAgreementDialog dialog);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.tv_agree) {
            // If either flag is still false, a toast is shown and the listener is skipped, so
            // onAgressClick only runs once both items are ticked.
            if (isAgreeSoftware==false||isAgreePrivacy==false){
                LinkToast.makeText(view.getContext(),AApplication.getInstance().getString(R.string.iLop_have_not_read_agreed_agreement)).show();
                return;
            }
            if (mBuidler.mOnJumpClickListener != null) {
                mBuidler.mOnJumpClickListener.onAgressClick(this);
            }
        } else if (view.getId() == R.id.tv_disagree) {
            if (mBuidler.mOnJumpClickListener != null) {
                mBuidler.mOnJumpClickListener.onDisAgressClick(this);
            }
        } else if (view.getId() == R.id.tv_agreement1) {
            setAgreementWebDialog(AApplication.getInstance().getResources().getString(R.string.ilop_service_policy_url));
        } else if (view.getId() == R.id.tv_agreement2) {
            setAgreementWebDialog(AApplication.getInstance().getResources().getString(R.string.ilop_privacy_policy_url));
        } else if (view.getId() == R.id.tv_close) {
            // Close only dismisses the dialog and fires no listener callback.
            dismiss();
        }else if(view.getId() == R.id.agree_privacy){
            // The image is set from the old value and the flag is flipped afterwards, so the icon
            // always matches the new state: an unticked box gets the icon and a ticked box is
            // cleared.
            if (isAgreePrivacy){
                mAgreePrivacy.setImageDrawable(null);
            }else {
                mAgreePrivacy.setImageDrawable(ContextCompat.getDrawable(AApplication.getInstance(),R.drawable.protocol_agree_icon));
            }
            isAgreePrivacy = !isAgreePrivacy;
        }else if(view.getId() == R.id.agree_software){
            if (isAgreeSoftware){
                mAgreeSoftware.setImageDrawable(null);
            }else {
                mAgreeSoftware.setImageDrawable(ContextCompat.getDrawable(AApplication.getInstance(),R.drawable.protocol_agree_icon));
            }
            isAgreeSoftware = !isAgreeSoftware;
        }
    }

    /**
     * Defaults are cancelable, cancelled on an outside touch, checkbox mode and no custom colours;
     * create() is the only path to a dialog.
     */
    public static class Builder {

        public OnJumpClickListener mOnJumpClickListener;
        public boolean mCanceledOnTouchOutside = true;
        public boolean mCancelable = true;
        public String mTitle = "";
        public String mUrl = "";
        public boolean mShowCloseBtn  = false;
        public Context mContext;
        public int closeColorText = -1;
        public int cancleColorText = -1;
        public int jumpColorText = -1;


        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnJumpClickListener(OnJumpClickListener onJumpClickListener) {
            mOnJumpClickListener = onJumpClickListener;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        /**
         * The Boolean is unboxed into a primitive field, so the argument must be non-null.
         */
        public Builder setShowCloseBtn(Boolean showCloseBtn) {
            mShowCloseBtn = showCloseBtn;
            return this;
        }

        public Builder setCloseClickTextColor(int color){
            closeColorText = color;
            return this;
        }
        public Builder setCancleClickTextColor(int color){
            cancleColorText = color;
            return this;
        }
        public Builder setJumpClickTextColor(int color){
            jumpColorText = color;
            return this;
        }

        /**
         * Builds and wires the dialog but does not display it; show(int) must be called
         * afterwards.
         */
        public LinkAlertChinaMainlandAgreementDialog create() {
            return new LinkAlertChinaMainlandAgreementDialog(this);
        }

    }

    /**
     * The dialog is shown before its window is adjusted, because the attributes are changed on the
     * window returned by getWindow() after show(). A negative margin gives 72% of the screen
     * width, so 1080 px becomes 777 after truncation. Otherwise the whole margin is subtracted
     * once, not per side, so a margin of 200 on 1080 px gives a width of 880.
     */
    public void show( int marginHorizontal) {
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The full-screen flag and a drawable from the link UI component library replace the
        // default window look.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(context.getResources().getDrawable(com.aliyun.iot.link.ui.component.R.drawable.shape_ffffff_12));
        WindowManager.LayoutParams lp = window.getAttributes();
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        lp.gravity = Gravity.CENTER;

        if (marginHorizontal < 0) {
            lp.width = (int) (widthPixels * 0.72);
        } else {
            lp.width = (widthPixels - marginHorizontal);
        }
        window.setAttributes(lp);


    }

    /**
     * These fields are public and set once in the constructor, so outside code can reach the views
     * directly.
     */
    public Context context;
    public AlertDialog alertDialog;
    public TextView mAgreeTv;
    public TextView mDisAgreeTv;
    public TextView mAgreementTv1;
    public TextView mAgreementTv2;
    public TextView mCloseTv;
    public LinearLayout mLLagreeButton;
    public ImageView mAgreePrivacy;
    public ImageView mAgreeSoftware;

    /**
     * Holds the builder so that onClick reads mOnJumpClickListener from it on each click.
     */
    public Builder mBuidler;
}
