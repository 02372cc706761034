/*
 * Lets the user pick a gel colour from two tabbed preset lists, set its intensity and switch the
 * light on or off, and keeps the screen in step with reports from a device or group. Device and UI
 * state live in static fields of InstructData (gelType, gelNum, r, g, b, intensity, powerflag).
 * Both the incoming-data listener and the UI handlers write those fields, and initData copies them
 * back into the views. Outgoing commands patch the trailing bytes of InstructData.Gel1 or Gel2 and
 * publish them through ThingUtil after a 200 ms delay. initView must run before anything calls
 * initData, because initData uses the views, adapter and fragments it creates.
 */
package com.alvobex.cloudphone.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alvobex.cloudphone.GelModeData;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.View.HorizontalListView;
import com.alvobex.cloudphone.View.MyShadeView;
import com.alvobex.cloudphone.adaper.CategoryLeftAdapter;
import com.alvobex.cloudphone.adaper.TabFragmentPagerAdapter;
import com.alvobex.cloudphone.entity.GelData;
import com.alvobex.cloudphone.entity.GelType;

import java.util.ArrayList;
import java.util.List;

public class GelActivity extends FragmentActivity {

    private HorizontalListView mListView;  //自定义的横向listview

    private final List<String> data = new ArrayList<>();
    private CategoryLeftAdapter mCategoryLeftAdapter;  //适配器


    /**
     * Both lists are replaced in initView by GelModeData.initLEE() and GelModeData.initROSCO().
     */
    List<GelData> gelDataList = new ArrayList<GelData>();
    List<GelData> gelDataListOne = new ArrayList<GelData>();

    private ViewPager myViewPager;
    private TabFragmentPagerAdapter mTabFragmentPagerAdapter;

    private SeekBar mSeekBar;

    private TextView lText;

    private ImageView minusImageView;

    private ImageView addImageView;

    private Switch power;

    int whiteColor = Color.parseColor("#ffffff");
    /**
     * blackColor is the fixed dark end of the seek bar gradient built in setSeekBarColor.
     */
    int blackColor = Color.parseColor("#000000");

    private RadioGroup tabGroup;

    private RadioButton tabRadioBtn1;
    private RadioButton tabRadioBtn2;

    /**
     * The two shade views are shown while powerflag is off and hidden while it is 1, both here and
     * in initData.
     */
    MyShadeView mView;
    MyShadeView mView0;

    InstructData instructData;


    ImageView switchDevice;
    ImageView collection;

    ImageView addCollection;

