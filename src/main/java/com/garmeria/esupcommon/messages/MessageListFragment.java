/*
 * Abstract base for a paged message list: subclasses supply the view, the adapter and the topic.
 * This class fetches history in pages of 50 through HistoricalNotificationsTask, appends the
 * results to the adapter and shows pushed messages. The adapter is made in onCreate and the views
 * are bound in onViewCreated. The first load starts in onResume when the adapter is empty, so
 * progress already exists when a load begins. Later pages load when scrolling reaches the end, and
 * a floating button returns to the top after a new message arrives.
 */
package com.garmeria.esupcommon.messages;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garmeria.esupcommon.AppResources;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.adapter.MessageAdapter;
import com.garmeria.esupcommon.models.User;
import com.garmeria.esupcommon.models.messaging.ChatMessage;
import com.garmeria.esupcommon.models.messaging.MessageProperty;
import com.garmeria.esupcommon.tasks.HistoricalNotificationsTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public abstract class MessageListFragment extends BaseFragment{
    protected RecyclerView recycler;
    protected ProgressBar progress;
    protected FloatingActionButton fab;

    protected MessageAdapter adapter;
    /**
     * Date cursor sent with each history request. It starts at creation time and then moves to the
     * scheduled time of the last item of each page.
     */
    protected Date lastMessageDate=new Date();
    /**
     * Set once a page comes back empty. It stops scroll-triggered loads but not the load from
     * onResume.
     */
    protected boolean allLoaded;
    /**
     * Non-null while a request is in flight; loadMessages uses it to allow one request at a time.
     */
    protected AsyncTask loadTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter=createAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only an empty adapter triggers a load, so returning to the fragment does not fetch the
        // first page again.
        if (!adapter.hasItems()) {
            loadMessages();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return createView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View v=getView();
        if (v==null) return;

        recycler=v.findViewById(AppResources.Ids.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy >= 0) {
                    // load the next page once the end of the list is visible
                    LinearLayoutManager layout=(LinearLayoutManager)recyclerView.getLayoutManager();
                    // Example: 10 children shown from position 40 with 50 items gives 50 >= 50, so
                    // the next page is requested.
                    if (layout.getChildCount() + layout.findFirstVisibleItemPosition() >= layout.getItemCount()) {
                        if (!allLoaded) {
                            loadMessages();
                        }
                    }
                } else {
                    // Scrolling with negative dy hides the jump-to-top button that showNewMessage
                    // reveals.
                    fab.setVisibility(View.GONE);
                }
            }
        });

        progress=v.findViewById(AppResources.Ids.progress);

        fab=v.findViewById(AppResources.Ids.fab);
        // A click scrolls the list back to position 0 and hides the button again.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recycler!=null) {
                    recycler.getLayoutManager().scrollToPosition(0);
                }
                fab.setVisibility(View.GONE);
            }
        });
    }

    public static ChatMessage buildMessage(Context context, User user, String text) {
        final MessageProperty property=new MessageProperty();
        // The text travels as the single property keyed message.
        property.setKey("message");
        property.setValue(text);
        final List<MessageProperty> properties=new ArrayList<>();
        properties.add(property);
        final ChatMessage message=new ChatMessage();
        // The device id becomes a name-based UUID from the bytes of its string form, so the same
        // id string always maps to the same UUID. ChatMessage equality and hash use only this
        // field.
        message.setDeviceId(UUID.nameUUIDFromBytes(String.valueOf(Utils.getDeviceId(context, false)).getBytes()));
        message.setUserId(user.getUuid());
        message.setUserName(user.getDisplayName());
        message.setAppPackage("com.garmeria.messaging");
        message.setDisplayTitle("پیام");
        message.setEventName("com.garmeria.messaging.events.message");
        message.setDescription("ارسال پیام");
        message.setProperties(properties);
        return message;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected abstract MessageAdapter createAdapter();

    protected abstract String getTopic();

    protected void loadMessages() {
        // A call made while loadTask is set does nothing, so scroll events cannot start
        // overlapping requests.
        if (loadTask==null) {
            progress.setVisibility(View.VISIBLE);
            // Passes the subclass topic, the lastMessageDate cursor, page size 50 and the session
            // cookie, and runs on the shared thread pool so it does not wait behind other
            // AsyncTasks.
            loadTask=new HistoricalNotificationsTask(getTopic(), lastMessageDate, 50, cookie, new HistoricalNotificationsTask.HistoryListener() {
                @Override
                public void onResult(List<ChatMessage> items) {
                    progress.setVisibility(View.GONE);
                    // The callback can arrive after the fragment detaches. With no context the
                    // result is dropped, but loadTask is still cleared.
                    if (getContext()!=null) {
                        // A null list means the fetch failed, and only a toast is shown. The
                        // cursor and allLoaded are unchanged, so a later scroll retries.
                        if (items==null) {
                            Toast.makeText(getContext(), "خطا در دریافت پیام ها", Toast.LENGTH_SHORT).show();
                        } else {
                            if (items.size()>0) {
                                // Each item is expected to carry a ScheduledMessage property,
                                // because getScheduledMessage returns null without one.
                                lastMessageDate=items.get(items.size()-1).getScheduledMessage().getScheduledAt();
                            } else {
                                allLoaded=true;
                            }
                            adapter.addItems(items);
                        }
                    }
                    loadTask=null;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    protected void showNewMessage(ChatMessage message) {
        // Messages without a ScheduledMessage property are ignored.
        if (message!=null && message.getScheduledMessage()!=null) {
            // The jump-to-top button is shown only when addOrUpdateItem returns true.
            if (adapter.addOrUpdateItem(message)) {
                fab.setVisibility(View.VISIBLE);
            }
        }
    }
}
