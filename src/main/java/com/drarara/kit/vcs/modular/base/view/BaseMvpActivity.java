/*
 * Base activity that runs a fixed order of setup hooks in onCreate and wraps every content layout
 * in a shared toolbar layout. onCreate registers the activity with AppManager and EventBus, and
 * onDestroy undoes both. A permission check starts right after the content layout is set. Its
 * result comes back through permissionListener to the overridable permissionSuccess and
 * permissionFailed. Subclasses get the toolbar views as fields and can opt in to a connectivity
 * broadcast receiver.
 */
package com.drarara.kit.vcs.modular.base.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;
import com.belsatra.repository.framework.mvp.support.view.MvpActivity;
import com.belsatra.repository.listener.NetBroadcastReceiver;
import com.belsatra.repository.utils.AppManager;
import com.belsatra.repository.utils.KeyboardUtils;
import com.belsatra.repository.utils.ViewUtils;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.listener.PermissionListener;
import com.drarara.kit.vcs.manager.PermissionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

/**
 * BaseMvpActivity
 */
public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends MvpActivity<V, P> implements View.OnClickListener {

    /**
     * Created only by registerNetBroadcast and reset to null by unRegisterNetBroadcast. The
     * receiver is therefore non-null exactly while it is registered, so repeated calls to either
     * method do nothing extra.
     */
    private NetBroadcastReceiver netBroadcastReceiver;
    /**
     * This field and the toolbar fields below are assigned by loadToolBar each time a content view
     * is set. They stay null until setContentLayout calls one of the setContentView overloads, so
     * initTopBar is the first hook where they are filled.
     */
    protected Toolbar mToolbar;
    protected Resources mResources;
    /**
     * Root of the toolbar layout that wraps the subclass content. It is replaced on every
     * setContentView call.
     */
    protected LinearLayout mContentView;
    protected TextView tvLeft;
    protected TextView tvRight;
    protected TextView tvTitle;
    protected LinearLayout thinkTankLayout;
    protected ImageView thinkTankDownload;
    protected ImageView thinkTankShared;
    protected ImageView thinkTankSharedFriend;
    protected FrameLayout pushLayout;
    protected TextView pushNum;

    protected abstract void initUI(Bundle savedInstanceState);

    protected abstract void initTopBar(Bundle savedInstanceState);

    protected abstract void getExtraData(Intent intent);

    public abstract void afterInitView();

    public abstract void beforeInitView();

    public abstract void setContentLayout();

    /**
     * Handed to PermissionManager in setContentLayoutAfter. It only forwards the outcome to the
     * two overridable hooks.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed() {
            permissionSuccess();
        }

        @Override
        public void onFailed() {
            permissionFailed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseBeforeInitView();
        AppManager.getInstance().addActivity(this);
        // EventBus rejects registration of a class with no @Subscribe method. The empty
        // onEventMainThread below is what allows this call to succeed for every subclass.
        EventBus.getDefault().register(this);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.colorPrimary));
        // Set before beforeInitView, so any hook can use setCustomTitle(int), which reads this
        // field.
        mResources = getResources();

        //this is a subclass to do something
        beforeInitView();

        //this is must invoked
        setContentLayout();

        // request permission
        setContentLayoutAfter();

        //get the data from intent
        getExtraData(getIntent());

        //to find the top bar
        initTopBar(savedInstanceState);

        //initialize the view
        initUI(savedInstanceState);

        afterInitView();

        baseAfterInitView();
    }

    @Override
    public void onDestroy() {
        if (permissionListener != null) {
            // Cleared so the listener no longer points back to this activity's hooks after
            // destruction.
            permissionListener = null;
        }
        AppManager.getInstance().finishActivity(this);
        // Unregisters to balance the register call in onCreate, before the superclass tears the
        // activity down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void setContentView(View view) {
        // All three setContentView overloads pass their view through setToolbarContent, so
        // whichever one a subclass uses, the screen gets the toolbar.
        view = setToolbarContent(view);

        super.setContentView(view);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflated with no parent, so the layout's own root parameters are dropped.
        // setToolbarContent then gives the view match-parent size.
        View view = LayoutInflater.from(this).inflate(layoutResId, null, false);
        view = setToolbarContent(view);

        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view = setToolbarContent(view);

        super.setContentView(view, params);
    }

    protected void setCustomTitle(int resId) {
        setCustomTitle(mResources.getString(resId));
    }

    protected void setCustomTitle(String title) {
        // Clears the toolbar's built-in title so only the text in tvTitle is shown.
        mToolbar.setTitle("");
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    protected void setCustomRight(int resId, View.OnClickListener onClickListener) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(resId);
        tvRight.setOnClickListener(onClickListener);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE. The same applies to displayCustomLeft.
     */
    protected void displayCustomRight(int visible) {
        tvRight.setVisibility(visible);
    }

    protected void displayCustomLeft(int visible) {
        tvLeft.setVisibility(visible);
    }



    private View setToolbarContent(View contentView) {
        mContentView = (LinearLayout) LayoutInflater.
                from(this).inflate(R.layout.activity_tool_bar_kit_vcs_kit_drarara, null, false);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mContentView.addView(contentView);

        loadToolBar(mContentView);

        return mContentView;
    }

    private void loadToolBar(LinearLayout rootView) {
        mToolbar = rootView.findViewById(R.id.toolbar);
        // Removes the toolbar's default start and end insets so the custom left, title and right
        // views are laid out from the toolbar's edges.
        mToolbar.setContentInsetsRelative(0, 0);
        // Makes this toolbar the support action bar. backVisible and the home case in
        // onOptionsItemSelected act on it through getSupportActionBar.
        setSupportActionBar(mToolbar);
        tvLeft = mToolbar.findViewById(R.id.tvLeft);
        tvTitle = mToolbar.findViewById(R.id.tvTitle);
        tvRight = mToolbar.findViewById(R.id.tvRight);
        thinkTankLayout=mToolbar.findViewById(R.id.think_tank_layout);
        thinkTankDownload=mToolbar.findViewById(R.id.think_tank_download);
        thinkTankShared=mToolbar.findViewById(R.id.think_tank_shared);
        thinkTankSharedFriend=mToolbar.findViewById(R.id.think_tank_shared_friend);
        pushLayout=mToolbar.findViewById(R.id.push_layout);
        pushNum=mToolbar.findViewById(R.id.push_num);

        // Only tvLeft is wired to this activity's onClick here. The other toolbar views need their
        // own listeners, as setCustomRight does for tvRight.
        ViewUtils.viewClick(this, tvLeft);
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard on every click before any handling. A subclass overriding
        // onClick should call super to keep this and the tvLeft back action.
        KeyboardUtils.hideSoftInput(this);

        if (v.getId() == R.id.tvLeft) {
            backOnClick();
        }
    }

    protected void backOnClick() {
        this.finish();
    }

    protected void backVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        // Null when no content view has been set yet, because setSupportActionBar runs only from
        // setToolbarContent.
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(visible);
        actionBar.setHomeButtonEnabled(visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow enabled by backVisible, which closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void baseBeforeInitView() {

    }

    private void baseAfterInitView() {
    }


    /**
     * Called when the permission check succeeds.
     * The subclass to override
     */
    protected void permissionSuccess() {

    }

    /**
     * Called when the permission check fails.
     * The subclass to override
     */
    protected void permissionFailed() {

    }

    protected void setContentLayoutAfter() {
        PermissionManager permissionManager = new PermissionManager();
        permissionManager.checkPermission(this, permissionListener);
    }

    protected void registerNetBroadcast() {
        if (netBroadcastReceiver == null) {
            netBroadcastReceiver = new NetBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netBroadcastReceiver, filter);
        }
    }

    protected void unRegisterNetBroadcast() {
        if (netBroadcastReceiver != null) {
            unregisterReceiver(netBroadcastReceiver);
            netBroadcastReceiver = null;
        }
    }

    /**
     * Empty main-thread subscriber that makes the EventBus registration in onCreate valid.
     * Subclasses override it to react to EventBusBean events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {

    }
}
