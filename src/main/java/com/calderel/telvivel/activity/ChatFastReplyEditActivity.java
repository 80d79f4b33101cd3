/*
 * Lets the user manage up to five quick-reply templates and shows the server's auto-reply tip. The
 * templates live in the "fast_reply" SharedPreferences as one string joined with "|". Each
 * onResume reloads them into the fastreplys list, starts the auto-reply fetch and binds a fresh
 * adapter. Adding and editing go through FastRpEditActivity with startActivityForResult:
 * onActivityResult puts the returned text at the front or at the given index. saveSFstrings then
 * rewrites the stored string and refreshes the list. Deleting from a row's popup also shifts the
 * "fr_zd" position kept in the same preferences.
 */
package com.calderel.telvivel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soufun.chat.comment.R;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.net.ChatHttp;
import com.calderel.telvivel.entity.AutoReplyGet;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.BottomPopWindow2;
import com.calderel.telvivel.widget.ChatListViewInScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatFastReplyEditActivity extends BaseActivity {
    private LinearLayout ll_auto_replay;
    private LinearLayout ll_auto_replay_edit;
    private TextView tv_auto_replay;
    private ImageView iv_auto_replay;

    private AlertDialog editreply_dialog;
    private Button btn_add;
    private ChatListViewInScrollView lv_reply;
    private mFastreplyadapter mFastreplyadapter;

    /**
     * Raw split of the stored string, set by initData; it is null when the stored string is empty.
     */
    String[] mFastreplys;

    private SharedPreferences replysf;

    private SharedPreferences.Editor edit;
    private int screenWidth;
    /**
     * Set by showEditDialog so its confirm listener knows whether it is adding or modifying.
     */
    private Boolean isAdd;
    /**
     * Working copy of the templates and the adapter's data source; every add, edit and delete
     * changes it and then persists it through saveSFstrings.
     */
    private ArrayList<String> fastreplys;

    private Dialog mProcessDialog;
    /**
     * Assigned only in onPostExecute when the server returns ret_code 0; the auto-reply edit click
     * reads its close flag and text.
     */
    private AutoReplyGet mAutoReplyGet;

    public String autoReply = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.telvivel_chat_fast_reply_edit);
        setTitle("快捷回复");
        setLeft("返回");
        setRight1("");
        initView();
        registerLinstener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // Runs on every resume, so returning from FastRpEditActivity after changing the auto-reply
        // shows the updated tip.
        new sendAutoReplyAsync().execute();
        // A new adapter is bound because initData has just replaced fastreplys with a freshly
        // built list.
        mFastreplyadapter = new mFastreplyadapter();
        lv_reply.setAdapter(mFastreplyadapter);
    }

    private void registerLinstener() {

         /*添加快捷回复模板*/

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fastreplys != null) {

                    // Caps the list at five templates; at five or more the add screen is not
                    // opened.
                    if (fastreplys.size() >= 5) {
                        TelviVelUtils.showToast(mContext, "最多5条，不能再添加了哦");
                    } else {
                        // A new template is inserted at index 0, so a stored "fr_zd" position (-1
                        // meaning none) is moved up by one to keep pointing at the same entry. The
                        // put is only staged on the shared editor and is written by the next
                        // commit through it, such as the one in saveSFstrings.
                        int kshf = replysf.getInt("fr_zd", -1);
                        if (kshf != -1) {
                            edit.putInt("fr_zd", kshf + 1);

                            mFastreplyadapter.notifyDataSetChanged();
                        }
                        Intent intent = new Intent(ChatFastReplyEditActivity.this, FastRpEditActivity.class);

                        // A negative type tells onActivityResult to insert the returned text at
                        // the front rather than replace an entry.
                        intent.putExtra("type", -1);
                        startActivityForResult(intent, 0);

                    }

                }
            }
        });

        ll_auto_replay_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // 到自动回复编辑页面
                Intent intent = new Intent();
                // Reads mAutoReplyGet, which holds a value only after a fetch that returned
                // ret_code 0.
                intent.putExtra("isAutoReply", 0);
                intent.putExtra("isClose", mAutoReplyGet.close);
                intent.putExtra("text", mAutoReplyGet.data);
                intent.setClass(ChatFastReplyEditActivity.this, FastRpEditActivity.class);
                startActivity(intent);
            }
        });
    }


    public BottomPopWindow2 bottomPopWindow;

    /**
     * 初始化数据
     */
    private void initData() {
        // Preferences and editor are fetched again on each resume; the same editor is later
        // committed by saveSFstrings.
        replysf = mContext.getSharedPreferences("fast_reply", Context.MODE_PRIVATE);
        edit = replysf.edit();

        autoReply = replysf.getString("zdhfContent", null);

        Log.e("xinhuifu", replysf.contains("reply_strings") + "");

        // Three cases. A non-empty stored string is split, so "a|b|c" gives three entries. An
        // empty stored string, left after every entry was deleted, gives an empty list. A missing
        // key seeds the three defaults and saves them, so the defaults appear only on first use.
        if (replysf.contains("reply_strings")) {
            String reply_strings = replysf.getString("reply_strings", "");
            if (!TelviVelStringUtils.isNullOrEmpty(reply_strings)) {
                // The pipe is escaped because split takes a regular expression, in which a bare
                // "|" means alternation.
                mFastreplys = reply_strings.split("\\|");
                Log.e("xinhuifu", reply_strings);
            } else {
                mFastreplys = null;
            }

        } else {

            mFastreplys = "您好，现在方便么？|可以留下您的联系方式么？|您的心理价位是多少？喜欢几居呢？".split("\\|");

            edit.putString("reply_strings", "您好，现在方便么？|可以留下您的联系方式么？|您的心理价位是多少？喜欢几居呢？");
            String reply_strings = replysf.getString("reply_strings", "");

            edit.commit();
            Log.e("xinhuifu", reply_strings);
        }
        fastreplys = new ArrayList<String>();
        if (mFastreplys != null) {
            for (String rp : mFastreplys)
                fastreplys.add(rp);
        }
    }

    private void initView() {

        btn_add = (Button) findViewById(R.id.chat_fast_reply_btn_add);
        lv_reply = (ChatListViewInScrollView) findViewById(R.id.telvivel_edit_fast_reply_lv);
        // Used only to size the edit dialog to four fifths of the screen, for example 1080 px wide
        // gives 864 px.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        iv_auto_replay = (ImageView) findViewById(R.id.telvivel_edit_fast_reply_iv);
        tv_auto_replay = (TextView) findViewById(R.id.telvivel_edit_fast_reply_tv);
        ll_auto_replay = (LinearLayout) findViewById(R.id.telvivel_ll_auto_replay);
        ll_auto_replay_edit = (LinearLayout) findViewById(R.id.telvivel_auto_replay);

    }

    /**
     * 显示编辑弹出框
     *
     * @param b
     * @param index
     */

    private void showEditDialog(Boolean b, int index) {
        // index is read only when b is false, where it selects the entry to prefill and later
        // modify or remove.
        isAdd = b;
        View dialogView = LayoutInflater.from(this).inflate(R.layout.telvivel_dialog_edit_reply, null);
        final EditText replyET = (EditText) dialogView.findViewById(R.id.dialog_reply_et);
        TextView titltTv = (TextView) dialogView.findViewById(R.id.dialog_reply_tv);
        Button confirmBtn = (Button) dialogView.findViewById(R.id.dialog_confirm_btn);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.dialog_cancel_btn);

        if (b) {
            titltTv.setText("添加");
        } else {
            titltTv.setText("修改");
            if (TelviVelStringUtils.isNullOrEmpty(fastreplys.get(index)) == false) {
                replyET.setText(fastreplys.get(index).trim());
                replyET.setSelection(replyET.getText().length());
            }
        }
        // Width and content are applied to the window the dialog creates on show(), so they come
        // after the call.
        editreply_dialog = new AlertDialog.Builder(this).create();
        editreply_dialog.show();

        WindowManager.LayoutParams params = editreply_dialog.getWindow().getAttributes();
        params.width = screenWidth * 4 / 5;
        editreply_dialog.getWindow().setAttributes(params);
        editreply_dialog.getWindow().setContentView(dialogView);

        // AlertDialog windows carry FLAG_ALT_FOCUSABLE_IM by default; clearing it lets the
        // EditText bring up the soft keyboard.
        editreply_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editreply_dialog.dismiss();

            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String replyEtStr = replyET.getText().toString();

                // Over 120 characters is rejected in both modes. Empty text is rejected when
                // adding, but when modifying it removes the entry at index.
                if (TextUtils.isEmpty(replyEtStr) || replyEtStr.length() > 120) {
                    if (replyEtStr.length() > 120) {
                        TelviVelUtils.showToast(mContext, "快捷回复最多不能超过120个字符");

                    } else if (isAdd) {
                        TelviVelUtils.showToast(mContext, "添加快捷回复不能为空");
                    } else {
                        fastreplys.remove(index);
                        saveSFstrings(fastreplys);
                    }

                } else if (replyEtStr.length() > 0 && isAllEmpty(replyEtStr)) {

                    TelviVelUtils.showToast(mContext, "您设置的快捷回复不规范");

                } else {
                    if (isAdd) {
                        // Inserts at the front by copying the list, clearing it and re-adding, so
                        // the new reply becomes item 0.
                        ArrayList<String> list = new ArrayList<String>();
                        list.addAll(fastreplys);
                        fastreplys.clear();
                        fastreplys.add(replyEtStr);
                        fastreplys.addAll(list);

                        saveSFstrings(fastreplys);
                    } else {
                        fastreplys.set(index, replyEtStr);
                        saveSFstrings(fastreplys);
                    }

                }
            }
        });
    }

    /**
     * Joins the entries with "|", for example ["a","b"] gives "a|b". An empty list stores "",
     * which initData reads back as an empty list instead of seeding the defaults again. It then
     * commits, refreshes the list and closes the edit dialog if one is open.
     */
    private void saveSFstrings(ArrayList<String> list) {
        if (list.size() > 0) {
            String temp = null;
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    temp = list.get(i);
                } else {
                    temp = temp + "|" + list.get(i);

                }
            }
            Log.e("xinhuifu", temp);
            edit.putString("reply_strings", temp);
        } else {
            edit.putString("reply_strings", "");
        }
        edit.commit();

        mFastreplyadapter.notifyDataSetChanged();

        if (editreply_dialog != null && editreply_dialog.isShowing()) {
            editreply_dialog.dismiss();
        }

    }






    /**
     * Reads fastreplys directly, so any change to that list followed by notifyDataSetChanged is
     * reflected.
     */
    public class mFastreplyadapter extends BaseAdapter {
        private String reply;
        private int num;

        @Override
        public int getCount() {
            return fastreplys.size();
        }

        @Override
        public Object getItem(int position) {
            return fastreplys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are disabled as list items; the only interaction is the click listener on each
         * row's inner layout.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ReplyViewHolder mHolder;

            // Standard holder pattern: row views are inflated once and their children cached in
            // the tag for reuse.
            if (convertView == null) {
                mHolder = new ReplyViewHolder();
                convertView = View.inflate(ChatFastReplyEditActivity.this, R.layout.telvivel_chat_fast_reply_edit_item,
                        null);
                mHolder.tv_fastreply = (TextView) convertView.findViewById(R.id.telvivel_edit_fast_reply_tv);
                mHolder.iv_reply_edit = (ImageView) convertView.findViewById(R.id.telvivel_edit_fast_reply_iv);
                mHolder.telvivel_edit_fast_reply_ll1 = (LinearLayout) convertView
                        .findViewById(R.id.telvivel_edit_fast_reply_ll1);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ReplyViewHolder) convertView.getTag();
            }

            reply = fastreplys.get(position);
            num = position;

            mHolder.tv_fastreply.setText(fastreplys.get(position));

            int zdhf = replysf.getInt("fr_zd", -1);
            if (zdhf != -1) {
                mHolder.iv_reply_edit.setImageResource(R.drawable.telvivel_edit_fast_reply);
            } else {
                mHolder.iv_reply_edit.setImageResource(R.drawable.telvivel_edit_fast_reply);
            }

            // Opens a bottom popup whose entries are "编辑" at position 0 and "删除" at position 1.
            mHolder.telvivel_edit_fast_reply_ll1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Edit passes the row's text and its position as type, so
                            // onActivityResult replaces that same index.
                            if (i == 0) {
                                ArrayList<String> list = new ArrayList<String>();
                                list.addAll(fastreplys);

                                Intent intent = new Intent(ChatFastReplyEditActivity.this, FastRpEditActivity.class);
                                intent.putExtra("text", fastreplys.get(position));
                                intent.putExtra("type", position);
                                startActivityForResult(intent, 0);
                            } else if (i == 1) {


                                // Delete keeps "fr_zd" aligned with the shrinking list. With fr_zd
                                // 3, deleting 1 makes it 2, deleting 3 clears it to -1, and
                                // deleting 4 leaves it at 3. The fields are reassigned here, so
                                // saveSFstrings commits through this new editor.
                                replysf = mContext.getSharedPreferences("fast_reply", Context.MODE_PRIVATE);
                                edit = replysf.edit();
                                int zdhf = replysf.getInt("fr_zd", -1);
                                if (zdhf >= 0) {
                                    if (zdhf > position) {
                                        edit.putInt("fr_zd", zdhf - 1);
                                    } else if (zdhf == position) {
                                        edit.putInt("fr_zd", -1);
                                    }
                                    edit.commit();
                                }

                                fastreplys.remove(position);

                                saveSFstrings(fastreplys);
                            }

                            // The popup closes after either choice.
                            bottomPopWindow.dismiss();// 点击消失
                        }
                    };
                    // 实例化类（目的：弹出来）（参数1：自己，参数2动态的点击事件，参数3：显示的内容，会生成相应个数的条目）
                    bottomPopWindow = new BottomPopWindow2(ChatFastReplyEditActivity.this, onItemClickListener, "编辑", "删除");

                    // 位置设置（谁的GetWindow中的装饰器（就是决定显示的位置之类的））,第一个参数为谁的,参数2：Gravity的效果，参数3：横轴的效果，参数4竖轴的效果
                    bottomPopWindow.showAtLocation(getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's views between getView calls through the row's tag.
     */
    public static class ReplyViewHolder {
        TextView tv_fastreply;
        ImageView iv_reply_edit;
        LinearLayout telvivel_edit_fast_reply_ll1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; requestCode is ignored. A non-OK result, such as
        // backing out, leaves the list unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle b = data.getExtras();
                String str = b.getString("text");
                int i = b.getInt("type");
                // A type of -1 (add) inserts at the front. A type such as 2 replaces the entry at
                // index 2.
                if (i < 0) {

                    ArrayList<String> list = new ArrayList<String>();
                    list.addAll(fastreplys);
                    fastreplys.clear();
                    fastreplys.add(str);
                    fastreplys.addAll(list);

                    saveSFstrings(fastreplys);
                } else {
                    fastreplys.set(i, str);
                    saveSFstrings(fastreplys);

                }

                break;

            default:
                break;
        }
    }




    /**
     * True only when every character is a plain space; tabs or newlines count as content. An empty
     * string also gives true, but the confirm listener calls this only for non-empty text.
     */
    private boolean isAllEmpty(String str) {
        boolean isEmpty = true;
        char[] str_char = str.toCharArray();
        for (char c : str_char) {
            if (c == ' ') {
                continue;
            }
            isEmpty = false;
        }
        return isEmpty;
    }


    /**
     * Fetches the auto-reply tip in the background and shows or hides the auto-reply row from the
     * result.
     */
    private class sendAutoReplyAsync extends AsyncTask<String, Void, AutoReplyGet> {
        @Override
        protected void onPreExecute() {
            // Reuses a progress dialog that is already showing, for example on a quick second
            // resume, rather than stacking another.
            if (mProcessDialog == null || !mProcessDialog.isShowing()) {
                mProcessDialog = TelviVelUtils.showProcessDialog(mContext);
            }
            // Dismissing the progress dialog, including by back press, cancels the fetch.
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    cancel(true);
                }
            });
            super.onPreExecute();
        }

        @Override
        protected AutoReplyGet doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("im_username", ChatInit.getImusername());
            map.put("command", "getAutoReplyTip");

            // The sign is an MD5 of the command string, the public key and a fixed suffix.
            String sign = TelviVelStringUtils.getMD5Str("command=getAutoReplyTip" + ChatInit.publickey
                    + "key_2015-09-07 16:34:05");
            map.put("sign", sign);
            AutoReplyGet get = null;
            try {
                // Any network or JSON failure leaves get null, and onPostExecute then leaves the
                // row as it was.
                String json = ChatHttp.doGet(map, true);
                get = new Gson().fromJson(json, AutoReplyGet.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return get;
        }

        @Override
        protected void onPostExecute(AutoReplyGet result) {
            super.onPostExecute(result);

            // The progress dialog closes before the result is checked, so it disappears even on
            // failure.
            mProcessDialog.dismiss();

            if (result != null) {
                // ret_code 0 shows the row. A close value of "0" picks the addrec_sel icon; any
                // other value picks the edit icon.
                if (result.ret_code == 0) {
                    mAutoReplyGet = result;
                    ll_auto_replay.setVisibility(View.VISIBLE);
                    if ("0".equals(result.close)) {
                        iv_auto_replay.setImageResource(R.drawable.addrec_sel);
                    } else {
                        iv_auto_replay.setImageResource(R.drawable.telvivel_edit_fast_reply);
                    }
                    // Removes the "[自动回复]" marker so only the reply text is shown.
                    tv_auto_replay.setText(result.data.replace("[自动回复]", ""));
                } else {
                    ll_auto_replay.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Cancelling also closes the progress dialog, so a cancelled fetch leaves no spinner
            // behind.
            mProcessDialog.dismiss();
            cancel(true);
            super.onCancelled();
        }
    }
}
