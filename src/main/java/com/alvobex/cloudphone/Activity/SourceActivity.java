/*
 * Drives a light-source screen where three seek bars, each with plus and minus buttons, edit the
 * shared static values in InstructData for intensity, colour temperature and a green/magenta
 * offset; each change becomes a byte command published to the device through ThingUtil. Slider
 * moves go through sendCommand1/2/3, which post a send 200 ms later and ignore further calls until
 * it runs, while the plus/minus buttons call sourceOne/Two/Three to publish at once. A bottom
 * dialog lists source presets from SourceModeData, and picking one sets slType and the preset
 * temperature, re-centres the temperature bar and sends both the temperature and the slType/gm
 * command. onCreate builds the dialog and views, then onResume's setData repaints every control
 * from InstructData. The power switch stores powerflag and toggles the shade view, and the preset
 * picker opens only while powerflag is 1.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.SourceModeData;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.View.MyGridView;
import com.alvobex.cloudphone.View.MyShadeView;
import com.alvobex.cloudphone.adaper.SourceAdapter;
import com.alvobex.cloudphone.entity.SourceData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SourceActivity extends BaseActivity {
    private TextView title, back;
    ImageView addCollection, collection, selectSource;
    Dialog sourceDialog = null;
    TextView sourceTitle;
    /**
     * Filled in initSourceDialog from SourceModeData; setData and the dialog's click handler index
     * it with InstructData.slType, so it must be loaded before onResume runs.
     */
    List<SourceData> sourceDataList = new ArrayList<>();
    /**
     * Formats the green/magenta offset to one decimal, e.g. 1.3 from (63 - 50) * 0.1.
     */
    DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Half-width in kelvin of the window the colour temperature bar covers around the current
     * value; setCctSeekbar spans 2 * CCTADD.
     */
    final int CCTADD = 300;
    /**
     * Gates the colour temperature bar's listener: while false, progress changes neither update
     * colourTemperature nor send; setCctSeekbar sets it true just before its delayed setProgress.
     */
    boolean flag = false;
    private ImageView addImageView, minusImageView, addImageView1, minusImageView1, addImageViewCt, minusImageViewCt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source);
        InstructData.efType = 0;
        // The dialog is built first so sourceDataList is loaded before onResume calls setData;
        // mHandler, which setData's setCctSeekbar needs, is created in initView.
        initSourceDialog();
        initView();
    }

    Handler mHandler;
    InstructData instructData;
    LinearLayout mainView;

    private void initView() {
        mHandler = new Handler();
        try {
            // The preset add and preset list buttons are made visible and wired only when
            // ThingUtil.deviceBean is set; otherwise they keep their layout visibility and
            // instructData stays null.
            if (ThingUtil.deviceBean != null) {
                instructData = new InstructData();
                instructData.initAddPresetDialog(SourceActivity.this);
                instructData.setIntResult(new InstructData.IntResult() {
                    @Override
                    public void success(String data) {
                        // The preset result reports "1" for success; any other value, including
                        // null, shows the failure toast.
                        if (data != null && "1".equals(data)) {
                            ToastUtil.ToastMessage(SourceActivity.this, "" + getString(R.string.success));
                        } else {
                            ToastUtil.ToastMessage(SourceActivity.this, "" + getString(R.string.failure));
                        }
                    }
                });
                addCollection = findViewById(R.id.add_collection);
                addCollection.setVisibility(View.VISIBLE);
                addCollection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The add-preset dialog is sized to 3/5 of the display width and 1/5 of
                        // its height, e.g. 648 by 384 on a 1080 by 1920 screen.
                        instructData.showAddPresetDialog(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5, getWindowManager().getDefaultDisplay().getHeight() / 5);
                    }
                });
                collection = findViewById(R.id.collection);
                collection.setVisibility(View.VISIBLE);
                collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JumpActivityUtils.JumpToActivity(SourceActivity.this, PresetActivity.class, false);
                    }
                });
            }
            mView = findViewById(R.id.shareView);
            gmLv=findViewById(R.id.gm_lv);
            if(InstructData.gmFlag.equals("1")){
                gmLv.setVisibility(View.VISIBLE);
            }else {
                gmLv.setVisibility(View.GONE);
            }
            mainView = findViewById(R.id.main_view);
            switchDevice = findViewById(R.id.switch_device);
            switchDevice.setVisibility(View.VISIBLE);
            switchDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.vibrate(SourceActivity.this);
                    Intent intent = new Intent();
                    intent.setAction("con.lcry.close.activity");
                    sendBroadcast(intent);
                    finish();
                }
            });
            // Schedules one intensity send 200 ms after setup, so the device receives the current
            // InstructData.intensity when the screen opens.
            sendCommand1();
            ctSeekbar = findViewById(R.id.seekbar_ct);
            ctSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    if (flag) {
                        // The value is the window's base step plus progress, times cctUnit: with
                        // cctUnit 50, min 94 and progress 6, colourTemperature becomes (6 + 94) *
                        // 50 = 5000 K.
                        InstructData.colourTemperature = progress * InstructData.cctUnit + min * InstructData.cctUnit;
                        Log.v("colourTemperaturectSeekbar", progress + "," + InstructData.colourTemperature + "," + ctSeekbar.getMin() + "," + ctSeekbar.getMax());
                        ctText.setText(InstructData.colourTemperature + "K");
                        sendCommand2();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releasing the bar asks for another send, which is dropped if one is already
                    // pending.
                    sendCommand2();
                }
            });
            power = findViewById(R.id.power);
            power.setVisibility(View.VISIBLE);
            power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                }
            });
            power.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.vibrate(SourceActivity.this);
                    // The switch's state after the click decides the new powerflag;
                    // ThingUtil.power() is called in both cases, and the shade view is hidden only
                    // while power is on.
                    if (power.isChecked()) {
                        InstructData.powerflag = 1;
                        ThingUtil.power();
                        mView.setVisibility(View.GONE);
                    } else {
                        InstructData.powerflag = 0;
                        ThingUtil.power();
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Restores the switch and shade from the stored powerflag; setChecked does not go
            // through the click listener, so no power command is sent here.
            if (InstructData.powerflag == 1) {
                power.setChecked(true);
                mView.setVisibility(View.GONE);
            } else {
                power.setChecked(false);
                mView.setVisibility(View.VISIBLE);
            }
            title = (TextView) findViewById(R.id.title);
            title.setText(getString(R.string.SourceMatching));
            back = (TextView) findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.vibrate(SourceActivity.this);
                    finish();
                }
            });
            selectSource = findViewById(R.id.select_source);
            sourceTitle = findViewById(R.id.source_title);
            selectSource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The source picker opens only while power is on.
                    if (InstructData.powerflag == 1) {
                        ClickUtils.vibrate(SourceActivity.this);
                        showSourceDialog();
                    }
                }
            });
            brightnessText = findViewById(R.id.l_text);
            gmText = findViewById(R.id.gm_text);
            ctText = findViewById(R.id.ct_text);
            gmSeekbar = findViewById(R.id.gm_seekbar);
            gmSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    InstructData.gm = progress;
                    // gm runs 0 to 100 with 50 as neutral: 63 shows "G1.3" and 40 shows "M1.0".
                    if (InstructData.gm >= 50) {
                        gmText.setText("G" + df.format((InstructData.gm - 50) * 0.1));
                    } else {
                        gmText.setText("M" + df.format((50 - InstructData.gm) * 0.1));
                    }
                    sendCommand3();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    sendCommand3();
                }
            });
            brightnessSeekbar = findViewById(R.id.seekbar);
            brightnessSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    InstructData.intensity = progress;
                    // Intensity runs 0 to 1000 and is shown in tenths of a percent, e.g. 735
                    // becomes "73.5%".
                    brightnessText.setText((float) InstructData.intensity / 10 + "%");
                    sendCommand1();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    sendCommand1();
                }
            });
            minusImageView = findViewById(R.id.minus);
            addImageView = findViewById(R.id.add);
            minusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.vibrate(SourceActivity.this);
                    // The bounds 0 and 100 match the gm range; setProgress also fires the gm bar
                    // listener, which schedules a debounced sendCommand3, while sourceThree
                    // publishes at once.
                    if (InstructData.gm > 0) {
                        InstructData.gm--;
                        gmSeekbar.setProgress(InstructData.gm);
                        if (InstructData.gm >= 50) {
                            gmText.setText("G" + df.format((InstructData.gm - 50) * 0.1));
                        } else {
                            gmText.setText("M" + df.format((50 - InstructData.gm) * 0.1));
                        }
                        sourceThree();
                    }
                }
            });
            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.vibrate(SourceActivity.this);
                    if (InstructData.gm < 100) {
                        InstructData.gm++;
                        gmSeekbar.setProgress(InstructData.gm);
                        if (InstructData.gm >= 50) {
                            gmText.setText("G" + df.format((InstructData.gm - 50) * 0.1));
                        } else {
                            gmText.setText("M" + df.format((50 - InstructData.gm) * 0.1));
                        }
                        sourceThree();
                    }
                }
            });
            minusImageView1 = findViewById(R.id.minus1);
            addImageView1 = findViewById(R.id.add1);
            minusImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.vibrate(SourceActivity.this);
                    if (InstructData.intensity > 0) {
                        InstructData.intensity--;
                        brightnessSeekbar.setProgress(InstructData.intensity);
                        brightnessText.setText((float) InstructData.intensity / 10 + "%");
                        sourceOne();
                    }
                }
            });
            addImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.vibrate(SourceActivity.this);
                    // Stops at 1000, the top of the intensity range; as with gm, setProgress
                    // triggers the debounced send in addition to the immediate sourceOne.
                    if (InstructData.intensity < 1000) {
                        InstructData.intensity++;
                        brightnessSeekbar.setProgress(InstructData.intensity);
                        brightnessText.setText((float) InstructData.intensity / 10 + "%");
                        sourceOne();
                    }
                }
            });
            minusImageViewCt = findViewById(R.id.minus_ct);
            addImageViewCt = findViewById(R.id.add_ct);
            minusImageViewCt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.vibrate(SourceActivity.this);
                    // Steps by one cctUnit and one bar step together so both stay in the current
                    // window; when flag is true the listener then recomputes colourTemperature
                    // from the new progress and schedules sendCommand2.
                    if (ctSeekbar.getProgress() > 0) {
                        InstructData.colourTemperature -= InstructData.cctUnit;
                        ctSeekbar.setProgress(ctSeekbar.getProgress() - 1);
                        ctText.setText(InstructData.colourTemperature + "K");
                        sourceTwo();
                    }
                }
            });
            addImageViewCt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.vibrate(SourceActivity.this);
                    // The upper bound is the bar's own max rather than maxCCT, so the step stays
                    // inside the window set by setCctSeekbar.
                    if (ctSeekbar.getProgress() < ctSeekbar.getMax()) {
                        InstructData.colourTemperature += InstructData.cctUnit;
                        ctSeekbar.setProgress(ctSeekbar.getProgress() + 1);
                        ctText.setText(InstructData.colourTemperature + "K");
                        sourceTwo();
                    }
                }
            });
        } catch (java.lang.Exception e) {
            // Any exception in the setup above is only printed, and every view after the failing
            // step stays unwired.
            e.printStackTrace();
        }
    }

    /**
     * Repaints every control from InstructData on the UI thread; slType is used directly as an
     * index into sourceDataList, so it must lie within the list.
     */
    public void setData() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sourceTitle.setText(sourceDataList.get(InstructData.slType).getName());
                    selectSource.setImageResource(sourceDataList.get(InstructData.slType).getImage());
                    // A temperature outside the device range is replaced by the selected source's
                    // preset, which the next two checks clamp if it too is out of range.
                    if (InstructData.colourTemperature < InstructData.minCCT || InstructData.colourTemperature > InstructData.maxCCT) {
                        InstructData.colourTemperature = sourceDataList.get(InstructData.slType).getColourTemperature();
                    }
                    // Keeps the temperature within the device's [minCCT, maxCCT] range.
                    if (InstructData.colourTemperature > InstructData.maxCCT) {
                        InstructData.colourTemperature = InstructData.maxCCT;
                    }
                    if (InstructData.colourTemperature < InstructData.minCCT) {
                        InstructData.colourTemperature = InstructData.minCCT;
                    }
                    brightnessText.setText((float) InstructData.intensity / 10 + "%");
                    if (InstructData.gm >= 50) {
                        gmText.setText("G" + df.format((InstructData.gm - 50) * 0.1));
                    } else {
                        gmText.setText("M" + df.format((50 - InstructData.gm) * 0.1));
                    }
                    Log.v("colourTemperaturectSet", InstructData.colourTemperature + "");
                    // Must run before the bar is used, since it recomputes the window bounds min
                    // and max from the clamped temperature.
                    setCctSeekbar();
                    ctText.setText(InstructData.colourTemperature + "K");
                    brightnessSeekbar.setProgress(InstructData.intensity);
                    brightnessText.setText((float) InstructData.intensity / 10 + "%");
                    gmSeekbar.setProgress(InstructData.gm);
                }
            });
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }


    /**
     * Maps a colour temperature to a 0 to 100 position between minCCT and maxCCT, rounding down:
     * with minCCT 2700 and maxCCT 6500, 4600 gives 1900 * 10000 / 3800 = 5000, then 50. Values at
     * or above maxCCT give 100, and values below minCCT give a negative result.
     */
    public int getProgresss(int ct) {
        Log.v("ct", ct + "");
        Log.v("maxCCT", InstructData.maxCCT + "");
        if (ct == InstructData.minCCT) {
            return 0;
        }
        if (ct >= InstructData.maxCCT) {
            return 100;
        }

        return (int) Math.floor((float) ((ct - InstructData.minCCT) * 10000) / (InstructData.maxCCT - InstructData.minCCT) / 100f);
    }

    /**
     * Maps a progress on a 0 to 10000 scale back to kelvin in hundreds: with minCCT 2700 and
     * maxCCT 6500, 5000 gives 3800 * 5000 / 1000000 = 19 plus 27 = 46, so 4600; 2500 gives 9 plus
     * 27 = 36, and because it is not 5000 the extra 100 makes 3700.
     */
    public int getCt(int progresss) {
        if (progresss == 0) {
            return InstructData.minCCT;
        }

        if (progresss >= 10000) {
            return InstructData.maxCCT;
        }
        int cctctunit = (InstructData.maxCCT - InstructData.minCCT) * progresss / 1000000 + InstructData.minCCT / 100;
        if (progresss != 5000) {
            return (cctctunit * 100) + 100;
        } else
            return (cctctunit * 100);
    }

    /**
     * Builds the source picker once; showSourceDialog only positions and shows it.
     */
    private void initSourceDialog() {
        sourceDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.source_dialog, null);
        sourceDialog.setContentView(view);
        MyGridView sourceListView = (MyGridView) sourceDialog.findViewById(R.id.source_list_view);
        sourceDataList = SourceModeData.initData(this);
        SourceAdapter sourceAdapter = new SourceAdapter(SourceActivity.this);
        sourceListView.setAdapter(sourceAdapter);
        sourceAdapter.setSourceDataList(sourceDataList);
        sourceDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceDialog.dismiss();
            }
        });
        sourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen entry's id becomes slType and is then used as an index into
                // sourceDataList for the title and image, so ids must match list positions.
                InstructData.slType = sourceDataList.get(i).getId();
                InstructData.colourTemperature = sourceDataList.get(i).getColourTemperature();
                if (InstructData.colourTemperature > InstructData.maxCCT) {
                    InstructData.colourTemperature = InstructData.maxCCT;
                }
                if (InstructData.colourTemperature < InstructData.minCCT) {
                    InstructData.colourTemperature = InstructData.minCCT;
                }

                setCctSeekbar();
                ctText.setText(InstructData.colourTemperature + "K");
                sourceTitle.setText(sourceDataList.get(InstructData.slType).getName());
                selectSource.setImageResource(sourceDataList.get(InstructData.slType).getImage());
                sourceDialog.dismiss();
                // The temperature goes out through the debounced sendCommand2, and the slType and
                // gm command follows through the delayed call below.
                sendCommand2();
                // Runs 210 ms later, after the 200 ms send started by sendCommand2.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendCommand3();
                    }
                }, 210);
            }
        });
    }

    int min = 0, max = 0;

    /**
     * Centres a window of 2 * CCTADD kelvin on the current temperature, or pins it to minCCT or
     * maxCCT near the ends, and stores its bounds in min and max as cctUnit steps. With cctUnit 50
     * and 5000 K, min = 4700 / 50 = 94 and max = 5300 / 50 = 106, and the delayed progress is 100
     * - 94 = 6.
     */
    public void setCctSeekbar() {
        if (InstructData.colourTemperature >= (InstructData.minCCT + CCTADD) && (InstructData.colourTemperature + CCTADD) <= InstructData.maxCCT) {
            Log.v("mincct", ((InstructData.colourTemperature - CCTADD) / 100) + "," + ((InstructData.colourTemperature + CCTADD) / 100));
            min = (InstructData.colourTemperature - CCTADD) / InstructData.cctUnit;
            max = (InstructData.colourTemperature + CCTADD) / InstructData.cctUnit;
        } else if (InstructData.colourTemperature < (InstructData.minCCT + CCTADD)) {
            min = InstructData.minCCT / InstructData.cctUnit;
            max = (InstructData.minCCT + 2 * CCTADD) / InstructData.cctUnit;
        } else if ((InstructData.colourTemperature + CCTADD) > InstructData.maxCCT) {
            min = (InstructData.maxCCT - 2 * CCTADD) / InstructData.cctUnit;
            max = InstructData.maxCCT / 100;
        }
        // Twelve steps of 50 K cover the 600 K window; only this unit sets the bar's max and
        // clears flag.
        if (InstructData.cctUnit == 50) {
            ctSeekbar.setMax(12);
            flag = false;

        }
        // Setting flag just before setProgress lets that change, when the progress differs, pass
        // through the bar listener, which rebuilds colourTemperature as (progress + min) *
        // cctUnit, rounding it down to a whole step, and schedules sendCommand2.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flag = true;
                int progress = (InstructData.colourTemperature / InstructData.cctUnit) - min;
                ctSeekbar.setProgress(progress);
                Log.v("colourTemperaturectprogress1", progress + "");
            }
        }, 200);
    }

    public void showSourceDialog() {
        // Reuses the dialog built in initSourceDialog, so the list and its click handler are set
        // up only once.
        Window dialogWindow = sourceDialog.getWindow();
        //设置窗口出现位置，底部位置：Gravity.BOTTOM，顶部位置：Gravity.TOP,也可通过x，y自己设置成坐标
        dialogWindow.setGravity(Gravity.BOTTOM);
        //给窗口设置属性动画
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        //设置窗口宽高
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sourceDialog.show();
    }

    ImageView switchDevice;
    private android.widget.SeekBar brightnessSeekbar, ctSeekbar, gmSeekbar;
    private Switch power;
    LinearLayout gmLv;
    private TextView brightnessText, gmText, ctText;
    /**
     * Shown while power is off and hidden while it is on, both at setup and in the power click
     * handler.
     */
    MyShadeView mView;

    /**
     * Each sendCommand method has its own flag. While a send is pending, further calls to the same
     * method are dropped.
     */
    private boolean isRunning = false;
    private boolean isRunning2 = false;
    private boolean isRunning3 = false;

    /**
     * 发送设置命令
     */
    public void sendCommand1() {
        // The flag is set before posting, so slider moves during the next 200 ms add nothing, and
        // the send uses whatever intensity is stored when it runs.
        if (!isRunning) {
            isRunning = true;
            mHandler.postDelayed(sendCommandRunnable1, 200); // 200ms防抖动
        }
    }

    private Runnable sendCommandRunnable1 = new Runnable() {
        @Override
        public void run() {
            // isRunning is still true when sendCommand1 is called here, so that call posts
            // nothing; clearing the flag afterwards lets the next change schedule a fresh send.
            sourceOne();
            sendCommand1();
            isRunning = false;
        }
    };

    /**
     * 在光源页面发送强度消息
     */
    public void sourceOne() {
        // The last byte takes the first two characters of hex10To16Four(intensity) and the byte
        // before it the next two, each passed through hexadecimal16Conversion and parsed as an
        // int; the whole shared Source1 array is then published.
        InstructData.Source1[InstructData.Source1.length - 1] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0, 2)) + "");
        InstructData.Source1[InstructData.Source1.length - 2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2, 4)) + "");
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Source1));
    }

    /**
     * 发送设置命令2
     */
    public void sendCommand2() {
        if (!isRunning2) {
            isRunning2 = true;
            mHandler.postDelayed(sendCommandRunnable2, 200); // 200ms防抖动
        }
    }

    private Runnable sendCommandRunnable2 = new Runnable() {
        @Override
        public void run() {
            // As in sendCommandRunnable1, the flag is cleared only after publishing, so the nested
            // sendCommand2 call finds it still set.
            sourceTwo();
            sendCommand2();
            isRunning2 = false;
        }
    };

    /**
     * 在光源页面发送2消息
     */
    public void sourceTwo() {
        // Same layout as sourceOne, with colourTemperature written into the last two bytes of the
        // shared Source2 array.
        InstructData.Source2[InstructData.Source2.length - 1] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.colourTemperature).substring(0, 2)) + "");
        InstructData.Source2[InstructData.Source2.length - 2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.colourTemperature).substring(2, 4)) + "");
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Source2));
    }

    /**
     * 发送设置命令3
     */
    public void sendCommand3() {
        if (!isRunning3) {
            isRunning3 = true;
            mHandler.postDelayed(sendCommandRunnable3, 200); // 200ms防抖动
        }
    }

    private Runnable sendCommandRunnable3 = new Runnable() {
        @Override
        public void run() {
            // The send reads gm and slType at run time, so a source picked during the delay is
            // included.
            sourceThree();
            sendCommand3();
            isRunning3 = false;
        }
    };

    /**
     * 在光源页面发送3消息
     */
    public void sourceThree() {
        // gm goes in the last byte and slType in the one before it, each narrowed to a single byte
        // by the cast.
        InstructData.Source3[InstructData.Source3.length - 1] = (byte) InstructData.gm;
        InstructData.Source3[InstructData.Source3.length - 2] = (byte) InstructData.slType;
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Source3));
    }
}
