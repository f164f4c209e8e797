/*
 * Fetches the numbered texts for a named server item while ProgressTask shows a blocking progress
 * dialog. doInBackground posts {"PCiName": ciName} to the configured "setting.root.ci" base plus
 * "GetCI" and uses Gson to map the "GetCIResult" array into NumberedText[]. Any exception yields
 * null, and ProgressTask then shows getErrorMessage with the name on a second line.
 */
package com.garmeria.esupcommon.tasks;

import android.content.Context;
import android.util.Log;

import com.garmeria.esupcommon.AppConfig;
import com.garmeria.esupcommon.GsonFactory;
import com.garmeria.esupcommon.models.NumberedText;
import com.garmeria.util.HttpUtil;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class GetCITask extends ProgressTask<Void, Void, NumberedText[]>{

    private String ciName = null;

    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected GetCITask(Context context, Cookie cookie, String name){
        super(context, cookie);
        this.ciName = name;

    }

    @Override
    protected String getErrorMessage() {
        return "خطا در دریافت اطلاعات\r\n"+ ciName;
    }

    @Override
    protected NumberedText[] doInBackground(Void... voids) {
        try {

            JSONObject body = new JSONObject();
            body.put("PCiName", ciName);

            String getCiUrl = AppConfig.getConfigValue("setting.root.ci") + "GetCI";

            Log.d("GetCITask", getCiUrl);

            String responseValue = HttpUtil.postWithCookie(getCiUrl, body.toString(), cookie);

            JSONObject responseObj = new JSONObject(responseValue);
            // A missing "GetCIResult" key throws here and ends as a null result.
            return GsonFactory.createGson().fromJson(responseObj.getJSONArray("GetCIResult").toString(), NumberedText[].class);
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
     * Gets the texts, or null after the error toast, and does nothing with them here.
     */
    @Override
    protected void onResult(NumberedText[] result) {

    }
}
