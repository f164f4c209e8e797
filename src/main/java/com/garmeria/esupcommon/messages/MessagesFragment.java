/*
 * Hosts the messaging screen: a tabbed pager of public and private message lists plus a connection
 * indicator, fed by broadcasts from PushService. onResume registers a receiver for the push action
 * and starts the service, and onPause unregisters the receiver. When the service reports a
 * connection, the receiver subscribes to the global and per-user topics. Arriving messages are
 * then routed by topic to the matching child list. The child fragments receive this fragment's own
 * arguments, so they parse the same session.
 */
package com.garmeria.esupcommon.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmeria.esupcommon.AppResources;
import com.garmeria.esupcommon.GsonFactory;
import com.garmeria.esupcommon.models.User;
import com.garmeria.esupcommon.models.messaging.ChatMessage;
import com.garmeria.esupcommon.services.PushService;

import org.apache.http.cookie.Cookie;

public class MessagesFragment extends BaseFragment {
    protected MessagesPagerAdapter pagerAdapter;
    /**
     * Registered on each resume and unregistered on each pause, so broadcasts are handled only
     * while the fragment is resumed.
     */
    protected BroadcastReceiver receiver=new MessageReceiver();
    protected ImageView indicator;

    protected PublicMessagesFragment globalFragment;
    /**
     * Cached children that the receiver pushes messages into. They stay null until the pager
     * creates or restores them.
     */
    protected PrivateMessagesFragment privateFragment;

    /**
     * Last state reported by a connection_changed broadcast; false until one arrives.
     */
    protected boolean connected;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the child fragment manager, so the tab fragments are owned by this fragment and
        // restored with it.
        pagerAdapter=new MessagesPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws when the receiver is not registered; the catch only logs
            // the exception.
            getContext().unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final LinearLayout layout=(LinearLayout)inflater.inflate(AppResources.Layouts.fragment_messages, container, false);

        final ViewPager pager=layout.findViewById(AppResources.Ids.pager);
        pager.setAdapter(pagerAdapter);

        final TabLayout tabs=layout.findViewById(AppResources.Ids.tabs);
        tabs.setupWithViewPager(pager);

        indicator=layout.findViewById(AppResources.Ids.indicator);
        // Paints the indicator from the current connected flag as soon as the view exists.
        updateIndicator();

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The filter action comes from PushService for this context and user; broadcasts with any
        // other action are not received.
        getContext().registerReceiver(receiver, new IntentFilter(PushService.getPushAction(getContext(), user)));

        // Starts the push service with the session cookie and user each time the fragment resumes.
        PushService.start(getContext(), cookie, user);

        updateIndicator();
    }

    protected void updateIndicator() {
        if (indicator!=null) {
            // green when connected, red otherwise
            indicator.setColorFilter(connected ? Color.GREEN : Color.RED);
        }
    }

    @NonNull
    public static String getMessagesTopic() {
        return PushService.getTopicRoot() + "Messages/";
    }

    @NonNull
    public static String getGlobalTopic() {
        return getMessagesTopic() + "Global";
    }

    @NonNull
    public static String getPrivateTopic() {
        return getMessagesTopic() + "Private/";
    }

    /**
     * Example: with uuid U the global topic is root+Messages/Global and the user topic is
     * root+Messages/Private/U/, where root comes from PushService.getTopicRoot.
     */
    @NonNull
    public static String getUserTopic(User user) {
        return getPrivateTopic() + user.getUuid() + "/";
    }

    /**
     * Sends two separate subscribe commands to PushService: the global topic at qos 0 and the
     * user's topic with # appended at qos 2.
     */
    public static void subscribeTopics(Context context, Cookie cookie, User user){
        Intent intent=PushService.buildIntent(context, cookie, user);
        intent.putExtra("command", "subscribe");
        intent.putExtra("topic", getGlobalTopic());
        intent.putExtra("qos", 0);
        context.startService(intent);

        intent=PushService.buildIntent(context, cookie, user);
        intent.putExtra("command", "subscribe");
        // The # suffix is part of the topic filter. The receiver below routes by startsWith on the
        // user topic, so any subtopic under it reaches the private tab.
        intent.putExtra("topic", getUserTopic(user) + "#");
        intent.putExtra("qos", 2);
        context.startService(intent);
    }

    protected class MessagesPagerAdapter extends FragmentPagerAdapter {
        /**
         * Three titles give three tabs, but only the first two have real list fragments.
         */
        String[] titles={"عمومی", "اختصاصی", "گروهی"};

        MessagesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 build their list once and then reuse it. Any other position, such
            // as the third tab, gets an empty Fragment.
            switch (position){
                case 0:{
                    if (globalFragment==null){
                        globalFragment=new PublicMessagesFragment();
                        // Passing this fragment's arguments lets the child parse the same cookie,
                        // user and permissions in BaseFragment.onCreate.
                        globalFragment.setArguments(getArguments());
                    }
                    return globalFragment;
                }

                case 1:{
                    if (privateFragment==null) {
                        privateFragment=new PrivateMessagesFragment();
                        privateFragment.setArguments(getArguments());
                    }
                    return privateFragment;
                }
            }
            return new Fragment();
        }

        // The pager restores its tabs without getItem, so the fields take whichever it shows.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) globalFragment = (PublicMessagesFragment) item;
            if (position == 1) privateFragment = (PrivateMessagesFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be 0 to 2, matching getCount.
            return titles[position];
        }
    }

    protected class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast must carry an event extra, because switching on a null String throws
            // NullPointerException. Unknown events are ignored.
            switch (intent.getStringExtra("event")){
                case "connection_changed":{
                    // A missing connected extra counts as disconnected.
                    connected=intent.getBooleanExtra("connected", false);
                    updateIndicator();
                    return;
                }

                case "connection":{
                    // Subscriptions are sent again on every connection event, not only the first.
                    subscribeTopics(getContext(), cookie, user);
                    return;
                }

                case "message_arrived":{
                    final String topic=intent.getStringExtra("topic");
                    // Broadcasts with an empty or missing topic are dropped before any parsing.
                    if (!TextUtils.isEmpty(topic)) {
                        final String json=intent.getStringExtra("message");
                        final ChatMessage message=GsonFactory.createGson().fromJson(json, ChatMessage.class);

                        if (message!=null){
                            // The global topic must match exactly, while any topic under this
                            // user's private prefix goes to the private tab. Other topics are
                            // dropped, and so are messages for a tab that has not been created
                            // yet.
                            if (topic.equals(getGlobalTopic())) {

                                if (globalFragment!=null){
                                    globalFragment.showNewMessage(message);
                                }
                            } else if (topic.startsWith(getUserTopic(user))) {
                                if (privateFragment!=null) {
                                    privateFragment.showNewMessage(message);
                                }
                            }
                        }
                    }

                    return;
                }

                default: return;
            }
        }
    }
}
