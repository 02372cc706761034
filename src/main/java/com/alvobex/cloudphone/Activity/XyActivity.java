/*
 * Drives a device's colour point and brightness from an XY colour picker, a brightness slider with
 * step buttons, and a power switch. Each control writes into static fields of InstructData, with x
 * and y kept in ten-thousandths and intensity in tenths of a percent, and then calls sendCommand1.
 * sendCommand1 delays sending by 200 ms through a Handler and lets only one send wait at a time.
 * When the send runs, rgbOne packs the current values into the tail of InstructData.XY and
 * publishes it through ThingUtil. The power switch sets powerflag and calls ThingUtil.power
 * directly.
 */
package com.alvobex.cloudphone.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.XYColorPickerView;

import java.text.DecimalFormat;

public class XyActivity extends BaseActivity {

    private XYColorPickerView xyColorPickerView;
    private LinearLayout backLv;
    private TextView title;
    private TextView xText,yText;
    private TextView back;
    private RadioButton tab1,tab2,tab3,tab4;
    private RadioGroup tabGroup;
    private Switch power;
    private SeekBar brightnessSeekbar;
    private TextView brightnessText;
    private ImageView minusImageView1;
    private ImageView addImageView1;
    private View viewBkg;

    /**
     * Created in onCreate on the main thread, so the posted send runnables also run on the UI
     * thread.
     */
    Handler mHandler=null;
    /**
     * True while a send is scheduled; sendCommand1 checks it so that only one runnable waits at a
     * time.
     */
    private boolean isRunning = false;
    /**
     * Four decimals match the ten-thousandths resolution of the stored x and y.
     */
    DecimalFormat df = new DecimalFormat("0.0000");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy);
        mHandler=new Handler();
        back=findViewById(R.id.back);
        title=findViewById(R.id.title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XyActivity.this.finish();
            }
        });
        backLv=findViewById(R.id.back_lv);
        backLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XyActivity.this.finish();
            }
        });
        title.setText(getString(R.string.xy));
        xText=findViewById(R.id.x_text);
        yText=findViewById(R.id.y_text);
        viewBkg=findViewById(R.id.view_bkg);
        xyColorPickerView=findViewById(R.id.xyColorPickerView);
        xyColorPickerView.setColorChangedListener(new XYColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int alpha, int red, int green, int blue, int type, double x, double y) {
                viewBkg.setBackgroundColor(Color.rgb(red, green, blue));
                Log.v("onColorChanged", "red=" + red + ",green=" + green + ",blue=" + blue + ",xd=" + x + ",yd=" + y);
                // Clamps both coordinates to 0..1 so the scaled values stay within 0..10000; for
                // example x = 1.2 becomes 1 and is stored as 10000.
                if (x < 0) {
                    x = 0;
                }
                if (x > 1) {
                    x = 1;
                }
                if (y < 0) {
                    y = 0;
                }
                if (y > 1) {
                    y = 1;
                }
                // The cast truncates while df rounds: x = 0.31276 is stored as 3127 but the label
                // shows 0.3128.
                InstructData.x = (int) (x * 10000);
                InstructData.y = (int) (y * 10000);
                sendCommand1();
                xText.setText(""+ df.format(x));
                yText.setText(""+ df.format(y));
            }
        });
        power=findViewById(R.id.power);
        power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches call ThingUtil.power; the only difference between them is the flag
                // value set just before.
                if (power.isChecked()) {
                    InstructData.powerflag = 1;
                    ThingUtil.power();
                } else {
                    InstructData.powerflag = 0;
                    ThingUtil.power();
                }
            }
        });
        // Restores the switch from the static flag, which outlives this activity instance.
        if (InstructData.powerflag == 1) {
            power.setChecked(true);
        } else  power.setChecked(false);
        tabGroup=findViewById(R.id.tbgroup);
        tab1=findViewById(R.id.tab1);
        tab2=findViewById(R.id.tab2);
        tab3=findViewById(R.id.tab3);
        tab4=findViewById(R.id.tab4);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps buttons to picker tab indices; tab3 selects index 3 and tab4 index 2, so
                // the indices do not follow button order.
                switch (checkedId) {
                    case R.id.tab1:
                        xyColorPickerView.setTab(0);
                        break;
                    case R.id.tab2:
                        xyColorPickerView.setTab(1);
                        break;
                    case R.id.tab3:
                        xyColorPickerView.setTab(3);
                        break;
                    case R.id.tab4:
                        xyColorPickerView.setTab(2);
                        break;
                    default:
                        break;
                }
            }
        });

        brightnessText=findViewById(R.id.brightness_text);
        // Intensity is kept in tenths of a percent: 375 shows as "37.5%".
        brightnessText.setText(InstructData.intensity / 10.0F + "%");
        brightnessSeekbar=findViewById(R.id.seekbar1);
        brightnessSeekbar.setProgress(InstructData.intensity);
        brightnessText.setText(InstructData.intensity / 10.0F + "%");
        brightnessSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for setProgress calls made in code, such as those from the step
                // buttons, so every progress change reaches sendCommand1.
                InstructData.intensity = progress;
                brightnessText.setText(InstructData.intensity / 10.0F + "%");
                sendCommand1();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // An extra send request on release; if a send is already waiting, the isRunning
                // guard drops it.
                sendCommand1();
            }
        });
        minusImageView1=findViewById(R.id.minus1);
        addImageView1=findViewById(R.id.add1);

        minusImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 0; each tap lowers brightness by 0.1%.
                if (InstructData.intensity > 0) {
                    InstructData.intensity--;
                    brightnessSeekbar.setProgress(InstructData.intensity);
                    brightnessText.setText(InstructData.intensity / 10.0F + "%");
                    sendCommand1();
                }
            }
        });
        addImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 1000, which shows as "100.0%".
                if (InstructData.intensity < 1000) {
                    InstructData.intensity++;
                    brightnessSeekbar.setProgress(InstructData.intensity);
                    brightnessText.setText(InstructData.intensity / 10.0F + "%");
                    sendCommand1();
                }
            }
        });
        // Brings the labels and slider in line with the values kept in InstructData.
        setData();
    }

    public void setData() {
        try {
            // runOnUiThread lets setData be called from any thread; on the main thread the
            // Runnable runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // x、y 以万分之一为单位保存
                    xText.setText(df.format(InstructData.x / 10000.0));
                    yText.setText(df.format(InstructData.y / 10000.0));
                    brightnessText.setText(InstructData.intensity / 10.0F + "%");
                    brightnessSeekbar.setProgress(InstructData.intensity);
                    brightnessText.setText(InstructData.intensity / 10.0F + "%");
                }
            });
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 300);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls made while a send is waiting are dropped, so a burst of picker or slider events gives
     * one send 200 ms after the first; rgbOne reads InstructData when it runs, so changes made
     * during the wait are included.
     */
    public void sendCommand1() {
        if (!isRunning) {
            isRunning = true;
            mHandler.postDelayed(sendCommandRunnable1, 200);
        }
    }

    private Runnable sendCommandRunnable1 = new Runnable() {
        @Override
        public void run() {
            rgbOne();
            // Runs while isRunning is still true, so this call schedules nothing; clearing the
            // flag afterwards lets the next change schedule a fresh send.
            sendCommand1();
            isRunning = false;
        }
    };


    /**
     * Writes the last six bytes of InstructData.XY from intensity, x and y, two bytes for each
     * value, then publishes the whole array as a string through ThingUtil.publishDpsDevice.
     */
    public void rgbOne() {
        // For each value, characters 0–1 of its hex10To16Four string go to the later index and
        // characters 2–3 to the earlier one; y fills the final two slots, x the two before, and
        // intensity the two before those.
        InstructData.XY[InstructData.XY.length-1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.y).substring(0, 2)));
        InstructData.XY[InstructData.XY.length-2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.y).substring(2, 4)));
        InstructData.XY[InstructData.XY.length-3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.x).substring(0, 2)));
        InstructData.XY[InstructData.XY.length-4] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.x).substring(2, 4)));
        InstructData.XY[InstructData.XY.length-5] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0, 2)));
        InstructData.XY[InstructData.XY.length-6] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.XY));
    }

}
