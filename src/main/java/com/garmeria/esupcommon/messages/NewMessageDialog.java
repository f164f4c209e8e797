/*
 * Shows a dialog in which the user picks a receiver from server-backed suggestions and sends that
 * person a private message. onCreate builds the suggestion adapter from the "arg.cookie" argument,
 * so arguments must be set before the fragment is created. selectedUser is set only by picking a
 * suggestion and is cleared by any edit of the receiver text, and submit will not send while it is
 * null. Only one SaveNotificationTask runs at a time; a non-null device id closes the dialog and
 * passes the message and id to the OnSentListener, while a null id keeps the dialog open for
 * another try.
 */
package com.garmeria.esupcommon.messages;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.garmeria.esupcommon.AppResources;
import com.garmeria.esupcommon.adapter.MobileSearchAdapter;
import com.garmeria.esupcommon.models.User;
import com.garmeria.esupcommon.models.messaging.ChatMessage;
import com.garmeria.esupcommon.tasks.SaveNotificationTask;
import com.garmeria.util.HttpUtil;

import java.util.UUID;

public class NewMessageDialog extends BaseDialogFragment {

    EditText messageInput;
    AutoCompleteTextView receiverInput;
    /**
     * Non-null while a send is pending; it blocks a second send and is reset by the result
     * callback or by cancel.
     */
    AsyncTask sendTask;
    MobileSearchAdapter suggestionAdapter;
    /**
     * The receiver picked from the suggestions; null means there is no valid receiver yet.
     */
    User selectedUser;
    OnSentListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced directly, so showing this dialog without setArguments
        // fails here.
        suggestionAdapter = new MobileSearchAdapter(getContext(),
                android.R.layout.simple_list_item_1, HttpUtil.parseCookie(getArguments().getString("arg.cookie")));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Back presses and outside taps cannot close it; the dialog is dismissed only by cancel or
        // by a send that returns an id.
        setCancelable(false);

        View view = inflater.inflate(AppResources.Layouts.dialog_messages_new, container, false);

        messageInput = (EditText)view.findViewById(AppResources.Ids.message);
        view.findViewById(AppResources.Ids.submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A name that was typed but not picked from the list also lands here, because
                // every text edit clears selectedUser.
                if (selectedUser == null) {
                    Toast.makeText(getContext(), "کاربر نامعتبر", Toast.LENGTH_SHORT).show();
                } else {

                    final String message = messageInput.getText().toString();
                    // Empty text is ignored without any message.
                    if (!TextUtils.isEmpty(message)) {

                        // user and cookie are inherited from BaseDialogFragment, and the protected
                        // static builder is reachable because both classes share a package.
                        final ChatMessage chatMessage = PrivateMessagesFragment
                                .buildNotification(getContext(), user, message, selectedUser);

                        // Taps while a send is pending do nothing, so a double tap posts only
                        // once.
                        if (sendTask == null) {
                            sendTask = new SaveNotificationTask(cookie, chatMessage,
                                    new SaveNotificationTask.SaveListener() {

                                @Override
                                public void onResult(UUID deviceId) {
                                    // A null id means the save failed or the task was cancelled;
                                    // the dialog then stays open and the listener is not called.
                                    if (deviceId != null) {
                                        dismiss();
                                        if (listener != null)
                                            listener.onSent(chatMessage, deviceId);
                                    }

                                    // Cleared on every outcome so the next submit can start a new
                                    // task.
                                    sendTask = null;
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }
        });

        view.findViewById(AppResources.Ids.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (sendTask != null) {
                    // The cancelled task still reports through its cancel path to the submit
                    // callback above, which clears sendTask again.
                    sendTask.cancel(true);
                    sendTask = null;
                }
                dismiss();

            }
        });

        receiverInput = (AutoCompleteTextView)view.findViewById(AppResources.Ids.receiver);
        receiverInput.setAdapter(suggestionAdapter);
        receiverInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // typing invalidates the previously picked receiver
                selectedUser = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        receiverInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking a suggestion also rewrites the text and fires onTextChanged, but the
                // widget does that before calling this listener, so the user set here is kept.
                selectedUser = suggestionAdapter.getResultAt(position);
            }
        });

        return view;
    }

    public void setListener(OnSentListener listener) {
        this.listener = listener;
    }

    public interface OnSentListener {
        void onSent(ChatMessage message, UUID deviceId);
    }
}
