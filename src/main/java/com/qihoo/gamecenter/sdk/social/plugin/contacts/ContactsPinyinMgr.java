/*
 * Converts contact nicknames into pinyin search strings on a background AsyncTask and stores them
 * through ContactsDb. startConvert first asks the database which names in the list are unknown; if
 * there are none it only marks everything converted. Otherwise buildContacts turns each JSON
 * contact's "nick" into a ContactsDb.ContactPinyin, using getSearchStrings to look up every
 * character through ChineseToPinYin. The batch is saved only when at least one entry was built and
 * the task was not cancelled.
 */
package com.qihoo.gamecenter.sdk.social.plugin.contacts;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.social.plugin.db.ContactsDb;
import com.qihoo.gamecenter.sdk.social.plugin.utils.ChineseToPinYin;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SocialLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ContactsPinyinMgr {
    /**
     * Holds the task started by the latest startConvert call; each call assigns a new one.
     */
    private AsyncTask<Void, Void, Void> convertTask = null;

    /**
     * Returns null for an empty name, otherwise two strings. Element 0 is the first letter of each
     * character's pinyin, a space, then the original name. Element 1 is every pinyin followed by a
     * space, wrapped in one more space on each side. Example: for a two-character name whose
     * lookups give "zhang" and "san", the result is {"zs " + name, " zhang san  "}.
     */
    private String[] getSearchStrings(Context context, String name) {
        SocialLog.logVerbose("Plugin.ContactsPinyinMgr", "getSearchString Entry! name: " + name);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        StringBuilder sbNickPinyinAbbreviation = new StringBuilder();
        StringBuilder sbNickPinyinFormat = new StringBuilder();
        StringBuilder sbNickPinyinJustAbbreviation = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            String pinyin = ChineseToPinYin.getCharPinyin(context, name.charAt(i));
            // Characters without dictionary pinyin come back as "?" and are still appended, so
            // both outputs keep one entry per character; only an empty lookup is skipped.
            if (!TextUtils.isEmpty(pinyin)) {
                sbNickPinyinFormat.append(pinyin);
                sbNickPinyinFormat.append(" ");
                sbNickPinyinJustAbbreviation.append(pinyin.charAt(0));
            }
        }
        sbNickPinyinAbbreviation.append(sbNickPinyinJustAbbreviation);
        sbNickPinyinAbbreviation.append(" ");
        sbNickPinyinAbbreviation.append(name);

        String filterForNickSearch = sbNickPinyinAbbreviation.toString();
        String finalNickPinyin = " " + sbNickPinyinFormat.toString() + " ";

        SocialLog.logVerbose("Plugin.ContactsPinyinMgr", "convert: " + name + " --> " + filterForNickSearch + " : " + finalNickPinyin);

        return new String[]{filterForNickSearch, finalNickPinyin};
    }

    /**
     * The list must hold JSONObjects, since each element is cast to one. Contacts whose "nick" is
     * missing or empty are dropped, so the output can be shorter than the input.
     */
    private List buildContacts(Context context, List list) {
        List contacts = new ArrayList();
        for (JSONObject contact : (List<JSONObject>) list) {
            String nickname;
            try {
                nickname = contact.getString("nick");
            } catch (Exception e) {
                SocialLog.logError("Plugin.ContactsPinyinMgr", "", e);
                nickname = null;
            }
            if (!TextUtils.isEmpty(nickname)) {
                String[] searchStrings = getSearchStrings(context, nickname);
                if (searchStrings != null && searchStrings.length >= 2) {
                    ContactsDb.ContactPinyin contactsInfo = new ContactsDb.ContactPinyin();
                    contactsInfo.nick = nickname;
                    contactsInfo.searchFilter = searchStrings[0];
                    contactsInfo.pinyin = searchStrings[1];
                    contacts.add(contactsInfo);
                }
            }
        }
        return contacts;
    }

    public void startConvert(final Context context, final List list) {
        SocialLog.logVerbose("Plugin.ContactsPinyinMgr", "startConvert Entry!");
        // The list must be non-null; an empty list returns before any task is created.
        if ( list.size() <= 0) {
            SocialLog.logVerbose("Plugin.ContactsPinyinMgr", "no data!");
            return;
        }
        convertTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                long startTime = System.currentTimeMillis();
                // The database lookup runs off the main thread. When at least one name is unknown,
                // the whole list is converted, not only the unknown names.
                Set unknownNames = ContactsDb.getInstance(context).getUnknownNames(list);
                if (unknownNames == null || unknownNames.size() <= 0) {
                    SocialLog.logVerbose("Plugin.ContactsPinyinMgr", "no unknown names!");
                    ContactsDb.getInstance(context).markAllConverted();
                } else {
                    List contactList = buildContacts(context, list);
                    // Cancellation is checked only once, after every name has been converted and
                    // just before saving.
                    if (contactList == null || contactList.size() <= 0 || isCancelled()) {
                        SocialLog.logVerbose("Plugin.ContactsPinyinMgr", "input cnt: " + list.size() + " no output!!");
                    } else {
                        ContactsDb.getInstance(context).savePinyins(contactList);
                        SocialLog.logVerbose("Plugin.ContactsPinyinMgr", "input cnt: " + list.size() + " output cnt: " + contactList.size());
                    }
                    SocialLog.logVerbose("Plugin.ContactsPinyinMgr", "convert name to pinyin cost :" + (System.currentTimeMillis() - startTime));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        };
        convertTask.execute();
    }
}
