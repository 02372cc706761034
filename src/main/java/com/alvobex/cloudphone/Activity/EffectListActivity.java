/*
 * Shows the signed-in user's custom effect library and lets the user add effects, preview them,
 * edit them or delete them. Each resume runs GetEffectAsyncTask, which posts the user id and fills
 * the adapter from the server's "data" array. A bottom action dialog is reached through the static
 * showDeviceDialog, which stores the chosen effect in the static fields ids and effectName; the
 * dialog's buttons and the delete confirmation read those fields afterwards. The add and delete
 * tasks post form bodies and, on code "1", call getHabit again so the list reloads. The dialogs
 * are built in onCreate, so showDeviceDialog can only run after an instance has been created.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.HttpRequestUtils;
import com.alvobex.cloudphone.Util.HttpUrl;
import com.alvobex.cloudphone.View.HintDialog;
import com.alvobex.cloudphone.View.MyListVIew;
import com.alvobex.cloudphone.View.MyToast;
import com.alvobex.cloudphone.adaper.EffectListAdapter;
import com.alvobex.cloudphone.entity.Effect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectListActivity extends BaseActivity {
    private TextView title;
    private EffectListAdapter mEffectListAdapter;
    private TextView back;
    private MyListVIew mEffectListView;
    private LinearLayout addEffectLv;
    private Dialog addEffectDialog;
    private HintDialog hintDialog;
    /**
     * Static and shared by every instance: these hold the effect last passed to showDeviceDialog,
     * and the preview, edit and delete actions all read them instead of taking an argument.
     */
    private static String ids = "";
    private static String effectName = "";
    /**
     * Public and static for callers of showDeviceDialog. It is assigned in onCreate and onResume,
     * so it holds the dialog of the instance last shown and is null until one exists or after that
     * instance is destroyed.
     */
    public static Dialog mEffectManagerDialog;
    /**
     * This instance's own action dialog, kept so that onResume can put it back into the static
     * field and onDestroy can tell whether the static field still points at it.
     */
    private Dialog ownManagerDialog;
    /**
     * Starts empty and is replaced as a whole by each successful load; the list click handler
     * indexes this list, so it must be the same list the adapter was given.
     */
    private List<Effect> effectList = new ArrayList<Effect>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_list);
        initView();
        // Creates the action dialog and publishes it in the static field, which makes
        // showDeviceDialog usable from this point on.
        initDeviceDialog();
        initAddGroupDialog();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.CustomEffectLibrary);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(EffectListActivity.this);
                EffectListActivity.this.finish();
            }
        });
        mEffectListView = (MyListVIew) findViewById(R.id.effect_list_view);
        mEffectListAdapter = new EffectListAdapter(this);
        mEffectListView.setAdapter(mEffectListAdapter);
        mEffectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(EffectListActivity.this, PreviewEffectActivity.class);
                // The numeric id is turned into a String extra, the same form that the dialog's
                // preview button sends from ids.
                in.putExtra("effectId", "" + effectList.get(position).getId());
                startActivity(in);
            }
        });

        addEffectLv = (LinearLayout) findViewById(R.id.add_effect_lv);
        addEffectLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(EffectListActivity.this);
                showAddDeviceDialog();
            }
        });

        // Confirming calls delEffect with the static ids, so a delete always targets the effect
        // last passed to showDeviceDialog.
        hintDialog = new HintDialog(this, getString(R.string.hintdelete));
        hintDialog.setOnSureListenering(new HintDialog.OnSureListenering() {
            @Override
            public void sure() {
                ClickUtils.vibrate(EffectListActivity.this);
                hintDialog.dismiss();
                delEffect(ids);
            }
        });
    }

    private void initDeviceDialog() {
        mEffectManagerDialog = new Dialog(this, R.style.DialogTheme);
        ownManagerDialog = mEffectManagerDialog;
        View view = View.inflate(this, R.layout.effect_dialog, null);
        mEffectManagerDialog.setContentView(view);
        mEffectManagerDialog.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(EffectListActivity.this);
                mEffectManagerDialog.dismiss();
                Intent intent = new Intent(EffectListActivity.this, PreviewEffectActivity.class);
                // Sends the id string stored by showDeviceDialog, not the row position.
                intent.putExtra("effectId", ids);
                startActivity(intent);
            }
        });
        mEffectManagerDialog.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(EffectListActivity.this);
                mEffectManagerDialog.dismiss();
                Intent intent = new Intent(EffectListActivity.this, EditEffectActivity.class);
                // The edit screen receives the id under the key "id" together with the stored
                // name.
                intent.putExtra("id", ids);
                intent.putExtra("effectName", effectName);
                startActivity(intent);
            }
        });
        mEffectManagerDialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(EffectListActivity.this);
                mEffectManagerDialog.dismiss();
                hintDialog.show();
                // The confirmation is sized to 3/5 of the display width and 1/4 of its height; for
                // example, a 1080x1920 display gives 648x480.
                hintDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5, getWindowManager().getDefaultDisplay().getHeight() / 4);
            }
        });
        mEffectManagerDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(EffectListActivity.this);
                mEffectManagerDialog.dismiss();
            }
        });
    }

    /**
     * Requires mEffectManagerDialog to be non-null, meaning an instance has been created and not
     * yet destroyed; otherwise getWindow throws a NullPointerException. The arguments are stored
     * first so the dialog's buttons act on this effect.
     */
    public static void showDeviceDialog(String id, String name) {
        ids = id;
        effectName = name;
        Window window = mEffectManagerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);    //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.main_menu_animStyle);  //添加动画
        // Full width and content height, which together with bottom gravity make the dialog a
        // bottom sheet.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mEffectManagerDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another instance may have overwritten the static dialog, so resuming takes it back;
        // reloading the list on every resume also refreshes it after returning from the edit or
        // preview screens.
        mEffectManagerDialog = ownManagerDialog;
        getHabit();
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only while it still holds this instance's dialog, so a newer
        // instance keeps its own.
        if (mEffectManagerDialog == ownManagerDialog) {
            mEffectManagerDialog = null;
        }
        super.onDestroy();
    }

    public void getHabit() {
        String uuid = DataUtil.getUuId(this);
        Log.v("userId", uuid);
        // A form-encoded body; type=1 is the same value addEffect sends.
        String data = "userId=" + uuid + "&type=1";
        String url = HttpUrl.getEffectByUserId;
        new GetEffectAsyncTask(url, data).execute();
    }

    private class GetEffectAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        String data;

        public GetEffectAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            // Runs off the main thread and uses the url and data given to the constructor; the
            // varargs params are ignored.
            return HttpRequestUtils.LoginByPost(url, data);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("result", result);
            // A null or empty response is skipped without any message. Any code other than "1"
            // leaves the current list in place.
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    String resultData = object.getString("code");
                    // 判断访问页面是否成功
                    if (resultData.equals("1")) {
                        Gson gson = new Gson();
                        // The JSON array is turned back into text for Gson, and the TypeToken
                        // supplies the List<Effect> element type that erasure would otherwise
                        // lose. The new list becomes the field so that clicks and the adapter stay
                        // in step.
                        effectList = gson.fromJson(object.getJSONArray("data") + "", new TypeToken<List<Effect>>() {
                        }.getType());
                        mEffectListAdapter.setEffectList(effectList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private void initAddGroupDialog() {
        // Built once and reused: the text field is never cleared, so the next show still contains
        // the last name typed.
        addEffectDialog = new Dialog(this, R.style.my_dialog);
        addEffectDialog.setContentView(
                R.layout.add_effect_dialog);
        final EditText effectNameEdit = (EditText) addEffectDialog.findViewById(R.id.effect_name);
        TextView cancel = (TextView) addEffectDialog
                .findViewById(R.id.cancel);
        TextView ok = (TextView) addEffectDialog.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addEffectDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(EffectListActivity.this);
                // The dialog closes before validation, so an empty name produces a toast with the
                // dialog already gone.
                addEffectDialog.dismiss();
                String name = effectNameEdit.getText().toString().trim();
                // toString never returns null, so only the empty check after trim matters; a name
                // made only of spaces is rejected.
                if (name != null && !"".equals(name))
                    addEffect(name);
                else
                    Toast.makeText(EffectListActivity.this, getResources()
                            .getString(R.string.addEffectnamefirst), Toast.LENGTH_SHORT)
                            .show();
            }
        });

        addEffectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });
    }

    private void showAddDeviceDialog() {
        addEffectDialog.show();
        // The width matches the delete confirmation at 3/5, but the height is 1/5 of the display;
        // for example, 1920 gives 384.
        addEffectDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5, getWindowManager().getDefaultDisplay().getHeight() / 5);
    }

    public void addEffect(String name) {
        // The name goes into the form body trimmed and encoded.
        String data = "effectName=" + Uri.encode(name) + "&userId=" + DataUtil.getUuId(this) + "&type=1";
        String url = HttpUrl.addEffect;
        new AddEffectAsyncTask(url, data).execute();
    }

    private class AddEffectAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        String data;

        public AddEffectAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            return HttpRequestUtils.LoginByPost(url, data);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("result", result);
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    String resultData = object.getString("code");
                    // 判断访问页面是否成功
                    if (resultData.equals("1")) {
                        MyToast.show(EffectListActivity.this, getString(R.string.success));
                        // On success the list is fetched again rather than the new effect being
                        // inserted locally.
                        getHabit();
                    } else
                        MyToast.show(EffectListActivity.this, getString(R.string.failure));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        protected void onCancelled() {
            super.onCancelled();
        }
    }

    public void delEffect(String effectId) {
        // The id comes from the static ids and is sent unencoded as the only field.
        String data = "id=" + effectId;
        String url = HttpUrl.delEffect;
        new DeleteEffectAsyncTask(url, data).execute();
    }

    private class DeleteEffectAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        String data;

        public DeleteEffectAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            return HttpRequestUtils.LoginByPost(url, data);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("result", result);
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    String resultData = object.getString("code");
                    // 判断访问页面是否成功
                    if (resultData.equals("1")) {
                        MyToast.show(EffectListActivity.this, getString(R.string.success));
                        // Reloading after a successful delete drops the removed row, because the
                        // whole list is replaced.
                        getHabit();
                    } else
                        MyToast.show(EffectListActivity.this, getString(R.string.failure));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
