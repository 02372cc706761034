/*
 * Previews a stored lighting effect and plays its steps on the connected light. Each resume posts
 * the effectId extra to two endpoints: one reply fills effectItemList and the step list, and the
 * other shows the effect name. While playing, mRunnable ticks every second on handler. When the
 * count reaches the step's keepTime, it advances currentPosition, redraws the swatch and readouts
 * with setColor, and pushes the step to the device with sendData, which patches shared
 * InstructData frames. Playing needs InstructData.powerflag at 1, and pMode picks looping or a
 * single pass. A bottom menu leads to a new effect, the library or the editor.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ColorUtil;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.HttpRequestUtils;
import com.alvobex.cloudphone.Util.HttpUrl;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.View.MyListVIew;
import com.alvobex.cloudphone.View.MyProgressBar;
import com.alvobex.cloudphone.View.MyToast;
import com.alvobex.cloudphone.adaper.PreviewEffectItemListAdapter;
import com.alvobex.cloudphone.entity.Effect;
import com.alvobex.cloudphone.entity.EffectItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewEffectActivity extends BaseActivity {
    private TextView title, back;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private Dialog mEffectManagerDialog;
    private MyListVIew mEffectItemListView;
    private ImageView addEffect;
    private Dialog addEffectDialog;
    /**
     * Each successful item fetch replaces this list as a whole rather than editing it.
     * currentPosition indexes into whichever list is current.
     */
    private List<EffectItem> effectItemList = new ArrayList<EffectItem>();
    private PreviewEffectItemListAdapter mPreviewEffectItemListAdapter;
    private LinearLayout dataLv;
    private Handler mHandler;
    private ImageView playOn, playOff, playMode;
    /**
     * 0 wraps from the last step back to the first and keeps playing; 1 stops after the last step.
     * The play mode button toggles it.
     */
    private int pMode = 0;//播放模式
    private TextView data1Text;
    private TextView data2Text;
    /**
     * Every tick of mRunnable reads this gate. Clearing it is how playback stops: a tick that is
     * already posted then returns without reposting itself.
     */
    private boolean isPlaying = false;
    /**
     * Index of the step being shown or played. It survives a stop, so pressing play again resumes
     * at this step. After a fetch it is reset to 0 only when the new list is too short for it.
     */
    private int currentPosition = 0;
    /**
     * Seconds elapsed in the current step. Each tick raises it by one, and setColor and the stop
     * button reset it to 0.
     */
    private int currnetProgress = 0;
    private MyProgressBar timeSeekbar;
    /**
     * Length in seconds of the current step, copied from its keepTime. A step ends on the tick
     * where currnetProgress equals this value.
     */
    private int currentkeepTime = 0;
    private TextView effectNameText;
    private Switch power;
    private View colorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_effect);
        // Views and both dialogs are built once here. The data they show is loaded in onResume, so
        // it is fetched again after returning from the editor or the library.
        initView();
        initDeviceDialog();
        initAddGroupDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getHabit();
        getEffect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With isPlaying cleared, a tick still queued on handler returns without reposting, so the
        // loop ends with the activity.
        mRunnable = null;
        isPlaying = false;
    }

    private void initView() {
        power = findViewById(R.id.power);
        dataLv = (LinearLayout) findViewById(R.id.data_lv);
        // mHandler only delays the device frames sent by sendData; the one-second ticker runs on
        // the separate handler field.
        mHandler = new Handler();
        currentTimeText = (TextView) findViewById(R.id.current_time_text);
        totalTimeText = (TextView) findViewById(R.id.total_time_text);
        data1Text = (TextView) findViewById(R.id.data1_text);
        data2Text = (TextView) findViewById(R.id.data2_text);
        effectNameText = (TextView) findViewById(R.id.effect_name);
        colorView = findViewById(R.id.color_view);
        timeSeekbar = (MyProgressBar) findViewById(R.id.time_seekbar);
        timeSeekbar.setTouch(false);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.ce));
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPreviewEffectItemListAdapter = new PreviewEffectItemListAdapter(this);
        mEffectItemListView = (MyListVIew) findViewById(R.id.effect_item_list_view);
        mEffectItemListView.setAdapter(mPreviewEffectItemListAdapter);
        addEffect = (ImageView) findViewById(R.id.add_effect);
        addEffect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceDialog();
            }
        });
        playOn = findViewById(R.id.play_on);
        playOff = findViewById(R.id.play_off);
        playOn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play does nothing while the shared power flag is off, and a second press while
                // already playing is also ignored.
                if (InstructData.powerflag == 1) {
                    if (isPlaying == false) {
                        if (effectItemList != null && effectItemList.size() > 0) {
                            // isPlaying is set before playMethod so that the row highlight and the
                            // first tick see the running state. sendData then pushes the current
                            // step at once instead of waiting for its time to end.
                            isPlaying = true;
                            playOff.setVisibility(View.VISIBLE);
                            playOn.setVisibility(View.GONE);
                            playMethod();
                            sendData();
                            dataLv.setVisibility(View.VISIBLE);
                        } else {
                            MyToast.show(PreviewEffectActivity.this, getString(R.string.addbz));
                        }

                    }
                }
            }
        });
        playOff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InstructData.powerflag == 1) {
                    // Stopping resets the elapsed seconds and readout to 0 and hides the live
                    // values. currentPosition is kept, so play restarts that step from its
                    // beginning.
                    if (isPlaying == true) {
                        isPlaying = false;
                        playOff.setVisibility(View.GONE);
                        playOn.setVisibility(View.VISIBLE);
                        currnetProgress = 0;
                        timeSeekbar.setProgress(currnetProgress);
                        currentTimeText.setText(formatDateTime(currnetProgress));
                        dataLv.setVisibility(View.GONE);
                        // With isPlaying now false, the adapter receives the stopped state for the
                        // current row.
                        mPreviewEffectItemListAdapter.setSelectColor(isPlaying, currentPosition);
                    }
                }
            }
        });
        playMode = findViewById(R.id.play_mode);
        playMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips pMode between looping (0) and a single pass (1). The new mode applies when
                // the ticker next reaches the end of the last step.
                if (pMode == 0) {
                    pMode = 1;
                    playMode.setImageDrawable(getResources().getDrawable(R.drawable.play_one));
                } else {
                    pMode = 0;
                    playMode.setImageDrawable(getResources().getDrawable(R.drawable.play_two));
                }
            }
        });
        power.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared flag is set to the switch state before ThingUtil.power is called in
                // either branch. The play buttons on this screen check the same flag.
                if (power.isChecked()) {
                    InstructData.powerflag = 1;
                    ThingUtil.power();
                } else {
                    InstructData.powerflag = 0;
                    ThingUtil.power();
                }
                // Any toggle, on or off, marks playback stopped and shows the play button. The
                // next tick then sees isPlaying false and stops reposting.
                if (isPlaying == true) {
                    isPlaying = false;
                    playOn.setVisibility(View.VISIBLE);
                    playOff.setVisibility(View.GONE);
                }
            }
        });
        // The switch starts from the shared flag, so it reflects a power state that was set before
        // this screen opened.
        power.setChecked(InstructData.powerflag == 1 ? true : false);

    }

    /***
     * 设置背景颜色
     */
    private void setColor() {
        // Called after each item fetch and at each step change. An empty list only shows a toast
        // and leaves the swatch and readouts as they were.
        if (effectItemList == null || effectItemList.size() == 0) {
            ToastUtil.ToastMessage(this, getResources().getString(R.string.addbz));
        } else {
            EffectItem effectItem = effectItemList.get(currentPosition);
            int mode = effectItem.getMode();
            int colourTemperature = effectItem.getColourTemperature();
            int hue = effectItem.getHue();
            int saturability = effectItem.getSaturability();
            int intensity = effectItem.getIntensity();
            int r = effectItem.getR();
            int g = effectItem.getG();
            int b = effectItem.getB();
            int keepTime = effectItem.getKeepTime();
            // The bar range and the total time become this step's keepTime, and progress restarts
            // at 0. For a 90 second step the total reads 1:30 and the current time reads 0:0.
            timeSeekbar.setMax(keepTime);
            currentkeepTime = effectItem.getKeepTime();
            currnetProgress = 0;
            timeSeekbar.setProgress(0);
            currentTimeText.setText(formatDateTime(currnetProgress));
            totalTimeText.setText(formatDateTime(currentkeepTime));

            // Only modes 0 to 2 repaint. Any other mode still resets the timing above but leaves
            // the swatch and texts unchanged.
            switch (mode) {
                case 0:
                    // In CCT mode, ColorUtil turns the colour temperature into three channel
                    // values, which are drawn as RGB. Intensity is shown in tenths, so 555 reads
                    // 55.5%.
                    int[] ints = ColorUtil.caluate_cct(colourTemperature);
                    colorView.setBackgroundColor(Color.rgb(ints[0], ints[1], ints[2]));
                    data1Text.setText("CCT:" + effectItemList.get(currentPosition).getColourTemperature() + "K  G/M:" + effectItemList.get(currentPosition).getGm() + "  INT:" + effectItemList.get(currentPosition).getIntensity() / 10.0f + "%");
                    data2Text.setText("mode:CCT  time:" + effectItemList.get(currentPosition).getKeepTime() + "s");
                    break;
                case 1:
                    // In HSI mode, hue is used as degrees and saturability as a percent, so 50
                    // becomes 0.5. Value is fixed at 1, so the swatch does not dim with intensity.
                    float[] hsv = {hue, saturability / 100f, 1};
                    colorView.setBackgroundColor(Color.HSVToColor(hsv));
                    data1Text.setText("H:" + effectItemList.get(currentPosition).getHue() + "°  S:" + effectItemList.get(currentPosition).getSaturability() + "  INT:" + effectItemList.get(currentPosition).getIntensity() / 10.0f + "%");
                    data2Text.setText("mode:HSI  time:" + effectItemList.get(currentPosition).getKeepTime() + "s");
                    break;
                case 2:
                    // RGB mode draws the stored channels directly; intensity appears only in the
                    // text.
                    colorView.setBackgroundColor(Color.rgb(r, g, b));
                    data1Text.setText("R:" + effectItemList.get(currentPosition).getR() + "  G:" + effectItemList.get(currentPosition).getG() + "  B:" + effectItemList.get(currentPosition).getB() + "  INT:" + effectItemList.get(currentPosition).getIntensity() / 10.0f + "%");
                    data2Text.setText("mode:RGB  time:" + effectItemList.get(currentPosition).getKeepTime() + "s");
                    break;
            }
        }

    }

    /***
     * 发送数据
     */
    private void sendData() {
        //数据值
        EffectItem effectItem = effectItemList.get(currentPosition);
        // Values are copied into finals because the runnables run about half a second later. A
        // later change to currentPosition therefore does not change what they send.
        final int mode = effectItem.getMode();
        final int colourTemperature = effectItem.getColourTemperature();
        final int hue = effectItem.getHue();
        final int saturability = effectItem.getSaturability();
        final int intensity = effectItem.getIntensity();
        final int r = effectItem.getR();
        final int g = effectItem.getG();
        final int b = effectItem.getB();
        final int gm = effectItem.getGm();


        switch (mode) {
            case 0:
                // Both frames of a mode are posted with the same 500 ms delay on the main looper,
                // so they are sent in the order posted. Here that is Cct2 with the temperature
                // first, then Cct1 with the intensity.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The InstructData arrays are shared frames patched in place. Only the
                        // tail bytes written here change, and the rest of each frame is reused.
                        // Cct2 is [A2, low, high, flag], as CctActivity.cctTwo2 writes it: the
                        // first two characters of hex10To16Four's result (the high byte) go before
                        // the flag and the next two before that; the flag keeps its last value.
                        InstructData.Cct2[InstructData.Cct2.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(colourTemperature).substring(0, 2)));
                        InstructData.Cct2[InstructData.Cct2.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(colourTemperature).substring(2, 4)));
                        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Cct2));
                    }
                }, 500);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same split as Cct2, one place further right. The high part of intensity
                        // goes in the last byte and the low part in the byte before it; the rest
                        // of Cct1 is left as it was.
                        InstructData.Cct1[InstructData.Cct1.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(intensity).substring(0, 2)));
                        InstructData.Cct1[InstructData.Cct1.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(intensity).substring(2, 4)));
                        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Cct1));
                    }
                }, 500);

                break;
            case 1:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InstructData.Hsi1[InstructData.Hsi1.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(intensity).substring(0, 2)));
                        InstructData.Hsi1[InstructData.Hsi1.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(intensity).substring(2, 4)));
                        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi1));
                    }
                }, 500);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Saturation fills the last byte as a plain cast, so only its low 8 bits
                        // are sent. Hue is split across the two bytes before it, in the same order
                        // as above.
                        InstructData.Hsi2[InstructData.Hsi2.length - 1] = (byte) saturability;
                        InstructData.Hsi2[InstructData.Hsi2.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(hue).substring(0, 2)));
                        InstructData.Hsi2[InstructData.Hsi2.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(hue).substring(2, 4)));
                        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi2));
                    }
                }, 500);

                break;
            case 2:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InstructData.Rgb1[InstructData.Rgb1.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(intensity).substring(0, 2)));
                        InstructData.Rgb1[InstructData.Rgb1.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(intensity).substring(2, 4)));
                        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Rgb1));
                    }
                }, 500);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each channel is cast straight to a byte, keeping its low 8 bits: 200 is
                        // stored as -56, the same bits as 0xC8. The three channels fill the last
                        // three places as r, g, b.
                        InstructData.Rgb2[InstructData.Rgb2.length - 1] = (byte) b;
                        InstructData.Rgb2[InstructData.Rgb2.length - 2] = (byte) g;
                        InstructData.Rgb2[InstructData.Rgb2.length - 3] = (byte) r;
                        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Rgb2));
                    }
                }, 500);

                break;
        }
    }

    private void playMethod() {
        currentkeepTime = effectItemList.get(currentPosition).getKeepTime();
        // Removing any pending tick first keeps a single ticker. A stop followed by a quick
        // restart would otherwise let the old queued tick see isPlaying true and start a second
        // loop.
        handler.removeCallbacks(mRunnable);
        handler.postDelayed(mRunnable, 1000);
        // Moves the adapter's highlight to the step being played.
        mPreviewEffectItemListAdapter.setSelectColor(isPlaying, currentPosition);
    }

    /**
     * Ticks are posted here, with the Handler created along with the activity on the thread that
     * builds it.
     */
    Handler handler = new Handler();
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // The tick reposts itself before the end-of-step check, so the loop keeps running
            // across step changes. It stops only when a later tick finds isPlaying false.
            if (isPlaying == true) {
                currnetProgress++;
                Log.v("currnetProgress", currnetProgress + "");
                timeSeekbar.setProgress(currnetProgress);
                currentTimeText.setText(formatDateTime(currnetProgress));
                handler.postDelayed(mRunnable, 1000);
                // Example: a 3 second step shows 0:1, 0:2 and 0:3. On the third tick the count
                // equals keepTime, so the step changes and setColor sets the count back to 0, and
                // counting starts again from 1.
                if (currentkeepTime == currnetProgress) {
                    // After the last step the position wraps to 0 in both modes. With pMode 1
                    // playback is also stopped, yet the first step is still drawn and sent below.
                    if (currentPosition == effectItemList.size() - 1) {
                        if (pMode == 1) {
                            isPlaying = false;
                            playOff.setVisibility(View.GONE);
                            playOn.setVisibility(View.VISIBLE);
                        }
                        currentPosition = 0;
                    } else {
                        currentPosition++;
                    }
                    // setColor loads the new step's keepTime before the next tick compares against
                    // it, and sendData pushes the new step's values.
                    setColor();
                    sendData();
                    mPreviewEffectItemListAdapter.setSelectColor(isPlaying, currentPosition);
                }
            }
        }
    };


    private void initDeviceDialog() {
        // Bottom menu with four actions. Each action dismisses the menu first, so the menu is
        // closed before the next screen or dialog appears.
        mEffectManagerDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.preview_effect_dialog, null);
        mEffectManagerDialog.setContentView(view);
        mEffectManagerDialog.findViewById(R.id.new_effect).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEffectManagerDialog.dismiss();
                showAddDeviceDialog();
            }
        });

        mEffectManagerDialog.findViewById(R.id.lib).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEffectManagerDialog.dismiss();
                Intent intent = new Intent(PreviewEffectActivity.this, EffectListActivity.class);
                startActivity(intent);
            }
        });

        mEffectManagerDialog.findViewById(R.id.edit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEffectManagerDialog.dismiss();
                Intent intent = new Intent(PreviewEffectActivity.this, EditEffectActivity.class);
                // The editor receives the effectId this screen was opened with, trimmed.
                intent.putExtra("id", getIntent().getStringExtra("effectId").trim());
                startActivity(intent);
            }
        });

        mEffectManagerDialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEffectManagerDialog.dismiss();
            }
        });

    }


    public void showDeviceDialog() {
        Window dialogWindow = mEffectManagerDialog.getWindow();
        // Shown as a full-width sheet pinned to the bottom with the menu slide style. The window
        // is set up again on every show.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mEffectManagerDialog.show();
    }


    private void initAddGroupDialog() {

        // Built once, so the name typed last time is still in the field when the dialog opens
        // again.
        addEffectDialog = new Dialog(this, R.style.my_dialog);
        addEffectDialog.setContentView(R.layout.add_effect_dialog);
        EditText effectNameEdit = (EditText) addEffectDialog.findViewById(R.id.effect_name);
        TextView cancel = (TextView) addEffectDialog.findViewById(R.id.cancel);
        TextView ok = (TextView) addEffectDialog.findViewById(R.id.ok);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addEffectDialog.dismiss();
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addEffectDialog.dismiss();
                // The name is trimmed, so a name made only of spaces counts as empty and gets a
                // toast instead of a request.
                String effectName = effectNameEdit.getText().toString().trim();
                if (effectName == null || "".equals(effectName)) {
                    Toast.makeText(PreviewEffectActivity.this, "请输入灯效名称", Toast.LENGTH_SHORT).show();
                } else {
                    addEffect(effectName);
                }
            }
        });
        // The dismiss listener only logs.
        addEffectDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });

    }


    private void showAddDeviceDialog() {
        // setLayout is called after show. Sizes come from integer maths on the default display, so
        // a 1080 by 1920 pixel screen gives a 648 by 384 dialog.
        addEffectDialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        addEffectDialog.getWindow().setLayout(d.getWidth() * 3 / 5, (int) (d.getHeight() / 5));
    }

    /**
     * Posts the new effect's name. On code "1" the reply's data is taken as the new effect id, and
     * the editor is opened with it.
     */
    private class AddEffectAsyncTask extends AsyncTask<String, Integer, String> {

        String url;
        String data;

        public AddEffectAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. url and data come from the constructor, so the argument
            // given to execute is not used.
            String result = HttpRequestUtils.LoginByPost(url, data);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("result", result);
            // An empty reply is skipped. A reply that is not JSON or has no code ends in the
            // catch, which only prints the stack trace and shows no toast.
            if (result != null && !"".equals(result)) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("code");
                    // data is read only once code is "1", since a failure reply may carry none.
                    if (status.equals("1")) {
                        String id = jsonObject.getString("data");
                        Log.v("id", id);
                        MyToast.show(PreviewEffectActivity.this, getString(R.string.success));
                        Intent intent = new Intent(PreviewEffectActivity.this, EditEffectActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);

                    } else {
                        MyToast.show(PreviewEffectActivity.this, getString(R.string.failure));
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

    public void addEffect(String effectName) {
        // The form body is built by concatenation, and the name is inserted encoded.
        String data = "effectName=" + Uri.encode(effectName) + "&userId=" + DataUtil.getUuId(this) + "&type=1";
        String url = HttpUrl.addEffect;
        // Returns at once; the reply is handled later in onPostExecute on the main thread.
        new AddEffectAsyncTask(url, data).execute("");
    }


    /**
     * Fetches the effect's steps. On code "1" it replaces effectItemList with the data array
     * parsed by Gson into EffectItem objects.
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
        }

        @Override
        protected String doInBackground(String... params) {
            String result = HttpRequestUtils.LoginByPost(url, data);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("result", result);
            if (result != null && !"".equals(result)) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("code");
                    if (status.equals("1")) {

                        Gson gson = new Gson();
                        effectItemList = gson.fromJson(jsonObject.getJSONArray("data") + "", new TypeToken<List<EffectItem>>() {
                        }.getType());
                        // The field is replaced before this check. An empty array therefore
                        // updates only the field, while the adapter and swatch keep their earlier
                        // content.
                        if (effectItemList != null && effectItemList.size() > 0) {
                            // Keeps the index valid when the list shrank: position 4 with 3 new
                            // steps restarts at 0. A position that still fits is kept, even if a
                            // different step now sits there.
                            if (currentPosition >= effectItemList.size()) {
                                currentPosition = 0;
                            }
                            mPreviewEffectItemListAdapter.setEffectItemList(effectItemList);
                            // setColor resets the step's elapsed time, so a fetch that returns
                            // during play restarts the count for the current step.
                            setColor();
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
     * Runs only when the effectId extra is present. The id goes into the body unencoded, under the
     * key effectId.
     */
    public void getHabit() {
        if (getIntent().hasExtra("effectId")) {
            String id = getIntent().getStringExtra("effectId").trim();
            String uid = DataUtil.getUuId(this);
            String data = "effectId=" + id;
            String url = HttpUrl.getEffectItemByItemId;
            new GetEffectItemAsyncTask(url, data).execute("");
        }
    }

    /**
     * Same request pattern as the item fetch, but it reads data as one Effect object and only
     * shows its name.
     */
    private class GetEffectAsyncTask extends AsyncTask<String, Integer, String> {

        String url;
        String data;

        public GetEffectAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = HttpRequestUtils.LoginByPost(url, data);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("result", result);
            if (result != null && !"".equals(result)) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("code");
                    if (status.equals("1")) {
                        Gson gson = new Gson();
                        Effect effect = gson.fromJson(jsonObject.getJSONObject("data") + "", new TypeToken<Effect>() {
                        }.getType());
                        effectNameText.setText(effect.getEffectName());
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

    public void getEffect() {
        if (getIntent().hasExtra("effectId")) {
            // Sends the same effectId as getHabit, but under the key id and to a different
            // endpoint.
            String id = "id=" + getIntent().getStringExtra("effectId").trim();
            String url = HttpUrl.getEffectById;
            new GetEffectAsyncTask(url, id).execute("");
        }
    }

    // Formats a number of seconds as h:m:s, or m:s when under an hour
    public String formatDateTime(long seconds) {
        // Hours are counted within a day, so 90000 seconds wraps to 1:0:0. Fields are not
        // zero-padded: 3725 gives 1:2:5 and 65 gives 1:5.
        long hours = seconds % 86400L / 3600L;
        long minutes = seconds % 3600L / 60L;
        long secs = seconds % 60L;

        if (hours > 0) {
            return hours + ":" + minutes + ":" + secs;
        } else {
            return minutes + ":" + secs;
        }
    }

}
