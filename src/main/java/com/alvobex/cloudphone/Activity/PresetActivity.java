/*
 * Lists the presets saved for the light's current mode and turns a chosen one back into live
 * control settings. Presets are read through PresetUtil under the UUID from DataUtil and the mode
 * in InstructData.mode. Loading copies the preset's fields into the static InstructData fields and
 * opens the control screen for that mode. A bottom sheet opened by the static showPresetDialog
 * offers load, rename and delete, and all three act on the shared index mposition. Rename and
 * delete go through their own dialogs, write through PresetUtil and then re-read the list. init
 * must have built the dialogs before showPresetDialog is called, because the sheet and the name
 * field are static.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvobex.cloudphone.Bean.TabPreset;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.PresetUtil;
import com.alvobex.cloudphone.View.HintDialog;
import com.alvobex.cloudphone.View.HorizontalListView;
import com.alvobex.cloudphone.adaper.PresetListAdapter;
import com.alvobex.cloudphone.adaper.TabPresetAdapter;
import com.alvobex.cloudphone.entity.Preset;

import java.util.ArrayList;
import java.util.List;

public class PresetActivity extends BaseActivity {

    private static final String ids = "";//灯id
    private static final String effectName = "";//特效模式名

    private TextView title,back;
    private HorizontalListView tabListView;
    private TabPresetAdapter mTabPresetAdapter;
    private ListView presetListview;
    private PresetListAdapter mPresetListAdapter;
    /**
     * Static so that the static showPresetDialog can reach it; it holds the sheet built by the
     * most recent init().
     */
    static Dialog  mPresetManagerDialog;
    /**
     * Index into presetList of the preset being acted on. It is set by a row tap and by
     * showPresetDialog, and read by load, rename and delete.
     */
    private static int mposition;
    private Dialog presetRenameDialog;
    /**
     * Static like the sheet; onDestroy compares it with this screen's rename field before clearing
     * the statics.
     */
    private static EditText presetNameEdit;
    private HintDialog hintDialog;


    /**
     * Replaced as a whole by each PresetUtil read rather than edited in place.
     */
    List<Preset> presetList = new ArrayList<>();
    List<TabPreset> tabPresets= new ArrayList<>();

    String type="";//灯类型




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset);
        init();
    }

    private void init(){
        title=findViewById(R.id.title);
        title.setText(R.string.preset);
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        //初始化预设弹框
        initPresetDialog();
        //初始化预设重命名弹框
        initPresetRenameDialogOld();


        presetListview=findViewById(R.id.preset_listview);
        mPresetListAdapter=new PresetListAdapter(this);
        presetListview.setAdapter(mPresetListAdapter);
        // A tap loads the preset straight away, without going through the manager sheet.
        presetListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at or past the list size are ignored, so mposition only takes an index that
                // is valid for the list at tap time.
                if(position<presetList.size()){
                    mposition=position;
                    load();
                }
            }
        });

        //获取预设
        getPresetLocal(InstructData.mode);

        //删除提示
        hintDialog=new HintDialog(this,getString(R.string.hintdelete));
        // The manager sheet's delete button reads hintDialog only when it is clicked, so creating
        // it after initPresetDialog() is enough.
        hintDialog.setOnSureListenering(new HintDialog.OnSureListenering() {
            @Override
            public void sure() {
                ClickUtils.vibrate(PresetActivity.this);
                hintDialog.dismiss();
                deletePresetLocal();
            }
        });

    }

    //加载预设
    public void load() {
        // Every field is read as Integer.parseInt(""+value), which first turns the getter's result
        // into text. A stored 5600 becomes "5600" and then 5600, while a null or non-numeric value
        // throws NumberFormatException. Intensity and mode are copied first, and the mode then
        // decides which other fields are copied and which screen opens. For example, mode 3 copies
        // r, g and b and opens RgbActivity, while hue and the other fields keep whatever
        // InstructData already held.
        Intent intent=new Intent();
        InstructData.intensity=Integer.parseInt(""+presetList.get(mposition).getIntensity());

        InstructData.mode=Integer.parseInt(""+presetList.get(mposition).getMode());
        switch (InstructData.mode) {
            case 0:{//冷暖光直接赋值给灯控制
                InstructData.colourTemperature=Integer.parseInt(""+presetList.get(mposition).getColourTemperature());
                InstructData.gm=Integer.parseInt(""+presetList.get(mposition).getGm());
                InstructData.cur=Integer.parseInt(""+presetList.get(mposition).getCur());
                // The light type decides the screen for colour-temperature presets: type "1" opens
                // SunLightActivity, and any other type opens CctActivity.
                if(InstructData.type.equals("1")){
                    intent.setClass(PresetActivity.this,SunLightActivity.class);
                }else{
                    intent.setClass(PresetActivity.this,CctActivity.class);
                }
                break;
            }

            case 1:{//hsi直接赋值给灯控制
                InstructData.hue=Integer.parseInt(""+presetList.get(mposition).getHue());
                InstructData.saturability=Integer.parseInt(""+presetList.get(mposition).getSaturability());
                intent.setClass(PresetActivity.this,HsiActivity.class);

                break;
            }
            case 2:{//gel
                InstructData.gelType=Integer.parseInt(""+presetList.get(mposition).getGelType());
                InstructData.gelNum=Integer.parseInt(""+presetList.get(mposition).getGelNum());
                InstructData.r=Integer.parseInt(""+presetList.get(mposition).getR());
                InstructData.g=Integer.parseInt(""+presetList.get(mposition).getG());
                InstructData.b=Integer.parseInt(""+presetList.get(mposition).getB());

                intent.setClass(PresetActivity.this,GelActivity.class);

                break;
            }
            case 3:{//rgb直接赋值给灯控制
                InstructData.r=Integer.parseInt(""+presetList.get(mposition).getR());
                InstructData.g=Integer.parseInt(""+presetList.get(mposition).getG());
                InstructData.b=Integer.parseInt(""+presetList.get(mposition).getB());
                intent.setClass(PresetActivity.this,RgbActivity.class);
                break;
            }
            case 4:{//电视光直接赋值给灯控制
                InstructData.slType=Integer.parseInt(""+presetList.get(mposition).getSlType());
                InstructData.gm=Integer.parseInt(""+presetList.get(mposition).getGm());
                intent.setClass(PresetActivity.this,SourceActivity.class);
                break;
            }
            case 5:{//特效(开放单位特效)

                // Modes 5 and 6 both open EffectActivity; they differ only in that mode 6 also
                // carries gm.
                InstructData.efType=Integer.parseInt(""+presetList.get(mposition).getEfType());
                Log.v("efType",""+InstructData.efType);
                InstructData.colourTemperature=Integer.parseInt(""+presetList.get(mposition).getColourTemperature());
                InstructData.rate=Integer.parseInt(""+presetList.get(mposition).getRate());
                intent.setClass(PresetActivity.this,EffectActivity.class);

                break;
            }
            case 6:{//特效(开放组合特效)

                InstructData.efType=Integer.parseInt(""+presetList.get(mposition).getEfType());
                InstructData.colourTemperature=Integer.parseInt(""+presetList.get(mposition).getColourTemperature());
                InstructData.gm=Integer.parseInt(""+presetList.get(mposition).getGm());
                InstructData.rate=Integer.parseInt(""+presetList.get(mposition).getRate());
                intent.setClass(PresetActivity.this,EffectActivity.class);
                break;
            }
            case 7:{//动态
                InstructData.status=Integer.parseInt(""+presetList.get(mposition).getStatus());
                InstructData.speed=Integer.parseInt(""+presetList.get(mposition).getSpeed());
                InstructData.Dir=Integer.parseInt(""+presetList.get(mposition).getDir());
                InstructData.Type=Integer.parseInt(""+presetList.get(mposition).getType());
                InstructData.Fhue=Integer.parseInt(""+presetList.get(mposition).getFhue());
                InstructData.Bhue=Integer.parseInt(""+presetList.get(mposition).getBhue());
                InstructData.Fsat=Integer.parseInt(""+presetList.get(mposition).getFsat());
                InstructData.Bsat=Integer.parseInt(""+presetList.get(mposition).getBsat());
                InstructData.ColorMod=Integer.parseInt(""+presetList.get(mposition).getColorMod());
                InstructData.Pixels=Integer.parseInt(""+presetList.get(mposition).getPixels());
                InstructData.gm=Integer.parseInt(""+presetList.get(mposition).getGm());
                InstructData.colourTemperature=Integer.parseInt(""+presetList.get(mposition).getColourTemperature());
                // minCCt and maxCCt are filled from the preset's min and max hue getters.
                InstructData.minCCt=Integer.parseInt(""+presetList.get(mposition).getMinHue());
                InstructData.maxCCt=Integer.parseInt(""+presetList.get(mposition).getMaxHue());
                intent.setClass(PresetActivity.this,DynamicActivity.class);
                break;
            }

        }

        // The chosen screen is started with the boolean extra "jump" set to true.
        intent.putExtra("jump",true);
        startActivity(intent);
    }


    //获取预设集合
    public void getPresetLocal(int mode) {
        // A null or empty result still resets the adapter to an empty list, so rows from an
        // earlier read do not stay on screen.
        presetList=PresetUtil.GetPreset(DataUtil.getUuId(this),mode,this);
        if(presetList!=null&&presetList.size()>0){
            mPresetListAdapter.setPresetList(presetList);
        }else{
            mPresetListAdapter.setPresetList(new ArrayList<Preset>());
        }
    }

    //删除预设
    public void deletePresetLocal() {
        // mposition must still index the old list here. presetList is then read again for the
        // current mode.
        PresetUtil.delPreset(DataUtil.getUuId(this),presetList.get(mposition).getId());
        // The list is read again from storage instead of dropping the row in memory, so it shows
        // exactly what PresetUtil holds after the delete.
        presetList=PresetUtil.GetPreset(DataUtil.getUuId(this),InstructData.mode,this);
        if(presetList!=null&&presetList.size()>0){
            mPresetListAdapter.setPresetList(presetList);
        }else{
            mPresetListAdapter.setPresetList(new ArrayList<Preset>());
        }
    }

    /**
     * Renames the preset at mposition. The adapter is refreshed with the current mode's presets.
     */
    public void updatePresetLocal(String name) {
        // The id is taken from the current list before the next line replaces presetList.
        PresetUtil.EditPresetName(DataUtil.getUuId(this),presetList.get(mposition).getId(),name);
        presetList=PresetUtil.GetPreset(DataUtil.getUuId(this),InstructData.mode,this);
        if(presetList!=null&&presetList.size()>0){
            mPresetListAdapter.setPresetList(presetList);
        }else{
            mPresetListAdapter.setPresetList(new ArrayList<Preset>());
        }
    }

    //初始化预设管理弹框
    private void  initPresetDialog(){
        // Built once per activity. Each button dismisses the sheet before acting, and load, rename
        // and delete all use the mposition set by showPresetDialog.
        mPresetManagerDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.preset_dialog, null);
        mPresetManagerDialog.setContentView(view);
        mPresetManagerDialog.findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ClickUtils.vibrate(PresetActivity.this);
                mPresetManagerDialog.dismiss();
                load();
            }
        });
        mPresetManagerDialog.findViewById(R.id.rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ClickUtils.vibrate(PresetActivity.this);
                mPresetManagerDialog.dismiss();
                showPresetRenameDialogOld();
            }
        });
        mPresetManagerDialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ClickUtils.vibrate(PresetActivity.this);
                mPresetManagerDialog.dismiss();
                hintDialog.show();
                // The confirm dialog is sized after show() to 3/5 of the display width and 1/4 of
                // its height; a 1080x1920 display gives 648x480.
                hintDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth()*3/5,
                        getWindowManager().getDefaultDisplay().getHeight()/4);
            }
        });

        mPresetManagerDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ClickUtils.vibrate(PresetActivity.this);
                mPresetManagerDialog.dismiss();
            }
        });

    }

    /**
     * Sets the target index, then shows the sheet full width and anchored at the bottom with the
     * menu animation style. An instance must already have run init(), or mPresetManagerDialog is
     * null here.
     */
    public static void showPresetDialog(int position){
        mposition=position;
        Window dialogWindow = mPresetManagerDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPresetManagerDialog.show();
    }
    //初始化预设重命名
    private void  initPresetRenameDialogOld(){
        presetRenameDialog = new Dialog(this, R.style.my_dialog3);//取名字
        presetRenameDialog.setContentView(R.layout.rename_preset_dialog);
        // The field is stored in the static so that showPresetRenameDialogOld can fill it with the
        // current name before the dialog is shown.
        presetNameEdit = (EditText) presetRenameDialog.findViewById(R.id.device_name);
        TextView cancelView = (TextView) presetRenameDialog.findViewById(R.id.cancel);
        TextView okView = (TextView) presetRenameDialog.findViewById(R.id.ok);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presetRenameDialog.dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(PresetActivity.this);
                // The dialog closes before the check, so an empty entry also closes it, with only
                // a toast shown.
                presetRenameDialog.dismiss();
                // Trimming turns whitespace-only input into an empty name, which is refused with a
                // toast and leaves the preset's name unchanged.
                String name = presetNameEdit.getText().toString().trim();
                if (name==null||"".equals(name)) {
                    Toast.makeText(PresetActivity.this, R.string.dnull, Toast.LENGTH_SHORT).show();
                }else{
                    updatePresetLocal(name);
                }
            }
        });

        presetRenameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });
    }

    private void showPresetRenameDialogOld() {

        // The field is filled with the current name of the preset at mposition, so the user edits
        // the existing name rather than typing from scratch.
        presetNameEdit.setText(""+presetList.get(mposition).getName());

        presetRenameDialog.show();
        // Sized after show() to 3/5 of the display width and 1/5 of its height; a 1080x1920
        // display gives 648x384.
        presetRenameDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth()*3/5,
                getWindowManager().getDefaultDisplay().getHeight()/5);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both statics are set by the same init(); clear them only if they still belong to this screen.
        if (presetRenameDialog != null && presetNameEdit == presetRenameDialog.findViewById(R.id.device_name)) {
            // Dismissing the sheet and clearing both statics stops them from holding the views and
            // context of this finished activity.
            mPresetManagerDialog.dismiss();
            mPresetManagerDialog = null;
            presetNameEdit = null;
        }
    }

}
