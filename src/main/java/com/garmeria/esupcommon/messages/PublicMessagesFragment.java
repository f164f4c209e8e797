/*
 * Screen for public messages in which a text box and send button post a message to the global
 * topic and show it in the list once the server accepts it. The send button first checks the
 * inherited permissions for AppUuids.THIRD_APP_ID and shows a toast instead of sending when that
 * access is not enabled. sendMessage allows one SaveNotificationTask at a time, using sendTask as
 * the guard and progressBar as the visible busy state, and resets both when the task reports back.
 * createAdapter and getTopic supply the base list's adapter and topic.
 */
package com.garmeria.esupcommon.messages;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garmeria.esupcommon.AccessChecker;
import com.garmeria.esupcommon.AppResources;
import com.garmeria.esupcommon.AppUuids;
import com.garmeria.esupcommon.adapter.MessageAdapter;
import com.garmeria.esupcommon.adapter.SimpleMessageAdapter;
import com.garmeria.esupcommon.models.messaging.ChatMessage;
import com.garmeria.esupcommon.models.messaging.ScheduledMessage;
import com.garmeria.esupcommon.tasks.SaveNotificationTask;

import java.util.Date;
import java.util.UUID;

public class PublicMessagesFragment extends MessageListFragment {

    protected EditText messageInput;
    protected ProgressBar progressBar;
    protected AsyncTask sendTask;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // If super returns no view, nothing is wired.
        if (view != null) {

            messageInput = (EditText)view.findViewById(AppResources.Ids.sending_message);
            progressBar = (ProgressBar)view.findViewById(AppResources.Ids.sending_progress);

            view.findViewById(AppResources.Ids.send).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (!AccessChecker.hasEnabledUuid(permissions, AppUuids.THIRD_APP_ID)) {
                        Toast.makeText(getContext(), "عدم دسترسی", Toast.LENGTH_SHORT).show();
                    } else {
                        sendMessage();
                    }
                }
            });
        }

        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(AppResources.Layouts.fragment_messages_public, container, false);
    }

    @Override
    protected MessageAdapter createAdapter() {
        return new SimpleMessageAdapter(cookie, user);
    }

    @Override
    protected String getTopic() {
        return MessagesFragment.getGlobalTopic();
    }

    protected void sendMessage() {

        final String message = messageInput.getText().toString();
        // Empty text or a pending send makes this a no-op, e.g. a second tap while the progress
        // bar is visible.
        if (!TextUtils.isEmpty(message) && sendTask == null) {

            progressBar.setVisibility(View.VISIBLE);

            final ChatMessage chatMessage = buildMessage(getContext(), user, message);
            sendTask = new SaveNotificationTask(cookie, chatMessage, new SaveNotificationTask.SaveListener() {

                @Override
                public void onResult(UUID deviceId) {

                    progressBar.setVisibility(View.INVISIBLE);

                    if (deviceId == null) {
                        // The fragment may be detached by the time the post returns; getContext()
                        // is then null and the toast is skipped.
                        if (getContext() != null)
                            Toast.makeText(getContext(), "خطا در ارسال پیام", Toast.LENGTH_SHORT).show();
                    } else {

                        // The input is cleared only on success, so the text of a failed send stays
                        // for another try.
                        messageInput.getText().clear();

                        chatMessage.setDeviceId(deviceId);
                        chatMessage.setSentAt(new Date());

                        ScheduledMessage scheduledMessage = new ScheduledMessage();
                        scheduledMessage.setScheduledAt(chatMessage.getSentAt());
                        // The status is the global topic, the same value that getTopic returns.
                        scheduledMessage.setStatus(MessagesFragment.getGlobalTopic());

                        chatMessage.setScheduledMessage(scheduledMessage);
                        showNewMessage(chatMessage);

                        recycler.getLayoutManager().scrollToPosition(0);
                    }

                    // Reset on both outcomes so a later send can start.
                    sendTask = null;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
