/*
 * Drives a light from HSI (hue, saturation, intensity) controls: a color wheel, typed hue and
 * saturation fields, an intensity bar with step buttons, and a camera panel that samples a color
 * and then allows fine offsets of up to ten on hue and saturation. Every control writes the static
 * fields of InstructData. A Handler collects the sends into hsiOne, which packs intensity into
 * InstructData.Hsi1, and hsiTwo, which packs hue and saturation into InstructData.Hsi2, and
 * ThingUtil.publishDpsDevice then publishes each array. The first reply from ThingUtil's data
 * listener is parsed back into InstructData and pushed into the views by initData. mHandler must
 * exist before initData runs, and the listener is removed in onDestroy.
 */
package com.alvobex.cloudphone.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.graphics.ColorUtils;

import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.View.ColorPicker;
import com.alvobex.cloudphone.View.MyShadeView;
import com.alvobex.cloudphone.core.CameraView;
import com.alvobex.cloudphone.core.OnColorStatusChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in two places. The fields here hold view handles, the base hue and saturation
 * taken from the camera, and the fine-tune positions. The values that are actually sent live in
 * InstructData's static fields, so they outlive this activity.
 */
public class HsiActivity extends BaseActivity {
    LinearLayout satLv, ctLv, mainView;
    private RadioButton tabRadioBtn1, tabRadioBtn2;
    private SeekBar mSeekBar, seekbarH, seekbarS;
    private RadioGroup tabGroup;
    int whiteColor = Color.parseColor("#ffffff");
    /**
     * Left end of the intensity bar's gradient while a color is selected; setSeekBarColor pairs it
     * with the chosen color.
     */
    int blackColor = Color.parseColor("#000000");
    private EditText hText, sText;
    private TextView iText;
    private RelativeLayout colorPickLv;

    private RelativeLayout cameraViewLv;
    RelativeLayout recameraViewLv;
    private CameraView cameraView;
    ImageView recameraView;
    private ColorPicker mColorPicker;
    private View mSelectColorView;
    private ImageView minusImageView, addImageView, minusH, addH, minusS, addS;
    ImageView collection, addCollection, switchDevice;
    private Switch power;
    Button reBtn;
    MyShadeView mView;
    /**
     * Default gradient stops that reSetSeekBarColor restores on destroy: three for the hue bar,
     * two for the saturation bar and two for the intensity bar.
     */
    int cctStart = Color.parseColor("#ffc454");
    int cctCenter = Color.parseColor("#fcfcfc");
    int cctEnd = Color.parseColor("#bceaff");

    int satStart = Color.parseColor("#f8fefe");
    int satEnd = Color.parseColor("#00e390");

