/*
 * Fetches the labels of a server-side enumeration named by enumName while ProgressTask shows a
 * blocking progress dialog. doInBackground posts {"pEumName": enumName} to the configured
 * "setting.root.ci" base plus "GetEum" and uses Gson to map the "GetEumResult" array into
 * NumberedLabel[]. Any exception yields null, and ProgressTask then shows getErrorMessage with the
 * enum name on a second line.
 */
package com.garmeria.esupcommon.tasks;

import android.content.Context;
import android.util.Log;

import com.garmeria.esupcommon.AppConfig;
import com.garmeria.esupcommon.GsonFactory;
import com.garmeria.esupcommon.models.NumberedLabel;
import com.garmeria.util.HttpUtil;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class EnumFetchTask extends ProgressTask<Void, Void, NumberedLabel[]>{

    private String enumName = null;

    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected EnumFetchTask(Context context, Cookie cookie, String enumName){
        super(context, cookie);
        this.enumName = enumName;
    }

    @Override
    protected String getErrorMessage() {
        return "خطا در دریافت اطلاعات\r\n"+enumName;
    }

    @Override
    protected NumberedLabel[] doInBackground(Void... voids) {
        try {

            JSONObject body = new JSONObject();
            body.put("pEumName", enumName);

            String getEnumUrl = AppConfig.getConfigValue("setting.root.ci") + "GetEum";
            Log.d("GetEnumTask", getEnumUrl);

            String responseValue = HttpUtil.postWithCookie(getEnumUrl, body.toString(), cookie);

            JSONObject responseObj = new JSONObject(responseValue);
            // getJSONArray throws when the key is missing, which the catch turns into null.
            return GsonFactory.createGson().fromJson(responseObj.getJSONArray("GetEumResult").toString(), NumberedLabel[].class);

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected String getMessage() {
        return "دریافت اطلاعات ...";
    }

    /**
     * Gets the labels, or null after the error toast, and does nothing with them here.
     */
    @Override
    protected void onResult(NumberedLabel[] result) {

    }
}
