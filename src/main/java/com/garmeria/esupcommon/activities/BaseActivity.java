/*
 * Base activity that rebuilds the session from its launch intent. On creation it loads AppConfig,
 * then parses a cookie string with HttpUtil and user and permission JSON with Gson from three
 * extras. Subclasses may read cookie, user and permissions only after calling super.onCreate.
 */
package com.garmeria.esupcommon.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.garmeria.esupcommon.AppConfig;
import com.garmeria.esupcommon.GsonFactory;
import com.garmeria.esupcommon.models.Permission;
import com.garmeria.esupcommon.models.User;
import com.garmeria.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class BaseActivity extends FragmentActivity {
    protected Cookie cookie;
    protected User user;
    protected List<Permission> permissions=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.load(this);

        this.cookie= HttpUtil.parseCookie(getIntent().getStringExtra("com.garmeria.esup.EXTRA_COOKIE"));
        this.user= GsonFactory.createGson().fromJson(getIntent().getStringExtra("com.garmeria.esup.EXTRA_USER"), User.class);
        // The anonymous TypeToken subclass keeps the List<Permission> element type that erasure
        // would drop, so Gson builds Permission objects.
        this.permissions=GsonFactory.createGson().fromJson(getIntent().getStringExtra("com.garmeria.esup.EXTRA_PERMISSIONS"), (new TypeToken<List<Permission>>(){}).getType());
    }
}
