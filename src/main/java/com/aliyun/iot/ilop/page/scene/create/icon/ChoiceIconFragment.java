/*
 * Lets the user pick a scene icon and a colour from two five-column grids and shows a preview of
 * the icon tinted in that colour. The chosen positions start from defaults or from the arguments
 * bundle and are kept in selectIcon and selectColor. Tapping Save returns them to the previous
 * screen in a result bundle. The presenter owns the bean lists; each click handler moves the
 * select flag within those lists, updates the adapter's index and redraws the preview only when
 * the position actually changes.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.base.SceneBaseActivity;
import com.aliyun.iot.ilop.page.scene.base.SceneBaseFragment;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.utils.SceneDrawableHelper;
import com.aliyun.iot.utils.SceneIconLoadUtils;

public class ChoiceIconFragment extends SceneBaseFragment<ChoiceIconContract.Presenter> implements ChoiceIconContract.View{

    public static final String TAG = "ChoiceIconFragment";

    public ChoiceIconContract.Presenter presenter;
    /**
     * These default positions are used when no arguments arrive; both are list indexes, so each
     * must be below the length of its list.
     */
    public int selectIcon = 2;
    public int selectColor = 3;
    public int type;

    public RecyclerView choiceIconRV;
    public RecyclerView choiceColorRV;

    public ChoiceIconImgAdapter adapter;
    public ChoiceColorAdapter choiceColorAdapter;

    public AppCompatImageView choiceIconIV;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_choice_icon_layout;
    }

    @Override
    public void $initTopBar() {
        mTopBar = (UINavigationBar)getView().findViewById(R.id.top_bar);
        mTopBar.setTitle(getString(R.string.scene_create_choice_icon_title_name));
        mTopBar.setDisplayDividerEnable(false);
        mTopBar.setNavigationBackAction(new UIBarItem.Action() {
            public void invoke(View view) {
                ((SceneBaseActivity)getActivity()).mAFragmentManager.popBackStack(null);
            }
        });
        // Save returns both indexes under the same keys that setArguments reads, so a screen that
        // passes them back reopens with the same choice; the back action pops without a result.
        mTopBar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            public void onClick(View view) {
                SceneBaseActivity sceneBaseActivity = (SceneBaseActivity) getActivity();
                Bundle bundle = new Bundle();
                bundle.putInt("SELECT_ICON_INDEX_KEY",selectIcon);
                bundle.putInt("SELECT_COLOR_INDEX_KEY",selectColor);
                sceneBaseActivity.mAFragmentManager.popBackStackResult(bundle, Activity.RESULT_OK);
            }
        }));
    }

    @Override
    public void doSomeDefaultSetting() {
        super.doSomeDefaultSetting();
        // The presenter's constructor already calls setPresenter with itself, so this assignment
        // stores the same object again; the lists must exist before initView reads them.
        presenter = new ChoiceIconPresenter(this);
        presenter.initColorAndIconList();
    }

    @Override
    public void initView(View view) {
        choiceIconIV = view.findViewById(R.id.choiceIconIV);
        choiceColorRV = view.findViewById(R.id.choiceColorRV);
        choiceIconRV = view.findViewById(R.id.choiceIconRV);
        choiceIconRV.setLayoutManager(new GridLayoutManager(getContext(),5));
        // The initial icon is flagged before the adapter is built so the first bind already shows
        // it as selected; an index past the end of the list throws IndexOutOfBoundsException.
        presenter.getChoiceIconList().get(selectIcon).setSelect(true);
        adapter = new ChoiceIconImgAdapter(presenter.getChoiceIconList());
        adapter.setSelectIndx(selectIcon);
        choiceIconRV.setAdapter(adapter);
        adapter.setClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // When an earlier choice exists, its flag is cleared before the new one is set, so
                // only one bean stays flagged; moving from 2 to 7, for example, clears item 2,
                // flags item 7 and redraws the grid.
                if (adapter.getSelectIndx() != -1) {
                    presenter.getChoiceIconList().get(adapter.getSelectIndx()).setSelect(false);
                    presenter.getChoiceIconList().get(position).setSelect(true);
                    adapter.setSelectIndx(position);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setSelectIndx(position);
                    presenter.getChoiceIconList().get(position).setSelect(true);
                }

                // Tapping the item that is already selected leaves selectIcon unchanged, so the
                // preview is not redrawn.
                if (selectIcon != adapter.getSelectIndx()) {
                    selectIcon = adapter.getSelectIndx();
                    upTopIconView();
                }

            }
        });

        choiceColorRV.setLayoutManager(new GridLayoutManager(getContext(),5));
        // Same order as the icon grid: flag the starting bean, then build the adapter and record
        // the index.
        presenter.getChoiceColorList().get(selectColor).setSelect(true);
        choiceColorAdapter = new ChoiceColorAdapter(presenter.getChoiceColorList());
        choiceColorAdapter.setSelectIndx(selectColor);
        choiceColorRV.setAdapter(choiceColorAdapter);
        choiceColorAdapter.setSceneRecyclerViewItemClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(choiceColorAdapter.getSelectIndx() != -1) {

                    presenter.getChoiceColorList().get(choiceColorAdapter.getSelectIndx()).setSelect(false);
                    presenter.getChoiceColorList().get(position).setSelect(true);
                    choiceColorAdapter.setSelectIndx(position);
                    choiceColorAdapter.notifyDataSetChanged();
                }else {

                    choiceColorAdapter.setSelectIndx(position);
                    presenter.getChoiceColorList().get(position).setSelect(true);
                    choiceColorAdapter.notifyDataSetChanged();
                }


                if(selectColor != choiceColorAdapter.getSelectIndx()) {
                    selectColor = choiceColorAdapter.getSelectIndx();
                    upTopIconView();
                }

            }
        });
        // Draws the preview once for the starting icon and colour, because the click handlers only
        // redraw after a change.
        upTopIconView();
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if(bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without these keys selects
            // the first icon and the first colour rather than the field defaults.
            selectColor = bundle.getInt("SELECT_COLOR_INDEX_KEY");
            selectIcon = bundle.getInt("SELECT_ICON_INDEX_KEY");
            type = bundle.getInt("CREATE_TYPE_KEY");
        }
    }

    // refreshes the preview with the selected icon tinted in the selected colour
    private void upTopIconView() {
        // The same index picks the image from iconIDs, while the grid shows iconSIDs, so the
        // preview matches the tapped cell only while both arrays list the same icons in the same
        // order.
        int resid = SceneIconLoadUtils.iconIDs[selectIcon];
        // Only the fill colour tints the preview; the ring background colour is not used here.
        int color = Color.parseColor(presenter.getChoiceColorList().get(selectColor).getColor());
        choiceIconIV.setImageDrawable(SceneDrawableHelper.tintDrawable(ContextCompat.getDrawable(getContext(),resid),color));
    }

    @Override
    public void setPresenter(ChoiceIconContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
