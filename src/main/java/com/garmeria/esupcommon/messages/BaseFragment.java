/*
 * Plain fragment base that restores the session from its arguments, as BaseDialogFragment does.
 * Its onCreate loads AppConfig, then fills cookie, user and permissions from the arg.* strings, so
 * subclasses must call super.onCreate before using them.
 */
package com.garmeria.esupcommon.messages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.garmeria.esupcommon.AppConfig;
import com.garmeria.esupcommon.GsonFactory;
import com.garmeria.esupcommon.models.Permission;
import com.garmeria.esupcommon.models.User;
import com.garmeria.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class BaseFragment extends Fragment {
    protected Cookie cookie;
    protected User user;
    protected List<Permission> permissions=new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.load(getContext());

        Bundle args=getArguments();
        // Missing arguments leave cookie and user null and permissions empty. MessagesActivity and
        // MessagesFragment's pager both supply these arguments.
        if (args!=null) {
            this.cookie= HttpUtil.parseCookie(args.getString("arg.cookie"));
            this.user= GsonFactory.createGson().fromJson(args.getString("arg.user"), User.class);
            this.permissions=GsonFactory.createGson().fromJson(args.getString("arg.permissions"), (new TypeToken<List<Permission>>(){}).getType());
        }
    }
}
