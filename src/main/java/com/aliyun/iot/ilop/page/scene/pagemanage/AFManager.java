/*
 * Keeps its own list, mFragmentStack, of the AFragment pages shown in one container of a host
 * activity, in step with the FragmentManager back stack. Each add commits a transaction that adds
 * the fragment and puts it on the back stack, then appends it to the list. Each pop pops the back
 * stack when state is not saved, removes the list's last entry and notifies the page now on top
 * through onBack, onNewIntent or onFragmentResult. Request codes travel in the fragment arguments
 * under REQUEST_CODE_KEY and REQUEST_FLAG_KEY, which AFragment reads in setArguments. Back stack
 * changes are forwarded to registered listeners.
 */
package com.aliyun.iot.ilop.page.scene.pagemanage;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.scene.R;

import java.util.ArrayList;
import java.util.List;

public class AFManager {
    public static final String           TAG                     = "AFManager";
    public static final String           REQUEST_CODE_KEY        = "REQUEST_CODE_KEY";
    public static final String           REQUEST_FLAG_KEY        = "REQUEST_FLAG_KEY";
    public static final String           RESULT_CODE_KEY         = "RESULT_CODE_KEY";
    /**
     * Finished by popBackStack(Bundle) when only one page is left.
     */
    public         final BaseActivity    mHostActivity;
    public final int                     mFragmentContainerId;
    public FragmentManager               mFragmentManager;
    /**
     * The four animation ids stay 0 until setTransactionAnimation is called, and are applied only
     * to pages added on top of an existing one.
     */
    public        int                    mEnterAnim;
    public        int                    mExitAnim;
    public        int                    mPopEnterAnim;
    public        int                    mPopExitAnim;
    /**
     * The last element is the top page; every pop removes the last entry, so the order must match
     * the order pages were added.
     */
    public        List<AFragment>        mFragmentStack          = new ArrayList<>();
    public        List<OnBackStackChangedListener> mBackStackChangedListeners = new ArrayList<>();


    public AFManager(BaseActivity hostActivity, int fragmentContainerId) {
        this(hostActivity, fragmentContainerId, false);
    }

