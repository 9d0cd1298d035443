package cn.brivelia.vui.control;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.ToastUtils;

import cn.gardario.vui.c.ControlManager;
import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.control.IControlOperate;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.vst.vui.control.R;

public class Launcher extends SlidingFragmentActivity {

    private static ControlManager controlManager = null;
    static IControlOperate controlOperate = null;

    public static IControlOperate getControlOperate() {
        return controlOperate;
    }

    PopupWindow devicePopup;
    ServerListAdapter deviceAdapter;
    TextView devicesButton;
    ServerInfo selectedDevice;

    private void initMenu(Bundle bundle) {
        setBehindContentView(getLayoutInflater().inflate(R.layout.ly_navigation, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)); // 设置Menu的视图
        if (bundle == null) { // on a restart the fragment manager restores the nav fragment
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.nav, Fragment.instantiate(this, cn.brivelia.vui.control.ui.NavFragment.class.getName()))
                    .commit();
        }
        SlidingMenu menu = getSlidingMenu();
        menu.setBehindOffset((int) (getResources().getDisplayMetrics().widthPixels * 0.2f)); // SlidingMenu划出时主页面显示的剩余宽度
        menu.setMode(SlidingMenu.LEFT); // LEFT,左滑,RIGHT,右滑, LEFT_RIGHT,左右都可以滑
        menu.setFadeDegree(0.35f); // 设置淡入淡出的比例
        menu.setTouchModeAbove(0); // 设置滑动的屏幕范围

        DisplayMetrics dm = getResources().getDisplayMetrics();

        View moreButton = View.inflate(this, R.layout.ly_more, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) (40 * dm.density));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreButton.setOnClickListener(new LauncherButtonListener(Launcher.this));
        menu.addView(moreButton);

        devicesButton = (TextView) View.inflate(this, R.layout.ly_devices, null);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (40 * dm.density));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        devicesButton.setLayoutParams(lp);
        menu.addView(devicesButton);
        devicesButton.setOnClickListener(new LauncherViewClickListener(Launcher.this));

    }

    private void showDevicePopup(View view) {
        if (devicePopup == null) {
            ListView deviceList = (ListView) getLayoutInflater().inflate(R.layout.connections_listview, null);
            deviceList.setOnItemClickListener(new ServerItemClickListener(Launcher.this));
            deviceList.setAdapter(deviceAdapter);
            devicePopup = new PopupWindow(deviceList, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            devicePopup.setFocusable(true);
            devicePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_device2));
        }
        if (!deviceAdapter.isEmpty()) {
            devicePopup.showAsDropDown(view, 0, 0);
        } else {
            ToastUtils.showToast(Launcher.this, R.string.no_device_find);
        }
    }

    // lets the listeners in this package open the device popup
    static void callShowDevicePopup(Launcher launcher, View view) {
        launcher.showDevicePopup(view);
    }

    // the "more" button opens or closes the navigation menu
    void handleButtonClick() {
        toggle();
    }

    // NavFragment switched the screen: bring the content back
    public void onFragmentSwitched() {
        showContent();
    }

    private IControlListener controlListener = new LauncherControlListener(Launcher.this);

    public static ControlManager getControlManager() {
        return controlManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initMenu(savedInstanceState);

        deviceAdapter = new ServerListAdapter(Launcher.this, Launcher.this, 0);

        controlManager = new ControlManager(Launcher.this);
        controlManager.init();
        controlManager.setUserName("Control");
        controlOperate = controlManager.getControlOperate();
        if (controlOperate != null) {
            controlOperate.setControlListener(controlListener);
            controlOperate.startScanner();
        }

    }

    @Override
    protected void onDestroy() {
        controlManager.release();
        controlManager = null;
        controlOperate = null;
        super.onDestroy();
    }
}