    /**
     * Created in initView on the UI thread, so every delayed publish runs on the main looper.
     */
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to run before setContentView, or the inflated layout ignores the chosen
        // theme.
        setBaseTheme();
        setContentView(R.layout.activity_gel);
        InstructData.efType = 0;
        initView();
        // The assignment inside the argument registers the listener and keeps the same instance in
        // dataListening, so onDestroy can unregister exactly it.
        ThingUtil.setGetDataListening(dataListening = new ThingUtil.GetDataListening() {
            @Override
            public void getData(String dpId, String result) {
                Log.v("mainData", result);
                if(result.contains("4c540000fc5305")){
                    result=result.replace("4c540000fc5305","");
                    Log.v("result",result);

                    // After the marker is removed, the first byte is skipped and each value is
                    // stored low byte first. Swapping the two hex pairs puts the high byte first,
                    // so "1027" becomes "2710" before conversion.
                    String minCCTStr = result.substring(4, 6) + result.substring(2, 4);
                    String maxCCTStr = result.substring(8, 10) + result.substring(6, 8);
                    Log.v("minCCTStr",""+minCCTStr);
                    Log.v("maxCCTStr",""+maxCCTStr);
                    InstructData.minCCT=Integer.parseInt(""+InstructData.hexadecimal16Conversion(minCCTStr));
                    InstructData.maxCCT=Integer.parseInt(""+InstructData.hexadecimal16Conversion(maxCCTStr));
                }
                else if(result.startsWith("5a")){
                    // Only the leading "5a" marker is removed, so the offsets below count from the
                    // first data byte. Byte 0 goes to powerflag and byte 1 to fx.
                    result=result.substring(2);
                    InstructData.powerflag=(byte)Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(0,2)));
                    InstructData.fx=(byte)Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(2,4)));
                    Log.v("powerflag",""+InstructData.powerflag);
                }
                else if(result.startsWith("5b")){
                    result=result.substring(2);
                    Log.v("result",result);
                    InstructData.intensity=Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(4, 6)+result.substring(2, 4)));

                    Intent intent = new Intent();
                    InstructData.mode=Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(0,2)));
                    if(InstructData.mode==2)
                    {
                        InstructData.gelType=Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(6, 8)));
                        InstructData.gelNum=Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(8, 10)));
                        InstructData.r=Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(10, 12)));
                        InstructData.g=Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(12, 14)));
                        InstructData.b=Integer.parseInt(""+InstructData.hexadecimal16Conversion(result.substring(14, 16)));
                    }
                }
                // Runs after every report, including ones that match no branch, so the screen
                // always reflects the current shared values.
                initData();
            }
        });
        if(ThingUtil.mGroupBean!=null) {
            initData();
        }
        if (ThingUtil.deviceBean != null) {
            // With the "jump" extra, the existing shared state is only displayed. Otherwise the
            // current intensity is sent without the fast-click check, and a status sync is
            // requested whose replies reach the listener above.
            if(getIntent().getBooleanExtra("jump",false)){
                initData();
            }
            else {
                gelOne1();
                ThingUtil.SyncStatus();
            }

            instructData = new InstructData();
            instructData.initAddPresetDialog(GelActivity.this);
            instructData.setIntResult(new InstructData.IntResult() {
                @Override
                public void success(String result) {
                    // Only the exact string "1" counts as success; null or any other value shows
                    // the failure toast.
                    if(result!=null&&"1".equals(result)) {
                        ToastUtil.ToastMessage(GelActivity.this,""+GelActivity.this.getString(R.string.success));
                    }
                    else {
                        ToastUtil.ToastMessage(GelActivity.this,""+GelActivity.this.getString(R.string.failure));
                    }
                }
            });

            addCollection = (ImageView) findViewById(R.id.add_collection);
            addCollection.setVisibility(View.VISIBLE);
            addCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is sized from the display, at three fifths of its width and one
                    // fifth of its height. On a 1080×1920 screen that is 648×384.
                    instructData.showAddPresetDialog(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5,
                            getWindowManager().getDefaultDisplay().getHeight() / 5);
                }
            });

            collection = (ImageView) findViewById(R.id.collection);
            collection.setVisibility(View.VISIBLE);
            collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpActivityUtils.JumpToActivity(GelActivity.this, PresetActivity.class, false);
                }
            });


        }



    }

    /**
     * Kept so onDestroy removes the same listener object that onCreate registered.
     */
    private ThingUtil.GetDataListening dataListening;

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later reports from reaching this activity's
        // views.
        ThingUtil.removeGetDataListening(dataListening);
        super.onDestroy();
    }

    /**
     * Only gelType 0 or 1 refreshes a fragment; any other value only moves the adapter highlight
     * and the pager.
     */
    private void initData(){
        mCategoryLeftAdapter.setPosition(InstructData.gelType);
        if(InstructData.gelType==0) {
            tabFragment.refresh();
        }
        if(InstructData.gelType==1) {
            tabFragment1.refresh();
        }

        // Only the value 1 means on; any other powerflag shows the switch off with the shades
        // visible.
        if(InstructData.powerflag==1) {
            power.setChecked(true);
            mView.setVisibility(View.GONE);
            mView0.setVisibility(View.GONE);
        }
        else {
            power.setChecked(false);
            mView.setVisibility(View.VISIBLE);
            mView0.setVisibility(View.VISIBLE);
        }

        myViewPager.setCurrentItem(InstructData.gelType);

        // Intensity runs from 0 to 1000 in tenths of a percent, so 555 is shown as "55.5%".
        lText.setText(InstructData.intensity/10f+"%");

        // setProgress calls onProgressChanged when the value changes, which in turn calls gelOne,
        // so a refresh can also queue a send.
        mSeekBar.setProgress(InstructData.intensity);

    }

    /**
     * Takes 0 for the first CCT tab and 1 for the second, and gelTwo writes it into the last byte
     * of Gel2.
     */
    int cct=0;

    /**
     * The seek bar's progress drawable must be a GradientDrawable, or the cast throws. The bar is
     * tinted from black to the given colour.
     */
    public void setSeekBarColor(int color) {

        GradientDrawable gradientDrawable = (GradientDrawable)mSeekBar.getProgressDrawable();

        int[] colors = {blackColor, color};

        gradientDrawable.setColors(colors);

        mSeekBar.setProgressDrawable(gradientDrawable);

    }

    /**
     * Created in initView and used by initData and the page and list listeners to refresh or clear
     * a selection, so none of those may run first.
     */
    TabFragment tabFragment = null;
    TabFragment1 tabFragment1 = null;

    private void initView(){

        mHandler=new Handler();

        mView0 = (MyShadeView)findViewById(R.id.shareView0);
        mView = (MyShadeView)findViewById(R.id.shareView);

        switchDevice = (ImageView)findViewById(R.id.switch_device);
        switchDevice.setVisibility(View.VISIBLE);
        switchDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(GelActivity.this);
                Intent intent = new Intent();
                intent.setAction("con.lcry.close.activity");
                GelActivity.this.sendBroadcast(intent);

                GelActivity.this.finish();
            }
        });

        tabGroup = (RadioGroup)findViewById(R.id.tab_group);

        tabRadioBtn1 = (RadioButton)findViewById(R.id.tab1_radio);
        tabRadioBtn2 = (RadioButton)findViewById(R.id.tab2_radio);

        // The tab group is made visible only when cctSelect is 1; otherwise it keeps the
        // visibility set in the layout.
        if(InstructData.cctSelect==1)
        {
            tabGroup.setVisibility(View.VISIBLE);
        }
        // The first tab is checked before the listener is attached, so this initial check sends no
        // gelTwo command.
        tabRadioBtn1.setChecked(true);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ClickUtils.vibrate(GelActivity.this);
                if (checkedId == R.id.tab1_radio) {	/*选中TAB1*/
                    cct=0;
                    gelTwo();
                } else if (checkedId == R.id.tab2_radio) {	/*选中TAB2*/
                    cct=1;
                    gelTwo();
                }
            }
        });

        power = (Switch)findViewById(R.id.power);
        power.setVisibility(View.VISIBLE);

        power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
            }
        });

        // The power command goes out from the click listener and not from onCheckedChanged, so
        // initData's setChecked calls update the switch without sending anything.
        power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(GelActivity.this);
                if(power.isChecked()){
                    // powerflag is set before the no-argument ThingUtil.power() call and the shade
                    // changes.
                    InstructData.powerflag=1;
                    ThingUtil.power();
                    mView.setVisibility(View.GONE);
                    mView0.setVisibility(View.GONE);
                }else{
                    InstructData.powerflag=0;
                    ThingUtil.power();
                    mView.setVisibility(View.VISIBLE);
                    mView0.setVisibility(View.VISIBLE);

                }
            }
        });


        gelDataList= GelModeData.initLEE();
        gelDataListOne= GelModeData.initROSCO();

        lText = (TextView)findViewById(R.id.l_text);

        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("GEL");
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(GelActivity.this);
                GelActivity.this.finish();
            }
        });

        List<GelType> mList = GelModeData.init();

        myViewPager = (ViewPager) findViewById(R.id.fragment_container);

        mListView = (HorizontalListView) findViewById(R.id.listview);

        // The adapter starts highlighting category 0, matching the first pager page.
        mCategoryLeftAdapter = new CategoryLeftAdapter(this,mList,0);

        mListView.setAdapter(mCategoryLeftAdapter);

        List<Fragment> mFragmentList = new ArrayList<>();    //ViewPager显示的内容

        // Either list's item click copies the gel's number and RGB into the shared state and sends
        // gelTwo with the current gelType and cct. It then tints the seek bar with that colour.
        tabFragment= new TabFragment(new TabFragment.OnItemClickListener() {
            @Override
            public void onItemClick(GelData gelData) {
                ClickUtils.vibrate(GelActivity.this);
                InstructData.gelNum=gelData.getGelNum();
                InstructData.g=gelData.getG();
                InstructData.r=gelData.getR();
                InstructData.b=gelData.getB();
                gelTwo();
                setSeekBarColor(Color.rgb(InstructData.r, InstructData.g,InstructData.b));
            }
        });

        tabFragment1= new TabFragment1(new TabFragment1.OnItemClickListener() {
            @Override
            public void onItemClick(GelData gelData) {
                ClickUtils.vibrate(GelActivity.this);
                InstructData.gelNum=gelData.getGelNum();
                InstructData.g=gelData.getG();
                InstructData.r=gelData.getR();
                InstructData.b=gelData.getB();
                gelTwo();
                setSeekBarColor(Color.rgb(InstructData.r, InstructData.g,InstructData.b));
            }
        });

        // Page order defines gelType: page 0 is tabFragment and page 1 is tabFragment1, which
        // initData relies on.
        mFragmentList.add(tabFragment);
        mFragmentList.add(tabFragment1);

        mTabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mTabFragmentPagerAdapter.setList(mFragmentList);

        myViewPager.setAdapter(mTabFragmentPagerAdapter);

        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int position) {
                ClickUtils.vibrate(GelActivity.this);
                InstructData.gelType=position;
                mCategoryLeftAdapter.setPosition(position);
                if(position==1) {
                    tabFragment.clearSelect();
                }
                if(position==0) {
                    tabFragment1.clearSelect();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickUtils.vibrate(GelActivity.this);
                Log.v("onItemClick",""+position);
                InstructData.gelType=position;
                mCategoryLeftAdapter.setPosition(position);
                myViewPager.setCurrentItem(position);
                if(position==1) {
                    tabFragment.clearSelect();
                }
                if(position==0) {
                    tabFragment1.clearSelect();
                }
            }
        });


        mSeekBar = (SeekBar)findViewById(R.id.seekbar);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.v("progress",""+progress);
                InstructData.intensity=progress;
                lText.setText(InstructData.intensity/10f+"%");
                gelOne();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                gelOne1();
            }
        });

        minusImageView = (ImageView)findViewById(R.id.minus);
        addImageView = (ImageView)findViewById(R.id.add);

        minusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(GelActivity.this);
                // The minus and plus buttons keep intensity within 0 to 1000, one step (0.1%) per
                // click.
                if(InstructData.intensity>0) {
                    InstructData.intensity--;
                    // setProgress may fire onProgressChanged, which calls gelOne as well as the
                    // explicit call below.
                    mSeekBar.setProgress(InstructData.intensity);
                    lText.setText(InstructData.intensity/10f+"%");
                    gelOne();
                }
            }
        });

        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(GelActivity.this);
                if(InstructData.intensity<1000) {
                    InstructData.intensity++;
                    mSeekBar.setProgress(InstructData.intensity);
                    lText.setText(InstructData.intensity/10f+"%");
                    gelOne();
                }
            }
        });


    }

    /**
     * Writes intensity into the last two bytes of Gel1 in reverse pair order: for a four-digit
     * result "abcd", "ab" goes to the last byte and "cd" to the one before it. Calls rejected by
     * ThingUtil.isFastDoubleClick send nothing. The Runnable reads Gel1 when it runs, so a write
     * made within the 200 ms delay changes what is sent.
     */
    public void gelOne() {
        if(!ThingUtil.isFastDoubleClick()) {
            InstructData.Gel1[InstructData.Gel1.length-1] = (byte) Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0, 2)));
            InstructData.Gel1[InstructData.Gel1.length-2] = (byte) Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2, 4)));

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Gel1));
                }
            }, 200);
        }
    }

    /**
     * Same byte layout as gelOne but without the fast-click check, so every call queues a publish.
     */
    public void gelOne1() {
        InstructData.Gel1[InstructData.Gel1.length-1] = (byte) Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0, 2)));
        InstructData.Gel1[InstructData.Gel1.length-2] = (byte) Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2, 4)));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Gel1));
            }
        }, 200);

    }

    /**
     * Fills the last three bytes of Gel2 with gelType, gelNum and cct, in that order towards the
     * end. Each value keeps only its low 8 bits through the byte cast.
     */
    public void gelTwo() {
        if(!ThingUtil.isFastDoubleClick()) {
            InstructData.Gel2[InstructData.Gel2.length - 1]=(byte)cct;
            InstructData.Gel2[InstructData.Gel2.length - 2]=(byte)InstructData.gelNum;
            InstructData.Gel2[InstructData.Gel2.length - 3]=(byte)InstructData.gelType;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Gel2));
                }
            }, 200);
        }
    }



    /**
     * under common light and dark theme,the general setTheme() method to set the theme
     */
    private void setBaseTheme() {

        // A missing "theme_type" reads as "0" (light). "1" selects AppTheme, and any other value
        // keeps the light default set just above.
        SharedPreferences preferences = this.getSharedPreferences("com.alvobex.cloudphone",Context.MODE_PRIVATE);
        String type = preferences.getString("theme_type","0");
        int theme = R.style.Theme_light;
        switch (type) {
            case "0":
                theme =  R.style.Theme_light;
                break;
            case "1":
                theme = R.style.AppTheme;
                break;
        }
        setTheme(theme);
    }
}
