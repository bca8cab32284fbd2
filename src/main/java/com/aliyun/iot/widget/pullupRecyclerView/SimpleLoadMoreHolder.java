/*
 * Default footer holder for PullUpRecyclerView: it finds an icon and a tip text in the inflated
 * load-more layout. From updateState, state 1 shows a spinning icon with a loading text, and state
 * 2 hides the icon and shows a load-over text. The rotation animation is created once and reused
 * across updates.
 */
package com.aliyun.iot.widget.pullupRecyclerView;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.component.R;

@Deprecated
public class SimpleLoadMoreHolder extends PullUpRecyclerView.BLoadMoreViewHolder {
    public SimpleLoadMoreHolder(View itemView) {
        super(itemView);
        // initView also runs from the base constructor, so both calls assign the same two views.
        initView();
    }

    public ImageView mLoadIcon;
    public TextView mTip;
    public RotateAnimation mRotateAnimation;
    @Override
    public void updateState(int state) {
        // States 1 and 2 match LOADSTATE_LOADING and LOADSTATE_COMPLETEOVER; any other value
        // leaves the views unchanged.
        switch (state) {
            case 1:
                mLoadIcon.setVisibility(View.VISIBLE);
                mTip.setText(itemView.getContext().getResources().getString(R.string.mine_tp_loading));
                startAnimation();
                break;
            case 2:
                //加载完毕
                mLoadIcon.setVisibility(View.GONE);
                mTip.setText(itemView.getContext().getResources().getString(R.string.message_loading_over));
                stopAnimation();
                break;
        }
    }


    @Override
    public void initView() {
        //load more
        mLoadIcon = (ImageView) itemView.findViewById(R.id.message_recyclerview_foot_laodmore_imageview);
        mTip = (TextView) itemView.findViewById(R.id.message_recyclerview_foot_laodmore_textview);
    }

    private void startAnimation() {
        if (mRotateAnimation==null){
            // Three full turns around the icon's centre each second, repeated Integer.MAX_VALUE
            // times; the animation is built on first use and reused after that.
            mRotateAnimation = new RotateAnimation(0.0f, 3 * 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            mRotateAnimation.setRepeatCount(Integer.MAX_VALUE);// 动画循环模式
            mRotateAnimation.setDuration(1000);// 持续时间
        }
        mLoadIcon.setAnimation(mRotateAnimation);
        mRotateAnimation.start();

    }

    public void stopAnimation(){
        // There is nothing to stop before the first startAnimation.
        if (mRotateAnimation==null){
            return;
        }
        mRotateAnimation.cancel();
        itemView.setAnimation(null);
    }
}
