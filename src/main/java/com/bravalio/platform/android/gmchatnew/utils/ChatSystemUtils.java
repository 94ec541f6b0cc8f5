/*
 * Small helpers for the chat UI: pixel sizing, translated strings, drawables and bitmaps loaded by
 * resource name through Constant.activity, and message timestamps turned into display text.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class ChatSystemUtils {
    public static int ui2px(int ui) {
        return XinydUtils.getPXHeight(Constant.activity, ui);
    }

    /**
     * Looks up key in the table for Constant.language, falling back to the "en_EN" table when that
     * one is missing or empty, so that table must then exist. A missing or empty entry returns the
     * key itself; getMessage("picture") with no entry gives "picture".
     */
    public static String getMessage(String key) {
        HashMap<String, String> messages = ChatTranslation.messages.get(Constant.language);
        if(messages==null || messages.size()==0){
            messages = ChatTranslation.messages.get("en_EN");
        }
        String message = messages.get(key);
        if(TextUtils.isEmpty(message)){
            return  key;
        }else{
            return message;
        }
    }

    public static Drawable getLocalDrawable(String name){
        return XinydPictureUtils.getDrawableFromResource(Constant.activity,name);
    }

    public static Bitmap getLocalBitmap(String name){
        return XinydPictureUtils.getBitmapFromResource(Constant.activity,name);
    }

    /**
     * Takes seconds and converts them to milliseconds first. The day check uses the device's
     * default time zone. A message from any other day prints month, day, two-digit year and then
     * the time, so a message at 14:30 yesterday shows its date followed by 14:30. Any exception
     * gives "".
     */
    public static String timeFormat(long timestamp) {
        try {
            timestamp *= 1000;
            SimpleDateFormat sdf = null;
            long currentTime = System.currentTimeMillis();

            Calendar currentDay = Calendar.getInstance();
            currentDay.setTimeInMillis(currentTime);
            int currentDayOfMonth = currentDay.get(Calendar.DAY_OF_MONTH);

            Calendar providedCalendar = Calendar.getInstance();
            providedCalendar.setTimeInMillis(timestamp);
            int providedDayOfMonth = providedCalendar.get(Calendar.DAY_OF_MONTH);

            // only today's messages show the time alone
            boolean sameMonth = currentDay.get(Calendar.YEAR) == providedCalendar.get(Calendar.YEAR)
                    && currentDay.get(Calendar.MONTH) == providedCalendar.get(Calendar.MONTH);
            if (sameMonth && currentDayOfMonth == providedDayOfMonth) {
                sdf = new SimpleDateFormat("HH:mm");
            } else {
                sdf = new SimpleDateFormat("MM/dd/yy HH:mm");
            }
            return sdf.format(timestamp);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

}
