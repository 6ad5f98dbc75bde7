/*
 * Reads the device address book through a ContentResolver and turns it into a JSON string.
 * getContactList queries contacts that have a non-empty display name and a phone number, sorted by
 * localized name. For each one it queries the phone rows and keeps the first number in a
 * FriendsObj, with the name as title and the number as description. listToString then serializes
 * such a list into a JSON array of objects with num and name keys.
 */
package com.nortenia.sns.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;

import com.nortenia.sns.structure.FriendsObj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpLoadAddressBookFriendsUtil {
    /**
     * COL_NAME, COL_HAS_PHONE and COL_ID are positions in this projection, so its order must match
     * them.
     */
    String[] selectCol = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts._ID};
    /**
     * Projection for the phone query, indexed by the COL_PHONE_* constants.
     */
    String[] selPhoneCols = {CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.TYPE};
    public static final int COL_NAME = 0;
    public static final int COL_HAS_PHONE = 1;
    public static final int COL_ID = 2;
    private ContentResolver contentResolver;
    public static final int COL_PHONE_NUMBER = 0;
    public static final int COL_PHONE_NAME = 1;
    public static final int COL_PHONE_TYPE = 2;

    public UpLoadAddressBookFriendsUtil(ContentResolver cr) {
        contentResolver = cr;
    }

    public List<FriendsObj> getContactList() {
        List<FriendsObj> consFriends = new ArrayList<FriendsObj>();
        Cursor cursor = null;
        //查询条件
        String select="((" + Contacts.DISPLAY_NAME + " NOTNULL) AND ("
                + Contacts.HAS_PHONE_NUMBER + "=1) AND (" + Contacts.DISPLAY_NAME
                + " != '' ))";
        //查询所有联系人
        cursor = contentResolver.query(Contacts.CONTENT_URI, selectCol,
                select, null, Contacts.DISPLAY_NAME
                + " COLLATE LOCALIZED ASC");
        //判断游标是否为空
        if (cursor == null) {
            // A failed query returns null, the same result as an address book with no matching
            // contacts.
            return null;
        }

        //游标不空，遍历所有联系人
        if (cursor.getCount() != 0) {
            //移动到第一个Item
            cursor.moveToFirst();

            // name and number are reused across iterations; each is overwritten before it is
            // stored.
            String name = null;
            //联系人的id号，int型
            int id = 0;

            //联系人号码
            String number = null;

            //根据游标获得相应联系人的名字、id
            while (!cursor.isAfterLast()) {
                Cursor phoneCursor = null;
                // Each contact has its own try, so a failing phone query is printed and skipped
                // without ending the scan.
                try{
                    //获取联系人的id号(int)
                    id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    //判断联系人是否有电话号码
                    if (cursor.getInt(COL_HAS_PHONE) > 0) {
                        //获取联系人姓名
                        name = cursor.getString(COL_NAME);
                        //根据id查询联系人的电话号码
                        phoneCursor =contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, selPhoneCols,
                                CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);

                        //取第一个电话号码
                        if (phoneCursor.moveToFirst()) {
                            //获取号码
                            number = phoneCursor.getString(COL_PHONE_NUMBER);
                            // Only contacts whose phone query returns at least one row are added;
                            // later numbers of the same contact are ignored.
                            FriendsObj contactbook = new FriendsObj();
                            contactbook.setLitTitle(name);
                            contactbook.setLitDesc(number);
                            consFriends.add(contactbook);
                        }

                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    // Closed for every contact, even after an exception.
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }
                //移动到下一条联系人
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }

            // Can be empty if every contact failed or had no phone row.
            return consFriends;
        }

        cursor.close();
        // Zero matching contacts yields null, not an empty list.
        return null;
    }

    /**
     * 将需要上传的通讯录的变成指定格式的字符串
     *
     * @param consFriends List<FriendsObj>
     * @return String  联系人名字串与电话串
     * @throws Exception
     */
    public String listToString(List<FriendsObj> consFriends) throws Exception {
        // A null list throws here, and getContactList can return null, so callers must check. One
        // entry gives an array with one object whose num comes from getListDesc and whose name
        // comes from getListTitle.
        JSONArray mobile = new JSONArray();
        for (FriendsObj friendsObj : consFriends) {
            JSONObject jj = new JSONObject();
            jj.put("num", friendsObj.getListDesc());
            jj.put("name", friendsObj.getListTitle());
            mobile.put(jj);
        }
        return mobile.toString();
    }

}
