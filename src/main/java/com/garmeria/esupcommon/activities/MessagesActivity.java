/*
 * Activity for the messaging screen. After BaseActivity parses the session extras, it copies the
 * same three raw strings into fragment arguments and adds a MessagesFragment that fills the whole
 * content area.
 */
package com.garmeria.esupcommon.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garmeria.esupcommon.messages.MessagesFragment;

public class MessagesActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arg.* keys must match the ones BaseFragment reads, since the fragment parses these
        // strings again itself.
        Bundle args=new Bundle();
        args.putString("arg.cookie", getIntent().getStringExtra("com.garmeria.esup.EXTRA_COOKIE"));
        args.putString("arg.user", getIntent().getStringExtra("com.garmeria.esup.EXTRA_USER"));
        args.putString("arg.permissions", getIntent().getStringExtra("com.garmeria.esup.EXTRA_PERMISSIONS"));

        MessagesFragment fragment=new MessagesFragment();
        fragment.setArguments(args);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