    public AFManager(BaseActivity hostActivity, int fragmentContainerId, boolean needCustomAnim) {
        mFragmentContainerId = fragmentContainerId;
        mHostActivity = hostActivity;
        mFragmentManager = mHostActivity.getSupportFragmentManager();
        List<Fragment> fragments = mFragmentManager.getFragments();
        //每次页面发生销毁重建之后，mFragmentStack中的值都应该根据FragmentManager中的值更新。
        for (Fragment fragment : fragments) {
            // Fragments of other types are left out of the page list.
            if (fragment instanceof AFragment) {
                mFragmentStack.add((AFragment) fragment);
            }
        }

        //监听Fragment的栈变化并发送一个回调。
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                ALog.d(TAG, "backStack changed");
                for (OnBackStackChangedListener onBackStackChangedListener : mBackStackChangedListeners) {
                    ALog.d(TAG, "fragment backStackChangeCallback");
                    onBackStackChangedListener.backStackChanged();
                }
            }
        });

        if (needCustomAnim) {
            setTransactionAnimation(R.anim.scene_slide_right_in, R.anim.scene_slide_left_out, R.anim.scene_slide_left_in, R.anim.scene_slide_right_out);
        }
    }

    /**
     * 设计fragment切换的动画
     * @param enterAnim
     * @param exitAnim
     * @param popEnterAnim
     * @param popExitAnim
     */
    public void setTransactionAnimation(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        mEnterAnim = enterAnim;
        mExitAnim = exitAnim;
        mPopEnterAnim = popEnterAnim;
        mPopExitAnim = popExitAnim;
    }

    public void addBackStackChangeListener(OnBackStackChangedListener listener) {
        mBackStackChangedListeners.add(listener);
    }

    public void removeBackStackChangeListener(OnBackStackChangedListener listener) {
        mBackStackChangedListeners.remove(listener);
    }

    /**
     * Returns the live list, so changes made by callers alter the page stack itself.
     */
    public List<AFragment> getFragmentStack() {
        return mFragmentStack;
    }

    public boolean popBackStack() {
        return popBackStack(null);
    }

    /**
     * back,设置result数据
     */
    public boolean popBackStackResult(Bundle data, int resultCode) {

        // Unlike popBackStack(Bundle), a lone page is not finished here; the call just returns
        // false.
        if(mFragmentStack.size() <= 1){
            return false;
        }

        final AFragment afragment = mFragmentStack.get(mFragmentStack.size() - 1);
        // The code is taken from the page being closed, so the page below gets back the code it
        // passed when opening it: if A opens B with addFragmentForResult(B, 7) and B calls
        // popBackStackResult(data, 1), A gets onFragmentResult(7, 1, data).
        int requestCode = afragment.getRequestCode();

        /**
         * 页面回退的同时，mFragmentStack中也需要移除掉一个page。
         */
        if(!mFragmentManager.isStateSaved()){
            mFragmentManager.popBackStack();
        }

        mFragmentStack.remove(mFragmentStack.size() - 1);
        /**
         * 如果在首页，back则drag一个page之后直接finish
         */
        if (mFragmentStack.size() == 0) {
            ALog.d(TAG, "there is no fragment to handle data");
            mHostActivity.finish();
        } else {
            AFragment lastFragment = mFragmentStack.get(mFragmentStack.size() - 1);
            // onBack runs before onFragmentResult on the page now on top.
            lastFragment.onBack();
            //回调
            lastFragment.onFragmentResult(requestCode, resultCode, data);
        }

        return true;
    }

    /**
     * 在fragment stack中直接跳转到某一个Fragment中，在该目标Fragment中，执行onNewIntent()，处理intent中携带的数据。
     * @param fClass
     * @return
     */
    public boolean popToFragment(Class<AFragment> fClass) {
        return popToFragment(fClass, null);
    }

    /**
     * 在fragment stack中直接跳转到某一个Fragment中，在该目标Fragment中，执行onNewIntent()，处理intent中携带的数据。
     * @param fClass
     * @param bundle
     * @return
     */
    public boolean popToFragment(Class<? extends AFragment> fClass, Bundle bundle) {
        //查询fragment stack中是否有需要的Fragment。
        boolean isFound = false;
        for (AFragment mAFragment : mFragmentStack) {
            // Pages match by simple class name, so same-named classes from different packages
            // count as the same page.
            if (mAFragment.getClass().getSimpleName().equals(fClass.getSimpleName())) {
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            ALog.e(TAG, "No corresponding fragment was found.");
            return false;
        }
        //从栈顶开始逐个出栈，直到目标Fragment。
        for (int i = mFragmentStack.size() - 1; i >= 0; i--) {
            // Scanning from the top means the highest matching page wins; with [A, B, C] and
            // target A, C and then B are popped and A gets onNewIntent(bundle).
            if (mFragmentStack.get(i).getClass().getSimpleName().equals(fClass.getSimpleName())) {
                AFragment mAFragment = mFragmentStack.get(i);
                // bundle is null when called through the one-argument overload.
                mAFragment.onNewIntent(bundle);
                return true;
            } else {
                ALog.d(TAG, "pop " + mFragmentStack.get(i).getClass().getSimpleName());
                popBackStack();
            }
        }
        return false;
    }

    /**
     * add fragment the front of current fragment.
     * @param fragmentClass 目标Fragment.
     * @param bundle        携带的数据
     */
    public void addFragment(Class<? extends AFragment> fragmentClass, Bundle bundle) {
        AFragment targetFragment = (AFragment) Fragment.instantiate(mHostActivity, fragmentClass.getName(), bundle);
        if (targetFragment != null) {
            targetFragment.setArguments(bundle);
        }
        addFragment(targetFragment);
    }

    /**
     * add fragment the front of current fragment and get the result when it return.
     * @param fragmentClass 目标Fragment.
     * @param bundle        携带的数据
     */
    public void addFragmentForResult(Class<? extends AFragment> fragmentClass, Bundle bundle, int requestCode) {
        // A null bundle is replaced so the request keys always have a place to go.
        if (bundle == null) {
            bundle = new Bundle();
        }
        //在arguments中设置REQUEST_CODE_KEY标识该Fragment，可以接受result回传。
        bundle.putInt(REQUEST_CODE_KEY, requestCode);
        bundle.putBoolean(REQUEST_FLAG_KEY, true);
        AFragment targetFragment = (AFragment) Fragment.instantiate(mHostActivity, fragmentClass.getName(), bundle);
        if (targetFragment != null) {
            // Setting the arguments on the instance runs AFragment.setArguments, which stores the
            // request code and flag.
            targetFragment.setArguments(bundle);
        }
        addFragment(targetFragment);
    }

    public void addFragment(AFragment fragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // The first page is added without custom animations.
        if (!mFragmentStack.isEmpty()) {
            fragmentTransaction.setCustomAnimations(mEnterAnim, mExitAnim, mPopEnterAnim, mPopExitAnim);// 设置转场动画效果

        }

        // Tag and back stack name are both the simple class name; the commit runs later, but the
        // page joins the list at once, and the commit goes ahead even after state is saved.
        fragmentTransaction.add(mFragmentContainerId, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();

        mFragmentStack.add(fragment);
    }

    /**
     * add fragment the front of current fragment and get the result when it return.
     * @param fragment     目标Fragment.
     * @param requestCode  请求码
     */
    public void addFragmentForResult(AFragment fragment, int requestCode) {
        //创建一个bundle来传递数据。
        Bundle data = fragment.getArguments();
        // Existing arguments are kept and only gain the two request keys.
        if (data == null) {
            data = new Bundle();
        }
        //在arguments中设置REQUEST_CODE_KEY标识该Fragment，可以接受result回传。
        data.putInt(REQUEST_CODE_KEY, requestCode);
        data.putBoolean(REQUEST_FLAG_KEY, true);
        // Calling setArguments again makes AFragment copy the flag and code into its fields.
        fragment.setArguments(data);

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (!mFragmentStack.isEmpty()) {
            //设计fragment切换的过渡动画
            fragmentTransaction.setCustomAnimations(mEnterAnim, mExitAnim, mPopEnterAnim, mPopExitAnim);// 设置转场动画效果
        }

        // Committed allowing state loss, like addFragment(AFragment), so it does not throw after state is saved.
        fragmentTransaction.add(mFragmentContainerId, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();

        mFragmentStack.add(fragment);
    }

    public boolean popBackStack(Bundle data) {
        // With no pages nothing happens; with one page the host activity is finished and the list
        // keeps that page.
        if (mFragmentStack.size() < 1) {
            return false;
        }
        if (mFragmentStack.size() == 1) {
            mHostActivity.finish();
            return true;
        }

        // Same guard as in popBackStackResult.
        if(!mFragmentManager.isStateSaved()){
            mFragmentManager.popBackStack();
        }

        mFragmentStack.remove(mFragmentStack.size() - 1);
        // Data goes to the new top page through onNewIntent before onBack: [A, B] with a bundle
        // leaves [A], then A.onNewIntent(bundle), then A.onBack().
        if (data != null) {
            AFragment parentFragment = mFragmentStack.get(mFragmentStack.size() - 1);
            parentFragment.onNewIntent(data);
        }
        mFragmentStack.get(mFragmentStack.size() - 1).onBack();
        return true;
    }

    /**
     * Fragment回退栈发生变化时的回调。
     */
   public interface OnBackStackChangedListener {
        /**
         * Called on each registered listener every time the FragmentManager back stack changes.
         */
        void backStackChanged();
    }
}