    int lStart = Color.parseColor("#000000");
    int lEnd = Color.parseColor("#fcfcfc");
    TextView hTextView, sTextView;
    private Button okBtn;
    /**
     * Last color reported by the camera callback; the OK button turns it into the base hue and
     * saturation.
     */
    int ccolor = 0;
    /**
     * Base values that the fine-tune bars offset from. initData, the camera callback and the OK
     * button set them; the bars and step buttons only read them.
     */
    int hue = 0, saturability = 0;
    /**
     * Fine-tune positions on a 0 to 20 scale, where 10 means no offset; the step buttons keep them
     * inside that range.
     */
    int progressH = 10, progressS = 10;
    InstructData instructData;
    /**
     * Gate so that only the first data callback is parsed. It starts true and is set false on that
     * first call, and no code in this class sets it back; initData's parameter of the same name is
     * a separate variable.
     */
    boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hsi);
        // Selects mode 1, which the reply parser below labels HSI, and clears the effect type
        // before anything is sent.
        InstructData.efType = 0;
        InstructData.mode = 1;
        mView = findViewById(R.id.shareView);
        // Both sendCommand methods post to this handler, so it must exist before initData or any
        // control fires. Created here in onCreate, it runs its posts on the main thread.
        mHandler = new Handler();
        initView();
        // The listener is kept in dataListening so that onDestroy can unregister the same
        // instance.
        ThingUtil.setGetDataListening(dataListening = new ThingUtil.GetDataListening() {
            @Override
            public void getData(String fMethod, String data) {
                Log.v("mainData", data);
                if (flag) {
                    flag = false;
                    // A reply holding this marker carries the CCT range. Once the marker is
                    // removed, characters 2 to 5 and 6 to 9 each hold two byte pairs sent low pair
                    // first, so the pairs are swapped before conversion: for result "00b80b..."
                    // minCCTStr becomes "0bb8".
                    if (data.contains("4c540000fc5305")) {
                        String result = data.replace("4c540000fc5305", "");
                        Log.v("result", result);
                        String minCCTStr = result.substring(4, 6) + result.substring(2, 4);
                        String maxCCTStr = result.substring(8, 10) + result.substring(6, 8);
                        Log.v("minCCTStr", "" + minCCTStr);
                        Log.v("maxCCTStr", "" + maxCCTStr);
                        InstructData.minCCT = Integer.parseInt("" + InstructData.hexadecimal16Conversion(minCCTStr));
                        InstructData.maxCCT = Integer.parseInt("" + InstructData.hexadecimal16Conversion(maxCCTStr));

                    } else if (data.startsWith("5a")) {
                        data = data.substring(2);
                        InstructData.powerflag = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(data.substring(0, 2)));
                        InstructData.fx = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(data.substring(2, 4)));
                        Log.v("powerflag", "" + InstructData.powerflag);
                    } else if (data.startsWith("5b")) {
                        data = data.substring(2);
                        Log.v("hsiresult", data);
                        InstructData.intensity = Integer.parseInt("" + InstructData.hexadecimal16Conversion(data.substring(4, 6) + data.substring(2, 4)));
                        Intent intent = new Intent();
                        InstructData.mode = Integer.parseInt("" + InstructData.hexadecimal16Conversion(data.substring(0, 2)));
                        if (InstructData.mode == 1) {//HSI
                            InstructData.hue = Integer.parseInt("" + InstructData.hexadecimal16Conversion(data.substring(8, 10) + data.substring(6, 8)));
                            // A zero hue or saturation from the device is replaced by 10.
                            if (InstructData.hue == 0) {
                                InstructData.hue = 10;
                            }
                            InstructData.saturability = Integer.parseInt("" + InstructData.hexadecimal16Conversion(data.substring(10, 12)));
                            if (InstructData.saturability == 0) {
                                InstructData.saturability = 10;
                            }
                        }

                    }
                    // This runs after every branch, including a reply that matched none. The views
                    // and an intensity send therefore follow the first reply, whatever it held.
                    initData(0);
                }


            }
        });
        instructData = new InstructData();
        instructData.initAddPresetDialog(this);
        // Result of saving a preset: only the string "1" counts as success, and any other value,
        // null included, shows the failure toast.
        instructData.setIntResult(new InstructData.IntResult() {
            @Override
            public void success(String result) {
                if (result != null) {
                    if ("1".equals(result)) {
                        ToastUtil.ToastMessage(HsiActivity.this, "" + getString(R.string.success));
                    } else {
                        ToastUtil.ToastMessage(HsiActivity.this, "" + getString(R.string.failure));
                    }
                } else {
                    ToastUtil.ToastMessage(HsiActivity.this, "" + getString(R.string.failure));
                }
            }
        });
        // For a group, the views are filled at once from the values already held in InstructData,
        // without waiting for a reply.
        if (ThingUtil.mGroupBean != null) {
            initData(1);
        }
        // Preset buttons appear only for a single device. One opens PresetActivity and the other
        // opens the add-preset dialog.
        if (ThingUtil.deviceBean != null) {
            collection = findViewById(R.id.collection);
            collection.setVisibility(View.VISIBLE);
            collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpActivityUtils.JumpToActivity(HsiActivity.this, PresetActivity.class, false);
                }
            });
            addCollection = findViewById(R.id.add_collection);
            addCollection.setVisibility(View.VISIBLE);
            addCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dialog size is three fifths of the screen width by one fifth of its height,
                    // for example 648 by 468 on a 1080 by 2340 display.
                    instructData.showAddPresetDialog(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5
                            , getWindowManager().getDefaultDisplay().getHeight() / 5);
                }
            });
        }

        // For a device the views are filled right away as well; the first reply then calls
        // initData again with the parsed values.
        if (ThingUtil.deviceBean != null) {
            initData(0);
        }

    }

    /**
     * Pushes the InstructData values into every control. Setting hText and sText fires their
     * watchers, which rewrite InstructData and schedule a hue and saturation send, while
     * sendCommand1 schedules an intensity send. The fine-tune bars are centred at 10 and the
     * current hue and saturation become the new base, so earlier offsets are dropped. The
     * parameter is only logged.
     */
    public void initData(int flag) {
        Log.v("huesaturability", flag + "");
        // Saturation is held as 0 to 100, but Color.HSVToColor needs 0 to 1, so 45 becomes 0.45.
        // Value is fixed at 1, so the swatch shows full brightness.
        float[] hsv = new float[]{(float) InstructData.hue, InstructData.saturability / 100f, 1};
        mColorPicker.setColor(new float[]{(float) InstructData.hue, (float) InstructData.saturability, 1});
        Log.v("huesaturability", InstructData.hue + "," + InstructData.saturability + "," + InstructData.intensity);
        hText.setText("" + InstructData.hue);
        sText.setText("" + InstructData.saturability);
        // Intensity is held in tenths of a percent, so 555 shows as "55.5%".
        iText.setText(InstructData.intensity / 10.0F + "%");
        sendCommand1();
        // Only the byte 0x01 counts as on; any other value makes mView visible.
        if (InstructData.powerflag == (byte) 0x01) {
            power.setChecked(true);
            mView.setVisibility(View.GONE);
        } else {
            power.setChecked(false);
            mView.setVisibility(View.VISIBLE);
        }
        mSeekBar.setProgress(InstructData.intensity);
        hue = InstructData.hue;
        saturability = InstructData.saturability;
        seekbarS.setProgress(10);
        seekbarH.setProgress(10);
        setSelectColorView(Color.HSVToColor(hsv));
        setSeekBarColor(Color.HSVToColor(hsv));
    }

    /**
     * Finds the views and wires every control. The tab group listener is attached after tab 1 is
     * checked, so that first check does not run it. colorPickLv and cameraViewLv are looked up
     * further down in this method, which is still before any tap can reach that listener.
     */
    public void initView() {
        recameraViewLv = findViewById(R.id.recameraViewLv);
        recameraView = findViewById(R.id.recameraView);
        reBtn = findViewById(R.id.re_btn);
        ctLv = findViewById(R.id.ct_lv);
        satLv = findViewById(R.id.sat_lv);
        // The fine-tune rows stay hidden until the OK button takes a camera color.
        ctLv.setVisibility(View.GONE);
        satLv.setVisibility(View.GONE);
        hTextView = findViewById(R.id.htext);
        sTextView = findViewById(R.id.stext);
        mainView = findViewById(R.id.main_view);
        switchDevice = findViewById(R.id.switch_device);
        switchDevice.setVisibility(View.VISIBLE);
        // Unlike back, this also sends a broadcast with the action string before finishing.
        switchDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(HsiActivity.this);
                Intent intent = new Intent();
                intent.setAction("con.lcry.close.activity");
                sendBroadcast(intent);
                finish();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText("HSI");
        TextView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(HsiActivity.this);
                finish();
            }
        });
        // Asks for the camera each time the screen is built; the answer arrives in
        // onRequestPermissionsResult under request code 1.
        requestPermission();
        mSelectColorView = findViewById(R.id.select_color_view);
        mColorPicker = findViewById(R.id.colorPicker);
        // Wheel changes write InstructData directly. Hue is the wheel angle cut to an int, and
        // saturation is hsv[1] scaled to percent, so 0.456 becomes 45. The setText calls then fire
        // the field watchers, which schedule the send as well.
        mColorPicker.setOnColorPickerChangerListener(new ColorPicker.OnColorPickerChangerListener() {

            @Override
            public void onColorPickerChanger(int color, float[] hsv, int x, int y, int action, int mode) {
                setSelectColorView(color);
                Log.v("color", hsv[0] + "," + hsv[1] + "," + hsv[2]);
                InstructData.hue = (int) hsv[0];
                InstructData.saturability = (int) (hsv[1] * 100);
                hText.setText("" + InstructData.hue);
                sText.setText("" + InstructData.saturability);
                setSeekBarColor(color);
                if (mode == 1) {
                    sendCommand2();
                } else {
                    sendCommand2();
                }

            }
        });

        hText = findViewById(R.id.h_text);
        sText = findViewById(R.id.s_text);
        iText = findViewById(R.id.i_text);
        hText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Values from 0 to 360 are taken as typed. Larger or negative values are clamped
                // and written back, and that setText runs this watcher again with the clamped
                // text. Empty text leaves InstructData unchanged, but a send is still scheduled
                // and the swatch redrawn.
                if (editable.toString() != null && !"".equals(editable.toString()) && Integer.parseInt(editable.toString()) >= 0 && Integer.parseInt(editable.toString()) <= 360) {
                    InstructData.hue = Integer.parseInt(hText.getText().toString().trim());

                } else if (editable.toString() != null && !"".equals(editable.toString()) && Integer.parseInt(editable.toString()) > 360) {
                    InstructData.hue = 360;
                    hText.setText("" + 360);
                } else if (editable.toString() != null && !"".equals(editable.toString()) && Integer.parseInt(editable.toString()) < 0) {
                    InstructData.hue = 0;
                    hText.setText("" + 0);
                }
                sendCommand2();
                float[] hsv = new float[]{(float) InstructData.hue, InstructData.saturability / 100f, 1};
                setSelectColorView(Color.HSVToColor(hsv));
                setSeekBarColor(Color.HSVToColor(hsv));
            }
        });
        sText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Saturation gets the same clamping on 0 to 100, read from sText rather than from
                // the Editable. Empty text sets saturation to 0 and clears the field.
                if (sText.getText().toString() != null && !"".equals(sText.getText().toString()) && Integer.parseInt(sText.getText().toString()) >= 0 && Integer.parseInt(sText.getText().toString()) <= 100) {
                    InstructData.saturability = Integer.parseInt(sText.getText().toString());
                } else if (sText.getText().toString() != null && !"".equals(sText.getText().toString()) && Integer.parseInt(sText.getText().toString()) < 0) {
                    InstructData.saturability = 0;
                    sText.setText("" + 0);
                } else if (sText.getText().toString() != null && !"".equals(sText.getText().toString()) && Integer.parseInt(sText.getText().toString()) > 100) {
                    InstructData.saturability = 100;
                    sText.setText("" + 100);
                } else {
                    InstructData.saturability = 0;
                    sText.getText().clear();
                }
                sendCommand2();
                float[] hsv = new float[]{(float) InstructData.hue, InstructData.saturability / 100f, 1};
                setSelectColorView(Color.HSVToColor(hsv));
                setSeekBarColor(Color.HSVToColor(hsv));
            }
        });
        power = findViewById(R.id.power);
        power.setVisibility(View.VISIBLE);
        // This listener does nothing. The click listener below runs after the switch has already
        // toggled, so isChecked there gives the new state.
        power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(HsiActivity.this);
                if (power.isChecked() == true) {
                    InstructData.powerflag = (byte) 0x01;
                    ThingUtil.power();
                    mView.setVisibility(View.GONE);
                } else {
                    InstructData.powerflag = (byte) 0x00;
                    ThingUtil.power();
                    mView.setVisibility(View.VISIBLE);
                }

            }
        });
        // Sets the starting switch position from the stored flag; the empty checked-change
        // listener means this sends nothing.
        if (InstructData.powerflag == (byte) 0x01) {
            power.setChecked(true);
        } else {
            power.setChecked(false);
        }
        mSeekBar = findViewById(R.id.seekbar);
        // Every change, including one made by setProgress in code, writes InstructData.intensity
        // and schedules a send; the step buttons rely on this.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                Log.v("progress", progress + "");
                InstructData.intensity = progress;
                iText.setText(InstructData.intensity / 10.0F + "%");
                sendCommand1();


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Schedules once more when the finger lifts. If a send is already pending this
                // call is dropped, and the pending send reads the final value when it runs.
                sendCommand1();
            }
        });
        seekbarH = findViewById(R.id.seekbar_h);
        // Offsets the base hue by progress minus 10. With hue 200, progress 7 gives 197, labelled
        // "200-3", and progress 13 gives 203, labelled "200+3". A result of zero or less is
        // skipped, leaving InstructData.hue and the label as they were.
        seekbarH.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                Log.v("progress", progress + "");
                progressH = progress;
                if (progressH == 10) {
                    InstructData.hue = hue;//hue
                    hTextView.setText(hue + "");
                } else if (progressH < 10) {

                    if (hue - (10 - progressH) > 0) {
                        InstructData.hue = hue - (10 - progressH);//hue

                        hTextView.setText(hue + "-" + (10 - progressH));
                    }

                } else {
                    if (hue + progressH - 10 > 0) {
                        InstructData.hue = hue + progressH - 10;//hue

                        hTextView.setText(hue + "+" + (progressH - 10));
                    }

                }
                sendCommand2();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendCommand2();
            }
        });
        seekbarS = findViewById(R.id.seekbar3);
        // Same offset scheme for saturation, applied only when the result lies between 1 and 100:
        // base 95 at progress 16 would give 101, so it is skipped.
        seekbarS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                Log.v("progress", progress + "");
                progressS = progress;
                if (progressS == 10) {
                    InstructData.saturability = saturability;
                    sTextView.setText(saturability + "");
                } else if (progressS < 10) {
                    if (saturability - (10 - progressS) > 0 && saturability - (10 - progressS) <= 100) {
                        InstructData.saturability = saturability - (10 - progressS);
                        sTextView.setText(saturability + "-" + (10 - progressS));
                    }

                } else {
                    if (saturability + progressS - 10 > 0 && saturability + progressS - 10 <= 100) {
                        InstructData.saturability = saturability + progressS - 10;
                        sTextView.setText(saturability + "+" + (progressS - 10));
                    }

                }
                sendCommand2();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendCommand2();
            }
        });

        tabGroup = findViewById(R.id.tab_group);
        tabRadioBtn1 = findViewById(R.id.tab1_radio);
        tabRadioBtn2 = findViewById(R.id.tab2_radio);
        tabRadioBtn1.setChecked(true);
        // Each sampled camera color becomes the base hue and saturation through HSL, with
        // lightness dropped. Setting hText and sText fires their watchers, so the sampled color is
        // also written to InstructData and sent.
        OnColorStatusChange mOnColorStatusChange = new OnColorStatusChange() {
            @Override
            public void onColorChange(int color) {

                ccolor = color;
                float[] hsl = new float[3];
                ColorUtils.colorToHSL(ccolor, hsl);
                hue = (int) hsl[0];
                saturability = (int) (hsl[1] * 100);

                hText.setText("" + hue);
                sText.setText("" + saturability);
                setSelectColorView(ccolor);
            }
        };
        // Tab 1 shows the color wheel and detaches the camera callback, so sampled colors stop
        // changing the light. Tab 2 shows the live camera panel and attaches the callback again,
        // leaving the fine-tune rows as they are.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ClickUtils.vibrate(HsiActivity.this);
                if (checkedId == R.id.tab1_radio) {
                    colorPickLv.setVisibility(View.VISIBLE);
                    cameraViewLv.setVisibility(View.GONE);
                    recameraViewLv.setVisibility(View.GONE);
                    ctLv.setVisibility(View.GONE);
                    satLv.setVisibility(View.GONE);
                    cameraView.setOnColorStatusChange(null);
                } else if (checkedId == R.id.tab2_radio) {
                    colorPickLv.setVisibility(View.GONE);
                    cameraViewLv.setVisibility(View.VISIBLE);
                    recameraViewLv.setVisibility(View.GONE);
                    cameraView.setOnColorStatusChange(mOnColorStatusChange);
                }
            }
        });
        colorPickLv = findViewById(R.id.colorPickLv);
        cameraViewLv = findViewById(R.id.cameraViewLv);
        minusImageView = findViewById(R.id.minus);
        addImageView = findViewById(R.id.add);
        // Steps intensity by one tenth of a percent within 0 to 1000. setProgress also runs the
        // bar listener, which schedules a delayed send, while hsiOne sends at once.
        minusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(HsiActivity.this);
                if (InstructData.intensity > 0) {
                    InstructData.intensity--;
                    mSeekBar.setProgress(InstructData.intensity);
                    iText.setText(InstructData.intensity / 10.0F + "%");
                    hsiOne();
                }

            }
        });
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(HsiActivity.this);
                if (InstructData.intensity < 1000) {
                    InstructData.intensity++;
                    mSeekBar.setProgress(InstructData.intensity);
                    iText.setText(InstructData.intensity / 10.0F + "%");
                    hsiOne();
                }
            }
        });
        minusH = findViewById(R.id.minus_h);
        addH = findViewById(R.id.add_h);
        // Moves the hue fine bar one step within 0 to 20 and applies the same offset rule as the
        // bar listener. setProgress also runs that listener, which schedules a delayed send
        // alongside the immediate hsiTwo.
        minusH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(HsiActivity.this);
                if (progressH > 0) {
                    progressH--;
                    seekbarH.setProgress(progressH);
                    if (progressH == 10) {
                        InstructData.hue = hue;//hue
                        hTextView.setText((hue) + "");
                    } else if (progressH < 10) {

                        if (hue - (10 - progressH) > 0) {
                            InstructData.hue = hue - (10 - progressH);//hue

                            hTextView.setText(hue + "-" + (10 - progressH));
                        }

                    } else {
                        if (hue + progressH - 10 > 0) {
                            InstructData.hue = hue + progressH - 10;//hue

                            hTextView.setText(hue + "+" + (progressH - 10));
                        }

                    }
                    hsiTwo();
                }

            }
        });
        // Same as the minus button, but one step up, to at most 20.
        addH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(HsiActivity.this);
                if (progressH < 20) {
                    progressH++;
                    seekbarH.setProgress(progressH);
                    if (progressH == 10) {
                        InstructData.hue = hue;//hue
                        hTextView.setText(hue + "");
                    } else if (progressH < 10) {

                        if (hue - (10 - progressH) > 0) {
                            InstructData.hue = hue - (10 - progressH);//hue

                            hTextView.setText(hue + "-" + (10 - progressH));
                        }

                    } else {
                        if (hue + progressH - 10 > 0) {
                            InstructData.hue = hue + progressH - 10;//hue

                            hTextView.setText(hue + "+" + (progressH - 10));
                        }

                    }
                    hsiTwo();
                }

            }
        });
        minusS = findViewById(R.id.minus3);
        addS = findViewById(R.id.add3);
        // Saturation steps on 0 to 20 from the base saturation. Below the centre an offset result
        // is applied only when it is above zero; above the centre it must also be at most 100.
        minusS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(HsiActivity.this);
                if (progressS > 0) {
                    progressS--;
                    seekbarS.setProgress(progressS);
                    if (progressS == 10) {
                        InstructData.saturability = saturability;
                        sTextView.setText(saturability + "");
                    } else if (progressS < 10) {

                        if (saturability - (10 - progressS) > 0) {
                            InstructData.saturability = saturability - (10 - progressS);
                            sTextView.setText(saturability + "-" + (10 - progressS));
                        }

                    } else {
                        if (saturability + progressS - 10 > 0 && saturability + progressS - 10 <= 100) {
                            InstructData.saturability = saturability + progressS - 10;
                            sTextView.setText(saturability + "+" + (progressS - 10));
                        }

                    }
                    hsiTwo();
                }

            }
        });
        // One step up, to at most 20, under the same rule.
        addS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(HsiActivity.this);
                if (progressS < 20) {
                    progressS++;
                    seekbarS.setProgress(progressS);
                    if (progressS == 10) {
                        InstructData.saturability = saturability;
                        sTextView.setText(saturability + "");
                    } else if (progressS < 10) {

                        if (saturability - (10 - progressS) > 0) {
                            InstructData.saturability = saturability - (10 - progressS);
                            sTextView.setText(saturability + "-" + (10 - progressS));
                        }

                    } else {
                        if (saturability + progressS - 10 > 0 && saturability + progressS - 10 <= 100) {
                            InstructData.saturability = saturability + progressS - 10;
                            sTextView.setText(saturability + "+" + (progressS - 10));
                        }

                    }
                    hsiTwo();
                }

            }
        });
        cameraView = findViewById(R.id.cameraView);
        // The camera callback is attached from the start, not only once tab 2 is picked.
        cameraView.setOnColorStatusChange(mOnColorStatusChange);
        okBtn = findViewById(R.id.ok_btn);
        // Freezes the last sampled color. Its HSL hue and saturation become the base, the
        // fine-tune bars are centred and shown, and the captured swatch replaces the live camera.
        // The camera callback is detached so later frames don't change it, and hsiTwo sends at
        // once instead of waiting for the handler.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(HsiActivity.this);
                float[] hsl = new float[3];
                ColorUtils.colorToHSL(ccolor, hsl);
                Log.v("ccolor", "" + ccolor);

                hText.setText("" + hue);
                sText.setText("" + saturability);
                Log.v("ccolor", hsl[0] + "," + hsl[1] + "," + hsl[2] + ",");
                hue = (int) hsl[0];
                saturability = (int) (hsl[1] * 100);
                hText.setText("" + hue);
                sText.setText("" + saturability);
                mSeekBar.setProgress(InstructData.intensity);
                hTextView.setText("" + hue);
                sTextView.setText("" + saturability);
                setSelectColorView(ccolor);
                setSeekBarColor(ccolor);
                ctLv.setVisibility(View.VISIBLE);
                satLv.setVisibility(View.VISIBLE);
                seekbarH.setProgress(10);
                seekbarS.setProgress(10);
                // These are written after the texts, whose watchers have already set the same
                // values from the same numbers.
                InstructData.hue = hue;//hue
                InstructData.saturability = saturability;
                cameraViewLv.setVisibility(View.GONE);
                recameraViewLv.setVisibility(View.VISIBLE);
                cameraView.setOnColorStatusChange(null);
                hsiTwo();
            }
        });
        // Returns to live sampling by showing the camera panel again and reattaching the callback.
        // The fine-tune rows stay visible with the old base until OK is pressed again.
        reBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(HsiActivity.this);
                recameraViewLv.setVisibility(View.GONE);
                cameraViewLv.setVisibility(View.VISIBLE);
                cameraView.setOnColorStatusChange(mOnColorStatusChange);
            }
        });
    }

    //去掉小数末尾多余的0和小数点
    public String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed. "12.500" becomes "12.5"
        // and "3.0" becomes "3", while "100" and ".50" come back unchanged.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Paints the same color twice: a pill with radius 100 for the selected-color swatch and a
     * square for the captured camera swatch. Each call builds new drawables, so the two views
     * don't share one.
     */
    public void setSelectColorView(int c) {
        GradientDrawable mDrawable = new GradientDrawable();


        mDrawable.setCornerRadius(100);
        mDrawable.setColor(c);
        mSelectColorView.setBackgroundDrawable(mDrawable);
        GradientDrawable rDrawable = new GradientDrawable();
        rDrawable.setColor(c);
        rDrawable.setCornerRadius(0);
        recameraView.setBackgroundDrawable(rDrawable);
    }

    /**
     * Recolors the three bars. The intensity bar runs from black to the chosen color, and the hue
     * and saturation bars become a solid fill of it. Each progress drawable must be a
     * GradientDrawable, or the cast throws.
     */
    public void setSeekBarColor(int progressColor) {
        GradientDrawable gRDrawable = (GradientDrawable) mSeekBar.getProgressDrawable();

        int[] colors = new int[]{blackColor, progressColor};
        gRDrawable.setColors(colors);
        mSeekBar.setProgressDrawable(gRDrawable);

        int[] colorsH = new int[]{progressColor, progressColor};
        GradientDrawable gRDrawableH = (GradientDrawable) seekbarH.getProgressDrawable();
        gRDrawableH.setColors(colorsH);
        seekbarH.setProgressDrawable(gRDrawableH);

        int[] colorsS = new int[]{progressColor, progressColor};
        GradientDrawable gRDrawableS = (GradientDrawable) seekbarS.getProgressDrawable();
        gRDrawableS.setColors(colorsS);
        seekbarS.setProgressDrawable(gRDrawableS);

    }

    /**
     * Kept so that onDestroy can remove exactly the instance registered in onCreate.
     */
    private ThingUtil.GetDataListening dataListening;

    @Override
    protected void onDestroy() {
        // The listener is removed first, so no later reply is handled by this screen; the bar
        // drawables are then returned to their default gradients.
        ThingUtil.removeGetDataListening(dataListening);
        super.onDestroy();
        reSetSeekBarColor();

    }

    /**
     * The colors are set on the drawables the bars already hold, so this changes those objects
     * rather than creating new ones.
     */
    public void reSetSeekBarColor() {
        int[] colors = new int[]{cctStart, cctCenter, cctEnd};//分别为开始颜色，中间夜色，结束颜色
        GradientDrawable gRDrawable = (GradientDrawable) seekbarH.getProgressDrawable();
        gRDrawable.setColors(colors);
        seekbarH.setProgressDrawable(gRDrawable);
        int[] sats = new int[]{satStart, satEnd};
        GradientDrawable gRDrawableSat = (GradientDrawable) seekbarS.getProgressDrawable();
        gRDrawableSat.setColors(sats);
        seekbarS.setProgressDrawable(gRDrawableSat);
        int[] ls = new int[]{lStart, lEnd};
        GradientDrawable gRDrawableL = (GradientDrawable) mSeekBar.getProgressDrawable();
        gRDrawableL.setColors(ls);
        mSeekBar.setProgressDrawable(gRDrawableL);
    }

    /**
     * Computes hue in degrees and saturation as delta over max, then only writes them to the two
     * text fields, whose watchers then run. Full red gives h 0, full green 2 times 60 = 120 and
     * full blue 4 times 60 = 240. An input whose max is zero changes nothing. For a gray input
     * delta is zero, so h becomes NaN and the int cast turns it into 0.
     */
    public void RGBtoHSV(float r, float g, float b) {
        float h, s;
        float min, max;
        float delta;
        min = Math.min(r, Math.min(g, b));
        max = Math.max(r, Math.max(g, b));
        delta = max - min;
        if (max != 0) {
            s = delta / max;       // s

            if (r == max)
                h = (g - b) / delta;     // between yellow & magenta
            else if (g == max)
                h = 2 + (b - r) / delta;   // between cyan & yellow
            else
                h = 4 + (r - g) / delta;   // between magenta & cyan
            h *= 60;               // degrees
            // A raw hue goes negative when red is largest and blue exceeds green; adding 360
            // brings it into 0 to 360, so -30 becomes 330.
            if (h < 0)
                h += 360;
            try {
                hText.setText("" + (int) h);
                sText.setText("" + (int) s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same conversion on the channels of a packed color, but the results go straight into
     * InstructData: hue, saturation, and intensity set to the largest channel, from 0 to 255. The
     * fields, swatch and bars are then updated. A black color changes nothing.
     */
    public void RGBtoHSV(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        float h, s, v;
        float min, max;
        float delta;
        min = Math.min(r, Math.min(g, b));
        max = Math.max(r, Math.max(g, b));
        v = max;               // v
        delta = max - min;
        if (max != 0) {
            s = delta / max;       // s
            if (r == max)
                h = (g - b) / delta;     // between yellow & magenta
            else if (g == max)
                h = 2 + (b - r) / delta;   // between cyan & yellow
            else
                h = 4 + (r - g) / delta;   // between magenta & cyan
            h *= 60;               // degrees
            if (h < 0)
                h += 360;
            InstructData.hue = (int) h;
            InstructData.saturability = (int) s;
            InstructData.intensity = (int) v;
            Log.v("hsv", "h:" + h + "s:" + s + "v:" + v);
            hText.setText("" + InstructData.hue);
            sText.setText("" + InstructData.saturability);
            // InstructData.intensity / 10 is integer division, so 255 becomes 25 before Math.floor
            // and shows as "25.0%".
            iText.setText(Math.floor(InstructData.intensity / 10) + "%");
            setSelectColorView(color);
            setSeekBarColor(color);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    Handler mHandler = null;
    private boolean isRunning = false;
    private boolean isRunning1 = false;

    /**
     * Schedules one HSI send 200 ms from now. sendCommand1 has its own flag, so a pending
     * intensity send does not block this one.
     */
    public void sendCommand2() { //发送HSI消息
        if (!isRunning) {
            isRunning = true;
            mHandler.postDelayed(sendCommandRunnable2, 200);
        }
    }

    /**
     * Schedules one intensity send 200 ms from now, gated by its own isRunning1 flag.
     */
    public void sendCommand1() { //发送 lux
        if (!isRunning1) {
            isRunning1 = true;
            mHandler.postDelayed(sendCommandRunnable1, 200);
        }
    }

    /**
     * Each sender has its own flag, so one delayed send of each kind is pending at a time and
     * calls made while it waits are dropped. The send reads InstructData when it runs, so the
     * latest value goes out. The nested call does nothing because its flag is still true at that
     * point; clearing it afterwards lets the next change schedule a new send.
     */
    private Runnable sendCommandRunnable2 = new Runnable() {
        @Override
        public void run() {
            hsiTwo();
            sendCommand2();
            isRunning = false;
        }
    };
    private Runnable sendCommandRunnable1 = new Runnable() {
        @Override
        public void run() {
            hsiOne();
            sendCommand1();
            isRunning1 = false;
        }
    };


    /**
     * Writes intensity into the last two bytes of Hsi1 and publishes the whole array. From the
     * four-character hex string given by hex10To16Four, the first pair goes to the last byte and
     * the second pair to the byte before it. For "01f4" the array therefore ends f4 01.
     */
    public void hsiOne() {
        InstructData.Hsi1[InstructData.Hsi1.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0, 2)));
        InstructData.Hsi1[InstructData.Hsi1.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi1));
    }

    /**
     * Packs saturation as one raw byte at the end of Hsi2 and the hue into the two bytes before
     * it, in the same pair order as hsiOne. If hex10To16Four gives "012c", the array ends 2c 01
     * followed by the saturation byte.
     */
    public void hsiTwo() {
        // Saturation from 0 to 100 fits in one byte unchanged; the narrowing cast keeps only the
        // low eight bits.
        InstructData.Hsi2[InstructData.Hsi2.length - 1] = (byte) InstructData.saturability;
        InstructData.Hsi2[InstructData.Hsi2.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.hue).substring(0, 2)));
        InstructData.Hsi2[InstructData.Hsi2.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.hue).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi2));
    }

    /**
     * Request code 1 is the value that onRequestPermissionsResult checks.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 1);
    }

    /**
     * Sorts refused permissions by whether the system would still show a rationale. If it would, a
     * dialog that cannot be dismissed asks again. If not, which covers a refusal with
     * never-ask-again, the dialog opens this app's settings page instead. When both kinds occur,
     * the ask-again dialog is the one shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            List<String> deniedPermissionList = new ArrayList<>();
            List<String> deniedPermissionList1 = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // 判断是否禁止了该权限
                    boolean isNoPrompt = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (isNoPrompt) {
                        deniedPermissionList.add(permissions[i]);
                    } else {
                        deniedPermissionList1.add(permissions[i]);
                    }
                }
            }
            if (!deniedPermissionList.isEmpty() || !deniedPermissionList1.isEmpty()) {
                if (!deniedPermissionList.isEmpty()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage(getString(R.string.rp));
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //直接再次请求权限
                            requestPermission();
                        }
                    });
                    dialog.create().show();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage(getString(R.string.rp1));
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //启动应用详情页
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 1);
                        }
                    });
                    dialog.create().show();
                }
            }
        }

    }
}
