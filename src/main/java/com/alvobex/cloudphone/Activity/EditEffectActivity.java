/*
 * Edits one effect given by the "id" intent extra. It loads the effect's name and its item list
 * from the server, renames the effect, deletes items, and opens AddEffectActivity or
 * PreviewEffectActivity. Each request runs in an AsyncTask that posts form data through
 * HttpRequestUtils.LoginByPost, parses the JSON reply, and acts only when "code" reads "1". After
 * a successful rename the effect is reloaded, and after a successful delete the item list is
 * reloaded. Other code opens the static item menu through showDeviceDialog, which stores the item
 * id in the static sid for the menu's edit and delete actions.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Dialog;
import android.content.ContextWrapper;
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
import com.alvobex.cloudphone.Util.HttpRequestUtils;
import com.alvobex.cloudphone.Util.HttpUrl;
import com.alvobex.cloudphone.View.HintDialog;
import com.alvobex.cloudphone.View.MyListVIew;
import com.alvobex.cloudphone.View.MyToast;
import com.alvobex.cloudphone.adaper.EffectItemListAdapter;
import com.alvobex.cloudphone.entity.Effect;
import com.alvobex.cloudphone.entity.EffectItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditEffectActivity extends BaseActivity {
    private MyListVIew mEffectItemListView;
    private EffectItemListAdapter mEffectItemListAdapter;
    /**
     * Replaced on each item fetch and given to the adapter, so list click positions index into it.
     */
    private List<EffectItem> effectItemList = new ArrayList<>();
    /**
     * Static so showDeviceDialog can be called without an instance. It holds the dialog of the
     * EditEffectActivity last shown.
     */
    private static Dialog mEffectManagerDialog;
    /**
     * This instance's own menu, kept so onResume can point the static reference back at it.
     */
    private Dialog ownManagerDialog;
    /**
     * Id of the item the menu was last opened for; static, so shared by all instances.
     */
    private static String sid = "";
    private TextView back, title, effectNameText, set;
    private LinearLayout addEffectItemLv;
    private HintDialog hintDialog;
    /**
     * If the "id" extra is absent this becomes null, and the request strings then contain the text
     * null.
     */
    private String effectId = "";
    private Dialog mEditEffectDialog;
    EditText effectNameEdit;
    /**
     * Starts as an empty Effect and is replaced by the parsed server object; the rename dialog
     * pre-fills from it.
     */
    Effect effect = new Effect();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_edit);
        // Read first because the listeners and every request string use it. getEffect runs last
        // because its reply writes into effectNameText, which initView looks up.
        effectId = getIntent().getStringExtra("id");
        initView();
        initDeviceDialog();
        initAddGroupDialog();
        getEffect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: instance A opens B on top, and B's initDeviceDialog takes the static slot. When
        // the user returns to A, this line makes showDeviceDialog show A's menu again.
        mEffectManagerDialog = ownManagerDialog;
        // Runs on first start and on every return, so items changed in AddEffectActivity appear
        // when the user comes back.
        getHabit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The themed Dialog wraps its context, so the base context is compared with this activity.
        // Only a menu owned by this instance is dismissed and cleared, and another instance's menu
        // is left in place.
        if (mEffectManagerDialog != null && mEffectManagerDialog.getContext() instanceof ContextWrapper
                && ((ContextWrapper) mEffectManagerDialog.getContext()).getBaseContext() == this) {
            mEffectManagerDialog.dismiss();
            mEffectManagerDialog = null;
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.EditEffect));

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        set = (TextView) findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditEffectActivity.this, PreviewEffectActivity.class);
                intent.putExtra("effectId",effectId);
                startActivity(intent);
            }
        });

        mEffectItemListView = (MyListVIew)findViewById(R.id.effect_item_list_view);
        mEffectItemListAdapter = new EffectItemListAdapter(this);
        mEffectItemListView.setAdapter(mEffectItemListAdapter);

        mEffectItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EditEffectActivity.this,AddEffectActivity.class);
                // The item's numeric id is sent as a string extra.
                intent.putExtra("id",""+effectItemList.get(position).getId());
                intent.putExtra("effectId",effectId);
                startActivity(intent);
            }
        });

        addEffectItemLv = (LinearLayout)findViewById(R.id.add_effect_item_lv);
        addEffectItemLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same launch as an item click but with no "id" extra.
                Intent intent = new Intent(EditEffectActivity.this,AddEffectActivity.class);
                intent.putExtra("effectId",effectId);
                startActivity(intent);
            }
        });

        effectNameText = (TextView)findViewById(R.id.effect_name_text);
        effectNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDeviceDialog();
            }
        });

        hintDialog = new HintDialog(this,getString(R.string.hintdelete));

        // Confirming deletes the item whose id showDeviceDialog last stored in sid.
        hintDialog.setOnSureListenering(new HintDialog.OnSureListenering() {
            @Override
            public void sure() {
                hintDialog.dismiss();
                // The request goes to the item-delete URL, so this removes one item, not the
                // effect.
                delEffect(sid);
            }
        });
    }

    private void initDeviceDialog(){
        // Assigned to both the static slot and ownManagerDialog so the instance can reclaim the
        // slot later.
        mEffectManagerDialog = new Dialog(this, R.style.DialogTheme);
        ownManagerDialog = mEffectManagerDialog;
        View root = View.inflate(this, R.layout.effect_dialog, null);
        mEffectManagerDialog.setContentView(root);
        // The preview action is hidden in this menu; the title bar's set view opens the preview
        // instead.
        mEffectManagerDialog.findViewById(R.id.set).setVisibility(View.GONE);
        mEffectManagerDialog.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEffectManagerDialog.dismiss();
                Intent intent = new Intent(EditEffectActivity.this,AddEffectActivity.class);
                intent.putExtra("id",sid);
                intent.putExtra("effectId",effectId);
                startActivity(intent);
            }
        });

        mEffectManagerDialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEffectManagerDialog.dismiss();
                hintDialog.show();
                // Example: a 1080x1920 display gives a 648x480 confirm dialog.
                hintDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth()*3/5,getWindowManager().getDefaultDisplay().getHeight()/4);
            }
        });

        mEffectManagerDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEffectManagerDialog.dismiss();
            }
        });
    }

    /**
     * Requires an EditEffectActivity that has been created and not yet destroyed; after onDestroy
     * clears the slot, mEffectManagerDialog is null here. The menu is shown full width at the
     * bottom of the screen.
     */
    public static void showDeviceDialog(String id){
        sid = id;
        Window dialogWindow = mEffectManagerDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mEffectManagerDialog.show();
    }

    public void getEffect(){
        String url = HttpUrl.getEffectById;
        String data = "id="+effectId;
        GetEffectAsyncTask getEffectAsyncTask = new GetEffectAsyncTask(url,data);
        getEffectAsyncTask.execute();
    }

    public void getHabit(){
        String url = HttpUrl.getEffectItemByItemId;
        String data = "effectId="+effectId;
        GetEffectItemAsyncTask getEffectItemAsyncTask = new GetEffectItemAsyncTask(url,data);
        getEffectItemAsyncTask.execute();
    }

    private void initAddGroupDialog() {
        // Built once and reused. The rename request is only sent from its OK button.
        mEditEffectDialog = new Dialog(this, R.style.my_dialog3);
        mEditEffectDialog.setContentView(R.layout.add_effect_dialog);
        effectNameEdit = mEditEffectDialog.findViewById(R.id.effect_name);
        TextView cancel = mEditEffectDialog.findViewById(R.id.cancel);
        TextView ok = mEditEffectDialog.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditEffectDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog on both the empty-name and the send paths.
                mEditEffectDialog.dismiss();
                // Trimming makes a name of only spaces count as empty, which shows the toast
                // instead of sending.
                String name = effectNameEdit.getText().toString().trim();
                if (name == null||"".equals(name)){
                    Toast.makeText(EditEffectActivity.this,getResources().getString(R.string.addEffectnamefirst),Toast.LENGTH_SHORT).show();
                }else {
                    addEffect(name);
                }
            }
        });

        mEditEffectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss","speedDialog dismiss");
            }
        });
    }

    private void showAddDeviceDialog(){
        // Pre-fills the field with the current name so the user edits it rather than retyping it.
        if (effect != null){
            effectNameEdit.setText(effect.getEffectName());
        }
        mEditEffectDialog.show();
        // Example: a 1080x1920 display gives a 648x384 dialog.
        mEditEffectDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth()*3/5,getWindowManager().getDefaultDisplay().getHeight()/5);
    }

    /**
     * Despite its name, this renames the existing effect through the update URL. Uri.encode keeps
     * "&" or "=" in a name from splitting the form fields. Example: "A&B" is sent as "A%26B".
     */
    public void addEffect(String effectName){
        String url = HttpUrl.updateEffect;
        String data = "effectName="+Uri.encode(effectName)+"&"+"id="+effectId;
        EditEffectAsyncTask editEffectAsyncTask = new EditEffectAsyncTask(url,data);
        editEffectAsyncTask.execute();
    }

    public void delEffect(String id){
        String url = HttpUrl.delEffectItem;
        String data = "id="+id;
        DeleteEffectAsyncTask deleteEffectAsyncTask = new DeleteEffectAsyncTask(url,data);
        deleteEffectAsyncTask.execute();
    }

    /**
     * Fetches the items of effectId. When "code" reads "1", it parses the "data" array into
     * EffectItem objects and passes them to the adapter. Any other code leaves the shown list
     * unchanged.
     */
    private class GetEffectItemAsyncTask extends AsyncTask<String , Integer, String > {
        String url;
        String data;

        public GetEffectItemAsyncTask(String url, String data){
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; url and data come from the constructor, and params is not
            // read.
            String result = HttpRequestUtils.LoginByPost(url,data);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.v("result",s);
            if (s != null&&!"".equals(s)){
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // getString returns a numeric 1 as "1", so either form matches. A missing key
                    // throws JSONException, which is only logged.
                    if (jsonObject.getString("code").equals("1")){
                        Gson gson = new Gson();
                        // The array is turned back into text for Gson. The TypeToken subclass
                        // keeps the List element type.
                        effectItemList=  gson.fromJson(""+jsonObject.getJSONArray("data"),new TypeToken<List<EffectItem>>(){}.getType());
                        mEffectItemListAdapter.setEffectItemList(effectItemList);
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
     * Fetches the effect record; on code "1" it replaces effect and shows its name in the title
     * label.
     */
    private class GetEffectAsyncTask extends AsyncTask<String , Integer, String > {
        String url;
        String data;

        GetEffectAsyncTask(String url, String data){
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = HttpRequestUtils.LoginByPost(url,data);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.v("result",s);
            if (s != null&&!"".equals(s)){
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    if (jsonObject.getString("code").equals("1")){
                        Gson gson = new Gson();
                        effect=  gson.fromJson(""+jsonObject.getJSONObject("data"),new TypeToken<Effect>(){}.getType());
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

    /**
     * Sends the rename and shows a success or failure toast; a reply that is null or empty shows
     * nothing.
     */
    private class EditEffectAsyncTask extends AsyncTask<String , Integer, String > {
        String url;
        String data;

        public EditEffectAsyncTask(String url, String data){
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = HttpRequestUtils.LoginByPost(url,data);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.v("result",s);
            if (s != null&&!"".equals(s)){
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    if (jsonObject.getString("code").equals("1")){
                        MyToast.show(EditEffectActivity.this,getString(R.string.success));
                        // Reloads the effect so the label shows the name the server stored.
                        getEffect();
                    }else {
                        MyToast.show(EditEffectActivity.this,getString(R.string.failure));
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
     * Sends the item delete and shows a success or failure toast; a reply that is null or empty
     * shows nothing.
     */
    private class DeleteEffectAsyncTask extends AsyncTask<String , Integer, String > {
        String url;
        String data;

        public DeleteEffectAsyncTask(String url, String data){
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = HttpRequestUtils.LoginByPost(url,data);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.v("result",s);
            if (s != null&&!"".equals(s)){
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    if (jsonObject.getString("code").equals("1")){
                        MyToast.show(EditEffectActivity.this,getString(R.string.success));
                        // Reloads the item list so the deleted item disappears.
                        getHabit();
                    }else {
                        MyToast.show(EditEffectActivity.this,getString(R.string.failure));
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
