/*
 * Screen for private messages that adds a floating button which opens NewMessageDialog and puts
 * each message sent from it straight into the list. The dialog gets this fragment's own arguments,
 * which hold the cookie it needs. On success the message is stamped with the returned device id,
 * the current time, and a ScheduledMessage whose status is the topic string made by
 * buildNotification. buildNotification is the static builder the dialog calls to wrap text from
 * buildMessage into one push request addressed to the recipient's private topic.
 */
package com.garmeria.esupcommon.messages;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.esupcommon.AppResources;
import com.garmeria.esupcommon.adapter.MessageAdapter;
import com.garmeria.esupcommon.adapter.MessageListAdapter;
import com.garmeria.esupcommon.models.User;
import com.garmeria.esupcommon.models.messaging.ChatMessage;
import com.garmeria.esupcommon.models.messaging.DeliveryChannel;
import com.garmeria.esupcommon.models.messaging.MessageProperty;
import com.garmeria.esupcommon.models.messaging.MessageRequest;
import com.garmeria.esupcommon.models.messaging.Recurrence;
import com.garmeria.esupcommon.models.messaging.ScheduledMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

public class PrivateMessagesFragment extends MessageListFragment {

    protected FloatingActionButton newButton;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // If super returns no view, the button is not wired.
        if (view != null) {

            newButton = (FloatingActionButton)view.findViewById(AppResources.Ids.fab_new);
            newButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    NewMessageDialog dialog = new NewMessageDialog();
                    dialog.setArguments(getArguments());
                    dialog.setListener(new NewMessageDialog.OnSentListener() {

                        @Override
                        public void onSent(ChatMessage message, UUID deviceId) {

                            message.setDeviceId(deviceId);
                            message.setSentAt(new Date());

                            ScheduledMessage scheduledMessage = new ScheduledMessage();
                            scheduledMessage.setScheduledAt(message.getSentAt());
                            // Reads the Topic property that buildNotification put on its single
                            // request as its only property, e.g. messages topic + "Private/" +
                            // recipient uuid + "/" + sender uuid.
                            scheduledMessage.setStatus(message.getRequests().get(0).getProperties().get(0).getValue());

                            message.setScheduledMessage(scheduledMessage);
                            showNewMessage(message);

                            // Returns the list to its first item after the message is added.
                            recycler.getLayoutManager().scrollToPosition(0);
                        }
                    });
                    dialog.show(getFragmentManager(), null);

                }
            });

        }

        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(AppResources.Layouts.fragment_messages_private, container, false);
    }

    @Override
    protected MessageAdapter createAdapter() {
        return new MessageListAdapter(cookie, user);
    }

    @Override
    protected String getTopic() {
        // Joins the user's topic and, after a "|", the private topic followed by "+/" and the
        // user's own uuid.
        return MessagesFragment.getUserTopic(user) + "|" + MessagesFragment.getPrivateTopic() + "+/" + user.getUuid();
    }

    /**
     * Builds a private message from sender to recipient that carries one request; the dialog calls
     * it with its own context and users.
     */
    protected static ChatMessage buildNotification(Context context,
                                                   User sender, String message, User recipient) {

        MessageProperty topic = new MessageProperty();
        topic.setKey("Topic");
        // The topic names the recipient first and then the sender, each by uuid.
        topic.setValue(MessagesFragment.getMessagesTopic() + "Private/" + recipient.getUuid()
                + "/" + sender.getUuid());

        List<MessageProperty> properties = new ArrayList<>();
        properties.add(topic);

        MessageRequest request = new MessageRequest();
        // A fresh random id on each call, so two sends of the same text get distinct requests.
        request.setId(UUID.randomUUID());
        // A fixed request date, 1 February 2099.
        request.setDate(new GregorianCalendar(2099, Calendar.FEBRUARY, 1).getTime());
        request.setRecurrence(Recurrence.OneTime);
        request.setOptions(new ArrayList<>());
        request.setSchedule(new ArrayList<>());
        request.setChannel(DeliveryChannel.Push);
        request.setProperties(properties);

        List<MessageRequest> requests = new ArrayList<>();
        requests.add(request);

        // The inherited buildMessage fills the sender and text; only the request list is added
        // here.
        ChatMessage notification = buildMessage(context, sender, message);
        notification.setRequests(requests);

        return notification;
    }
}
