/*
 * Hosts the app's four tab screens in a ViewPager driven by a RadioGroup, and keeps the two in
 * step through a pair of listeners. Results from the screen-capture and overlay-permission prompts
 * are routed to the Fragment1 instance held in fragment1. SharedPreferences link this screen to
 * the rest of the app: "recorder_px" and "ajust_px" are written at startup, and
 * "only_start_service" is cleared on refusal and on destroy. Back is intercepted to show an exit
 * dialog, and destroying the activity stops SmartViewService.
 */
package com.valrobex.lupingds;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elmemex.base.util.SharedPreferencesUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.valrobex.lupingds.fragment.Fragment1;
import com.valrobex.lupingds.fragment.Fragment2;
import com.valrobex.lupingds.fragment.Fragment3;
import com.valrobex.lupingds.fragment.Fragment4;
import com.valrobex.lupingds.fromwjm.utils.MyStatusBarUtil;
import com.valrobex.lupingds.service.SmartViewService;
import com.valrobex.lupingds.utils.MediaProjectionHelper;
import com.valrobex.lupingds.widget.ExitDialog;
import com.valrobex.lupingds.xfloatview.permission.FloatWindowPermission;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends RxAppCompatActivity {
    RadioButton tab1, tab2, tab3, tab4;
    RadioGroup rg_main;
    /**
     * The list order is the page order: index 0 to 3 matches tab1 to tab4 and Fragment1 to
     * Fragment4.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>();
    ViewPager viewPager;
    FragmentManager mFragmentManager;


    /**
     * Holds the same instance that sits at index 0 of mFragments, so activity results reach the
     * fragment the pager shows.
     */
    Fragment1 fragment1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        MyStatusBarUtil.setColor(this, Color.WHITE);

        setContentView(R.layout.activity_main);
        // Resets "recorder_px" to 0 on every creation of this activity, whatever earlier runs
        // stored.
        SharedPreferencesUtil.getInstance().putInt("recorder_px",0);

        findView();

        getPhoneList();
    }

    /**
     * Sets "ajust_px" to 1 when the device model appears, as an exact string match, in the
     * comma-separated "phone_list" preference, and to 0 otherwise. For example, "MI 8,Redmi 7"
     * with model "MI 8" gives 1. Spaces are not trimmed, so "MI 8, Redmi 7" never matches "Redmi
     * 7". An empty or missing list leaves "ajust_px" unchanged.
     */
    private void getPhoneList() {
        String phoneArray = SharedPreferencesUtil.getInstance().getString("phone_list", "");
        if (phoneArray != null && phoneArray.length() > 0) {
            String[] split = phoneArray.split(",");
            List<String> strings = Arrays.asList(split);
            String model = Build.MODEL;
            if (strings.contains(model)) {
                SharedPreferencesUtil.getInstance().putInt("ajust_px", 1);
                Log.e("型号包含", model);
            } else {
                SharedPreferencesUtil.getInstance().putInt("ajust_px", 0);
                Log.e("型号不包含", model);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MediaProjectionHelper.REQUEST_CODE) {
            // For 10087, nothing happens while fragment1 is null. Any result other than RESULT_OK
            // counts as a refusal. The service is stopped, the float is removed if
            // SmartViewService is running, tab 1 is back to idle with "only_start_service"
            // cleared, and a toast is shown.
            if (fragment1!=null){
                if (resultCode == RESULT_OK) {
                    //允许录屏
                    fragment1.confirmStartService(requestCode,resultCode,data);
                } else {
                    //拒绝
                    fragment1.doServiceStop();
                    fragment1.initViewState();
                    SharedPreferencesUtil.getInstance().putBoolean("only_start_service", false);
                    if (SmartViewService.isRunning()) {
                        fragment1.cancelFloat();
                    }
                    Toast.makeText(this, "用户取消了录屏", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == FloatWindowPermission.REQUEST_CODE) {
            // Every result except RESULT_REFUSED goes ahead and starts the smart service. Unlike
            // the capture branch above, this one calls fragment1 with no null check.
            if (resultCode != FloatWindowPermission.RESULT_REFUSED) {
                fragment1.confirmStartSmartService();
            } else {
                fragment1.cancelFloat();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so that Umeng analytics can track the time this screen spends in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void findView() {
        rg_main = findViewById(R.id.rg_main);
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab3 = findViewById(R.id.tab3);
        tab4 = findViewById(R.id.tab4);
        viewPager = findViewById(R.id.viewPager);

        // Each call creates new fragment instances, and fragment1 keeps a reference to the first
        // one for onActivityResult.
        fragment1 = new Fragment1();
        mFragments.add(fragment1);
        mFragments.add(new Fragment2());
        mFragments.add(new Fragment3());
        mFragments.add(new Fragment4());
        mFragmentManager = getSupportFragmentManager();
        FragmentPAdapter fragmentPAdapter = new FragmentPAdapter(mFragmentManager);
        viewPager.setAdapter(fragmentPAdapter);
        // A limit of 4 with only four pages keeps every page attached, so fragments are not
        // destroyed and rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tab1.setChecked(true);
                        break;
                    case 1:
                        tab2.setChecked(true);
                        break;
                    case 2:
                        tab3.setChecked(true);
                        break;
                    case 3:
                        tab4.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.tab2:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.tab3:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.tab4:
                        viewPager.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
            }
        });

        // Starts on the first page with tab1 checked, so the pager and the tab bar agree before
        // any input.
        viewPager.setCurrentItem(0);
        tab1.setChecked(true);

    }


    /**
     * Returns the pre-built instances from mFragments rather than creating fragments, and the page
     * count follows that list.
     */
    class FragmentPAdapter extends FragmentPagerAdapter {

        public FragmentPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the smart-view service and clears "only_start_service" whenever this activity is
        // destroyed, the same flag the capture-refusal branch clears.
        SmartViewService.stop(this);
        SharedPreferencesUtil.getInstance().putBoolean("only_start_service", false);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is always consumed here, so leaving the app goes through
                // ExitDialog. Every other key falls through to the default handling.
                new ExitDialog(this).show();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
