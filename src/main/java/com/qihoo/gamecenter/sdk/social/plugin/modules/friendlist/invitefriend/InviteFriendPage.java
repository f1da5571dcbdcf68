package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.invitefriend;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.pay.component.SimpleTextWatcher;
import com.qihoo.gamecenter.sdk.social.plugin.contacts.ContactsPinyinMgr;
import com.qihoo.gamecenter.sdk.social.plugin.db.ContactsDb;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.invitefriend.layer.InviteFriendLayer;
import com.qihoo.gamecenter.sdk.social.plugin.utils.PrivacySetter;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 526 邀请好友 (同 529)，用户允许时还列出通讯录 (可按拼音、首字母或昵称搜索)，点一个联系人给他发邀请短信
 */
public class InviteFriendPage extends InviteFriendLayer {
    private final List<JSONObject> contacts = new ArrayList<JSONObject>();
    private LinearLayout list;

    @Override
    protected void addViews() {
        super.addViews();
        if (PrivacySetter.getInstance().isAccessContacts(activity)) {
            loadContacts();
            new ContactsPinyinMgr().startConvert(activity, contacts);
            EditText search = new EditText(activity);
            search.setHint("搜索联系人");
            search.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    show(s.toString().trim());
                }
            });
            layout.addView(search);
            list = new LinearLayout(activity);
            list.setOrientation(LinearLayout.VERTICAL);
            ScrollView scroll = new ScrollView(activity);
            scroll.addView(list);
            layout.addView(scroll);
            show("");
        }
    }

    private void loadContacts() {
        Cursor cursor = activity.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            try {
                contacts.add(new JSONObject().put("nick", cursor.getString(0)).put("phone", cursor.getString(1)));
            } catch (Exception e) {
                SocialLog.logError("InviteFriendPage", "contact", e);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 列出与 key 相符的联系人；拼音还没转换完时只按昵称找
     */
    private void show(String key) {
        list.removeAllViews();
        ContactsDb db = ContactsDb.getInstance(activity);
        Set<String> found = key.length() == 0 || !db.isAllConverted() ? null : db.search(key);
        for (final JSONObject contact : contacts) {
            String nick = contact.optString("nick");
            if (found == null ? nick.contains(key) : found.contains(nick)) {
                TextView item = addText(list, nick + "  " + contact.optString("phone"));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invite(contact.optString("phone"));
                    }
                });
            }
        }
    }
}
