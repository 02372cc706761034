/*
 * Lets the user create or edit one step of a lighting effect: a colour mode (CCT, HSI or RGB),
 * that mode's values, an intensity and a keep time, with a swatch that previews the colour. Seek
 * bars and plus/minus buttons write into shared int fields, and each change to a colour value ends
 * in setColor, which repaints the swatch from those fields under the current mode. If the intent
 * carries a non-empty id, the item is fetched in the background and setEffectItem copies it into
 * the fields and widgets; submit then sends an update, otherwise an add. The keep time comes from
 * three digit pickers in a dialog, and the text they write into keepTimeTxt is what gets
 * submitted.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ColorUtil;
import com.alvobex.cloudphone.Util.HttpRequestUtils;
import com.alvobex.cloudphone.Util.HttpUrl;
import com.alvobex.cloudphone.Util.ScreenUtils;
import com.alvobex.cloudphone.View.MyToast;
import com.alvobex.cloudphone.View.PickerView;
import com.alvobex.cloudphone.View.RangeSeekBar;
import com.alvobex.cloudphone.entity.EffectItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in plain fields that setColor, setData and the request builders read.
 * initView binds the views once, and the listeners it attaches keep each field, its label and its
 * seek bar in step.
 */
public class AddEffectActivity extends BaseActivity {
    /**
     * Spinner labels. A position in this array is the mode value that every switch below tests: 0
     * is CCT, 1 is HSI and 2 is RGB.
     */
    private final String[] modeArray = {"CCT", "HSI", "RGB"};
    private Spinner modeSelect;
    /**
     * Selected mode index, set from the spinner or from a fetched item.
     */
    private int mode = 0;

    private SeekBar rseekbar;
    private SeekBar gseekbar;
    private SeekBar bseekbar;
    private SeekBar gmSeekbar;
    private SeekBar seekbarCt;
    private RangeSeekBar seekbarH;
    private SeekBar seekbarS;
    private SeekBar seekbarInt;

    /**
     * Current component values. The buttons keep r, g and b within 0..255, intensity within
     * 0..1000 (tenths of a percent), gm within 0..100 with 50 as neutral, hue within 0..360 and
     * saturability within 0..100.
     */
    private int r = 255;
    private int g = 255;
    private int b = 255;
    private int intensity = 500;
    private int gm = 50;
    /**
     * Kelvin value. initView replaces this starting value with InstructData.minCCT before anything
     * reads it.
     */
    private int cct = 2700;
    private int hue = 0;
    private int saturability = 100;

    /**
     * id names the item being edited and is sent on fetch and update. effectId is sent only when
     * adding. Both are overwritten from the intent in onCreate and may be null there.
     */
    private String id = "";
    private String effectId = "";

    private LinearLayout gmLv;
    private LinearLayout intensityLv;
    private LinearLayout ctLv;
    private LinearLayout rLv;
    private LinearLayout gLv;
    private LinearLayout bLv;
    private LinearLayout satLv;
    private LinearLayout hueLv;

    private ImageView rminus;
    private ImageView gminus;
    private ImageView bminus;
    private ImageView minusInt;
    private ImageView minusGm;
    private ImageView minusCt;
    private ImageView minusH;
    private ImageView minusS;
    private ImageView radd;
    private ImageView gadd;
    private ImageView badd;
    private ImageView addInt;
    private ImageView addGm;
    private ImageView addCt;
    private ImageView addH;
    private ImageView addS;

    private TextView rtext;
    private TextView btext;
    private TextView gtext;
    private TextView inttext;
    private TextView gmtext;
    private TextView cttext;
    private TextView htext;
    private TextView stext;

    private TextView title;
    private TextView back;
    private TextView submit;


    private View colorView;

    /**
     * keepTimeTxt holds the keep time text that the submit methods read back. keepTime holds the
     * value received from the server.
     */
    private TextView keepTimeTxt;
    private String keepTime;

    /**
     * One decimal place, used for the G/M offset label, such as 2.3.
     */
    DecimalFormat df = new DecimalFormat("0.0");

    /**
     * The keep-time dialog's three digit pickers and their selected digits: m is hundreds, n is
     * tens and s is ones. With these defaults the dialog first opens at 0, 0, 1.
     */
    PickerView mListView;
    PickerView nListView;
    PickerView sListView;
    String m = "0";
    String n = "0";
    String s = "1";
    int outPutTime = 1;

    Dialog outPutTimeDialog;
    /**
     * Digit labels shared by all three pickers.
     */
    List<String> dataOutTime = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_add);
        initView();
        // Extras are read after initView. The fetch result is applied on the main thread after
        // onCreate returns, so by then both the views and the keep-time dialog exist.
        effectId = getIntent().getStringExtra("effectId");
        id = getIntent().getStringExtra("id");
        // A null or empty id means a new item: nothing is fetched and the fields keep their
        // starting values.
        if (id != null && !"".equals(id)) {
            getEffectItemAsyncTask();
        }
        initOutPutTimeDialog();
    }

    /**
     * Binds every view, sets starting widget values and attaches the listeners. It ends by showing
     * the rows for the current mode and painting the swatch.
     */
    private void initView() {
        colorView = (View) findViewById(R.id.color_view);

        rseekbar = (SeekBar) findViewById(R.id.rseekbar);
        gseekbar = (SeekBar) findViewById(R.id.gseekbar);
        bseekbar = (SeekBar) findViewById(R.id.bseekbar);
        seekbarInt = (SeekBar) findViewById(R.id.seekbarInt);
        gmSeekbar = (SeekBar) findViewById(R.id.gm_seekbar);
        seekbarCt = (SeekBar) findViewById(R.id.seekbar_ct);
        // The CCT bar counts in hundreds of kelvin: progress p stands for p*100 K. With a minimum
        // of 2700 K, for example, the bar starts at 27.
        seekbarCt.setMin(InstructData.minCCT / 100);
        seekbarCt.setMax(InstructData.maxCCT / 100);
        cct = InstructData.minCCT;
        seekbarCt.setProgress(cct / 100);

        seekbarH = (RangeSeekBar) findViewById(R.id.seekbar_h);
        seekbarS = (SeekBar) findViewById(R.id.seekbar_s);
        // Only the upper thumb of the range bar is used as the hue.
        seekbarH.setSelectedMaxValue(hue);
        seekbarS.setProgress(saturability);

        rminus = (ImageView) findViewById(R.id.rminus);
        gminus = (ImageView) findViewById(R.id.gminus);
        bminus = (ImageView) findViewById(R.id.bminus);
        minusInt = (ImageView) findViewById(R.id.minusInt);
        minusGm = (ImageView) findViewById(R.id.minus);
        minusCt = (ImageView) findViewById(R.id.minus_ct);
        minusH = (ImageView) findViewById(R.id.minus_h);
        minusS = (ImageView) findViewById(R.id.minus_s);

        radd = (ImageView) findViewById(R.id.radd);
        gadd = (ImageView) findViewById(R.id.gadd);
        badd = (ImageView) findViewById(R.id.badd);
        addInt = (ImageView) findViewById(R.id.addInt);
        addGm = (ImageView) findViewById(R.id.add);
        addCt = (ImageView) findViewById(R.id.add_ct);
        addH = (ImageView) findViewById(R.id.add_h);
        addS = (ImageView) findViewById(R.id.add_s);

        rtext = (TextView) findViewById(R.id.rtext);
        gtext = (TextView) findViewById(R.id.gtext);
        btext = (TextView) findViewById(R.id.btext);
        inttext = (TextView) findViewById(R.id.int_text);
        gmtext = (TextView) findViewById(R.id.gm_text);
        cttext = (TextView) findViewById(R.id.ct_text);
        htext = (TextView) findViewById(R.id.htext);
        stext = (TextView) findViewById(R.id.stext);


        cttext.setText(cct + "K");
        gmSeekbar.setProgress(gm);
        // Progress 50 is neutral. Above it the label shows a G offset and below it an M offset,
        // with each step worth 0.1. For gm 73 the label is "0.1 ~ G2.3"; for gm 20 it is "0.1 ~
        // M3.0".
        if (gm >= 50) {
            gmtext.setText("0.1 ~ G" + df.format((gm - 50) * 0.1));
        } else {
            gmtext.setText("0.1 ~ M" + df.format((50 - gm) * 0.1));
        }

        seekbarCt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.v("progress", progress + "");
                // Turns bar progress back into kelvin; progress 56 gives 5600.
                cct = progress * 100;
                cttext.setText(cct + "K");
                setColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                r = progress;
                rtext.setText("" + r);
                setColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        gseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                g = progress;
                gtext.setText("" + g);
                setColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                b = progress;
                btext.setText("" + b);
                setColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        gmSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // gm only changes the label. It feeds no colour, so setColor is not called here.
                gm = progress;
                if (gm >= 50) {
                    gmtext.setText("0.1 ~ G" + df.format((gm - 50) * 0.1));
                } else {
                    gmtext.setText("0.1 ~ M" + df.format((50 - gm) * 0.1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbarH.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                // minValue is ignored; the hue is the upper thumb's value.
                hue = maxValue.intValue();
                htext.setText(hue + "");
                setColor();
            }
        });

        seekbarS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                saturability = progress;
                stext.setText("" + saturability);
                setColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each plus/minus button steps by one inside its field's bounds. When setProgress
                // changes the value it also fires the bar's listener, which writes the same value
                // back, refreshes the label and repaints again.
                if (r > 0) {
                    r = r - 1;
                    rseekbar.setProgress(r);
                    setColor();
                }
            }
        });

        radd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (r < 255) {
                    r = r + 1;
                    rseekbar.setProgress(r);
                    setColor();
                }
            }
        });

        gminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (g > 0) {
                    g = g - 1;
                    gseekbar.setProgress(g);
                    setColor();
                }
            }
        });

        gadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (g < 255) {
                    g = g + 1;
                    gseekbar.setProgress(g);
                    setColor();
                }
            }
        });

        bminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b > 0) {
                    b = b - 1;
                    bseekbar.setProgress(b);
                    setColor();
                }
            }
        });
        badd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b < 255) {
                    b = b + 1;
                    bseekbar.setProgress(b);
                    setColor();
                }
            }
        });

        seekbarInt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                intensity = progress;
                // Intensity is kept in tenths of a percent, so 537 shows as "53.7%".
                inttext.setText(intensity / 10f + "%");
                setColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        minusInt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intensity > 0) {
                    intensity = intensity - 1;
                    seekbarInt.setProgress(intensity);
                    // The label is set here as well, because setProgress fires the listener only
                    // when the value actually changes.
                    inttext.setText(intensity / 10f + "%");
                    setColor();
                }
            }
        });
        addInt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intensity < 1000) {
                    intensity = intensity + 1;
                    seekbarInt.setProgress(intensity);
                    inttext.setText(intensity / 10f + "%");
                    setColor();
                }
            }
        });

        minusGm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gm > 0) {
                    gm = gm - 1;
                    gmSeekbar.setProgress(gm);
                    if (gm >= 50) {
                        // The same G/M label rule as the gm bar applies: gm 49 after a minus press
                        // shows "0.1 ~ M0.1".
                        gmtext.setText("0.1 ~ G" + df.format((gm - 50) * 0.1));
                    } else {
                        gmtext.setText("0.1 ~ M" + df.format((50 - gm) * 0.1));
                    }
                    setColor();
                }
            }
        });
        addGm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gm < 100) {
                    gm = gm + 1;
                    gmSeekbar.setProgress(gm);
                    if (gm >= 50) {
                        gmtext.setText("0.1 ~ G" + df.format((gm - 50) * 0.1));
                    } else {
                        gmtext.setText("0.1 ~ M" + df.format((50 - gm) * 0.1));
                    }
                    setColor();
                }
            }
        });

        minusCt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps by 100 K within the InstructData bounds. The label is set directly and the
                // bar moves to cct/100.
                if (cct > InstructData.minCCT) {
                    cct = cct - 100;
                    cttext.setText(cct + "K");
                    seekbarCt.setProgress(cct / 100);
                    setColor();
                }
            }
        });
        addCt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cct < InstructData.maxCCT) {
                    cct = cct + 100;
                    cttext.setText(cct + "K");
                    seekbarCt.setProgress(cct / 100);
                    setColor();
                }
            }
        });

        minusH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hue steps by one within 0..360, and the range bar's upper thumb follows it.
                if (hue > 0) {
                    hue = hue - 1;
                    seekbarH.setSelectedMaxValue(hue);
                    htext.setText("" + hue);
                    setColor();
                }
            }
        });
        addH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hue < 360) {
                    hue = hue + 1;
                    seekbarH.setSelectedMaxValue(hue);
                    htext.setText("" + hue);
                    setColor();
                }
            }
        });

        minusS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saturability > 0) {
                    saturability = saturability - 1;
                    seekbarS.setProgress(saturability);
                    stext.setText("" + saturability);
                    setColor();
                }
            }
        });
        addS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saturability < 100) {
                    saturability = saturability + 1;
                    seekbarS.setProgress(saturability);
                    stext.setText("" + saturability);
                    setColor();
                }
            }
        });


        gmLv = (LinearLayout) findViewById(R.id.gm_lv);
        intensityLv = (LinearLayout) findViewById(R.id.intensity_lv);
        ctLv = (LinearLayout) findViewById(R.id.ct_lv);
        rLv = (LinearLayout) findViewById(R.id.r_lv);
        gLv = (LinearLayout) findViewById(R.id.g_lv);
        bLv = (LinearLayout) findViewById(R.id.b_lv);
        satLv = (LinearLayout) findViewById(R.id.sat_lv);
        hueLv = (LinearLayout) findViewById(R.id.hue_lv);

        // All mode rows start hidden; the setMode call at the end of initView reveals the rows for
        // the current mode.
        gmLv.setVisibility(View.GONE);
        intensityLv.setVisibility(View.GONE);
        ctLv.setVisibility(View.GONE);
        rLv.setVisibility(View.GONE);
        gLv.setVisibility(View.GONE);
        bLv.setVisibility(View.GONE);
        satLv.setVisibility(View.GONE);
        hueLv.setVisibility(View.GONE);

        title = (TextView) findViewById(R.id.title);
        // The same title is shown whether adding or editing.
        title.setText(getResources().getString(R.string.editstep));

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        modeSelect = (Spinner) findViewById(R.id.modeSelect);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, modeArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSelect.setAdapter(adapter);
        modeSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The spinner position becomes the mode. Each mode's fields keep their values
                // across switches, so setColor repaints from whatever the new mode last held.
                mode = arg2;
                setMode();
                setColor();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty id takes the update path. onCreate fetches
                // the item only when id is non-empty.
                if (id != null && !"".equals(id)) {
                    updateEffectItemAsyncTask();
                } else {
                    addEffectItemAsyncTask();
                }
            }
        });

        keepTimeTxt = (TextView) findViewById(R.id.keep_time);
        // The picker dialog is the only path by which the user changes the keep time on this
        // screen.
        keepTimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOutPutTimeDialog();
            }
        });

        // Runs after every view is bound, because setMode and setColor touch the row layouts and
        // colorView.
        setMode();

        setColor();
    }

    /**
     * Shows the rows for the current mode and hides the rest. CCT shows colour temperature, HSI
     * shows hue and saturation, and RGB shows the three channels. Intensity is shown in all three
     * modes and the gm row in none. A mode outside 0..2 leaves visibility unchanged.
     */
    private void setMode() {
        switch (mode) {
            case 0:
                gmLv.setVisibility(View.GONE);
                intensityLv.setVisibility(View.VISIBLE);
                ctLv.setVisibility(View.VISIBLE);
                rLv.setVisibility(View.GONE);
                gLv.setVisibility(View.GONE);
                bLv.setVisibility(View.GONE);
                satLv.setVisibility(View.GONE);
                hueLv.setVisibility(View.GONE);
                break;
            case 1:
                gmLv.setVisibility(View.GONE);
                intensityLv.setVisibility(View.VISIBLE);
                ctLv.setVisibility(View.GONE);
                rLv.setVisibility(View.GONE);
                gLv.setVisibility(View.GONE);
                bLv.setVisibility(View.GONE);
                satLv.setVisibility(View.VISIBLE);
                hueLv.setVisibility(View.VISIBLE);
                break;
            case 2:
                gmLv.setVisibility(View.GONE);
                intensityLv.setVisibility(View.VISIBLE);
                ctLv.setVisibility(View.GONE);
                rLv.setVisibility(View.VISIBLE);
                gLv.setVisibility(View.VISIBLE);
                bLv.setVisibility(View.VISIBLE);
                satLv.setVisibility(View.GONE);
                hueLv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Pushes the loaded fields into the current mode's widgets, then sets the intensity and keep
     * time shared by all modes. Widgets of the other modes keep their old positions even though
     * the fields now hold the fetched values.
     */
    private void setData() {
        switch (mode) {
            case 0:
                // setProgress may fire the gm listener, which writes its own label. The text set
                // below runs afterwards and replaces it with a fixed range label chosen by
                // InstructData.gm, not by the local gm.
                gmSeekbar.setProgress(gm);
                if (InstructData.gm > 50) {
                    gmtext.setText("+0.1G" + " ~ " + "+5.0G");
                } else {
                    gmtext.setText("-0.1M" + " ~ " + "-5.0M");
                }
                cttext.setText(cct + "K");
                seekbarCt.setProgress(cct / 100);
                break;
            case 1:
                seekbarH.setSelectedMaxValue(hue);
                htext.setText(hue + "");
                seekbarS.setProgress(saturability);
                stext.setText("" + saturability);
                break;
            case 2:
                rtext.setText("" + r);
                gtext.setText("" + g);
                btext.setText("" + b);
                rseekbar.setProgress(r);
                bseekbar.setProgress(b);
                gseekbar.setProgress(g);
                break;
        }
        // Intensity and keep time apply in every mode, so they are set outside the switch.
        seekbarInt.setProgress(intensity);
        inttext.setText(intensity / 10f + "%");
        keepTimeTxt.setText("" + keepTime);
    }

    /**
     * Repaints the swatch from the current mode's fields only. Intensity dims the preview only in
     * HSI mode; the CCT and RGB previews ignore it.
     */
    private void setColor() {
        switch (mode) {
            case 0: {
                // The first three entries of the returned array are used as red, green and blue.
                int[] colors = ColorUtil.caluate_cct(cct);
                colorView.setBackgroundColor(Color.rgb(colors[0], colors[1], colors[2]));
            }
            break;
            case 1:
                // hue, saturability and intensity are passed as the h, s and v of the HSV array,
                // with s and v scaled to 0..1.
                float[] hsv = new float[]{hue, saturability / 100f, intensity / 1000f};
                // For hue 120, saturability 100 and intensity 500 the array is {120, 1.0, 0.5}, a
                // half-bright pure green.
                colorView.setBackgroundColor(Color.HSVToColor(hsv));
                break;
            case 2:
                colorView.setBackgroundColor(Color.rgb(r, g, b));
                break;
        }
    }

    /**
     * Copies a fetched item into the fields, rebuilds the picker digits from its keep time, then
     * refreshes rows, widgets and swatch in that order. setSelection can later fire
     * onItemSelected, which runs setMode and setColor again with the same mode.
     */
    private void setEffectItem(EffectItem effectItemData) {
        mode = effectItemData.getMode();
        modeSelect.setSelection(mode);
        intensity = effectItemData.getIntensity();
        r = effectItemData.getR();
        g = effectItemData.getG();
        b = effectItemData.getB();

        gm = effectItemData.getGm();
        hue = effectItemData.getHue();
        saturability = effectItemData.getSaturability();
        cct = effectItemData.getColourTemperature();
        // Converted to text so its digits can be split for the pickers.
        keepTime = "" + effectItemData.getKeepTime();
        keepTimeTxt.setText("" + keepTime);
        // Splits the keep time into picker digits from the right: 125 gives m 1, n 2, s 5, and 37
        // gives n 3, s 7. Digits not covered keep their previous values, so after 37 m is still
        // whatever it was (0 by default). Text longer than three characters changes no digit.
        if (keepTime.length() == 3) {
            m = keepTime.substring(0, 1);
            n = keepTime.substring(1, 2);
            s = keepTime.substring(2, 3);
        }
        if (keepTime.length() == 2) {
            n = keepTime.substring(0, 1);
            s = keepTime.substring(1, 2);
        }
        if (keepTime.length() == 1) {
            s = keepTime.substring(0, 1);
        }
        // All fields must be set before these three calls, since each of them reads them.
        setMode();
        setData();
        setColor();
    }

    /**
     * Sends the id as a parameter string. GetEffectItemAsyncTask.onPostExecute handles the
     * response.
     */
    public void getEffectItemAsyncTask() {
        String param = "id=" + id;
        String effectItemUrl = HttpUrl.getEffectItemById;

        new GetEffectItemAsyncTask(effectItemUrl, param).execute();
    }

    /**
     * Builds the add request from the current mode's fields, with effectId in place of id. It
     * stops with a toast before sending if the keep time is refused.
     */
    public void addEffectItemAsyncTask() {
        if (mode == -1) {
            MyToast.show(this, getResources().getString(R.string.selectmode));
            return;
        }
        String submitTime = keepTimeTxt.getText().toString().trim();
        // Only the exact text "0" is refused. The pickers produce it when all three digits are 0,
        // because setOutPutTime parses "000" to 0.
        if (submitTime == null || "0".equals(submitTime)) {
            MyToast.show(this, getResources().getString(R.string.selectkeeptime));
            return;
        }
        String param = "";
        // Each mode sends only its own values plus keepTime and intensity. For example, RGB 255,
        // 128, 0 at intensity 500 and keep time 15 gives
        // "effectId=...&mode=2&r=255&g=128&b=0&intensity=500&keepTime=15".
        switch (mode) {
            case 0:
                param = "effectId=" + effectId +
                        "&mode=" + mode +
                        "&colourTemperature=" + cct +
                        "&gm=" + gm +
                        "&keepTime=" + submitTime +
                        "&intensity=" + intensity;
                break;
            case 1:
                param = "effectId=" + effectId +
                        "&mode=" + mode +
                        "&hue=" + hue +
                        "&saturability=" + saturability +
                        "&keepTime=" + submitTime +
                        "&intensity=" + intensity;
                break;
            case 2:
                param = "effectId=" + effectId +
                        "&mode=" + mode +
                        "&r=" + r +
                        "&g=" + g +
                        "&b=" + b +
                        "&intensity=" + intensity +
                        "&keepTime=" + submitTime;
                break;
        }
        String url = HttpUrl.addEffectItem;
        new AddEffectItemAsyncTask(url, param).execute();
    }

    /**
     * Runs the same checks and builds the same per-mode parameters as the add path, but keys the
     * request by id and sends it to the update URL.
     */
    public void updateEffectItemAsyncTask() {
        if (mode == -1) {
            MyToast.show(this, getResources().getString(R.string.selectmode));
            return;
        }

        String submitTime = keepTimeTxt.getText().toString().trim();
        if (submitTime == null || "0".equals(submitTime)) {
            MyToast.show(this, getResources().getString(R.string.selectkeeptime));
            return;
        }

        String param = "";
        Log.v("mode", mode + "");
        switch (mode) {
            case 0:
                param = "id=" + id +
                        "&mode=" + mode +
                        "&colourTemperature=" + cct +
                        "&gm=" + gm +
                        "&keepTime=" + submitTime +
                        "&intensity=" + intensity;
                break;
            case 1:
                param = "id=" + id +
                        "&mode=" + mode +
                        "&hue=" + hue +
                        "&saturability=" + saturability +
                        "&keepTime=" + submitTime +
                        "&intensity=" + intensity;
                break;
            case 2:
                param = "id=" + id +
                        "&mode=" + mode +
                        "&r=" + r +
                        "&g=" + g +
                        "&b=" + b +
                        "&intensity=" + intensity +
                        "&keepTime=" + submitTime;
                break;
        }

        String url = HttpUrl.updateEffectItem;
        // Reuses the add task, so success and failure feedback are the same for both paths.
        new AddEffectItemAsyncTask(url, param).execute();
    }

    //    创建dialog
    private void initOutPutTimeDialog() {
        // The dialog and its three pickers are created once. All three pickers share one digit
        // list, and their selections set m, n and s.
        outPutTimeDialog = new Dialog(this, R.style.my_dialog8);
        outPutTimeDialog.setContentView(R.layout.out_put_time_dialog_layout);
        mListView = (PickerView) outPutTimeDialog.findViewById(R.id.m_list_view);
        nListView = (PickerView) outPutTimeDialog.findViewById(R.id.n_list_view);
        sListView = (PickerView) outPutTimeDialog.findViewById(R.id.s_list_view);

        // Digits are added starting from 9, so a list index is not the digit itself: "9" is index
        // 0 and "0" is index 1. showOutPutTimeDialog maps back with indexOf.
        dataOutTime.add("9");
        dataOutTime.add("0");
        dataOutTime.add("1");
        dataOutTime.add("2");
        dataOutTime.add("3");
        dataOutTime.add("4");
        dataOutTime.add("5");
        dataOutTime.add("6");
        dataOutTime.add("7");
        dataOutTime.add("8");

        mListView.setData(dataOutTime);
        nListView.setData(dataOutTime);
        sListView.setData(dataOutTime);

        mListView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Each pick updates its digit and at once rewrites keepTimeTxt, so no confirm step
                // is needed. Dismissing the dialog keeps the last picks.
                m = text;
                setOutPutTime();
            }
        });

        nListView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                n = text;
                setOutPutTime();
            }
        });

        sListView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                s = text;
                setOutPutTime();
            }
        });

        outPutTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });
    }

    /**
     * Joins the hundreds, tens and ones digits and parses them, which drops leading zeros: m 0, n
     * 4, s 5 give "045", then 45. The result spans 0..999.
     */
    private void setOutPutTime() {
        outPutTime = Integer.parseInt(m + n + s);
        keepTimeTxt.setText(outPutTime + "");
    }

    /**
     * Moves each picker to its current digit before showing. It then sizes the window to two
     * thirds of the screen width and two sevenths of its height using integer division, so a 1080
     * by 2340 screen gives 720 by 668.
     */
    private void showOutPutTimeDialog() {
        mListView.setSelected(dataOutTime.indexOf(m));
        nListView.setSelected(dataOutTime.indexOf(n));
        sListView.setSelected(dataOutTime.indexOf(s));

        outPutTimeDialog.show();
        outPutTimeDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 3 * 2, ScreenUtils.getScreenHeight(this) / 7 * 2);
    }


    /**
     * Fetches one item for editing. doInBackground runs the request off the main thread, while
     * onPostExecute runs on the main thread, which lets it call setEffectItem and touch views.
     */
    private class GetEffectItemAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        String data;
        public GetEffectItemAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("\u8c03\u7528onPreExecute()\u65b9\u6cd5--->\u51c6\u5907\ufffd?\u59cb\u6267\u884c\u5f02\u6b65\u4efb\ufffd?");
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("\u8c03\u7528doInBackground()\u65b9\u6cd5--->\ufffd?\u59cb\u6267\u884c\u5f02\u6b65\u4efb\ufffd?");
            return HttpRequestUtils.LoginByPost(url, data);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("result", result);
            // If the response is empty, its code is not "1" or its JSON fails to parse, the screen
            // keeps its starting values and no message is shown.
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        // The data object is turned back into a JSON string so that Gson can map
                        // it onto EffectItem's fields.
                        String data = jsonObject.getJSONObject("data") + "";
                        Gson gson = new Gson();
                        EffectItem effectItemData = gson.fromJson(data, new TypeToken<EffectItem>() {}.getType());
                        if (effectItemData != null) {
                            setEffectItem(effectItemData);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Sends an add or an update and closes the screen on success.
     */
    private class AddEffectItemAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        String data;
        public AddEffectItemAsyncTask(String changeUrl, String data) {
            this.url = changeUrl;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpRequestUtils.LoginByPost(url, data);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("result", result);
            // A non-empty response with code "1" shows the success toast and finishes the
            // activity; any other code shows the failure toast. An empty response or unparseable
            // JSON shows nothing and leaves the screen open.
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("code");
                    if (message.equals("1")) {
                        MyToast.show(AddEffectActivity.this, getString(R.string.success));
                        finish();
                    } else {
                        MyToast.show(AddEffectActivity.this, getString(R.string.failure));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
