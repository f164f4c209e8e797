/*
 * Message adapter that marks rows as the session user's own or someone else's. For own messages it
 * replaces the user label with the display name of a user whose UUID is read from the scheduled
 * message's status text. Names come from a cache filled by background UserLoadTask lookups; until
 * a lookup returns, the UUID itself is shown, and the callback rechecks the row before writing
 * because the holder may show another message by then.
 */
package com.garmeria.esupcommon.adapter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.esupcommon.AppResources;
import com.garmeria.esupcommon.messages.MessagesFragment;
import com.garmeria.esupcommon.models.User;
import com.garmeria.esupcommon.models.messaging.ChatMessage;
import com.garmeria.esupcommon.models.messaging.ScheduledMessage;
import com.garmeria.esupcommon.tasks.SearchUsersPagingTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.cookie.Cookie;

public class MessageListAdapter extends MessageAdapter<MessageListAdapter.IncomingViewHolder> {

    /**
     * Filled only from lookup results and never cleared, so each user is fetched at most once
     * after the first lookup succeeds.
     */
    private HashMap<UUID, User> userNameCache = new HashMap<>();

    @Override
    public IncomingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public MessageListAdapter(Cookie cookie, User session) {
        super(cookie, session);
    }

    public IncomingViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layouts.view_messages_message, parent, false);
        return new IncomingViewHolder(view);
    }

    @Override
    public void bindMessage(IncomingViewHolder holder, int position) {
        super.bindMessage(holder, position);
        ChatMessage message = items.get(position);
        // Own message when the session user's UUID equals the sender's; own rows show the up icon,
        // other rows the down icon.
        boolean ownMessage = session.getUuid().equals(message.getUserId());
        holder.upView.setVisibility(ownMessage ? View.VISIBLE : View.GONE);
        holder.downView.setVisibility(ownMessage ? View.GONE : View.VISIBLE);
        if (ownMessage) {
            final UUID uuid = getUserUuid(message);
            if (uuid == null) {
                // No UUID in the status leaves the user label blank.
                holder.userView.setText("");
            } else {
                if (userNameCache.containsKey(uuid)) {
                    User user = userNameCache.get(uuid);
                    holder.userView.setText(user.getDisplayName());
                } else {
                    holder.userView.setText(String.valueOf(uuid));
                    // Each bind of an uncached UUID starts a new task, so rebinding before a
                    // result arrives can run several lookups for one user.
                    new UserLoadTask(cookie, uuid, new UserLoadTask.ResultCallback() {
                        @Override
                        public void onResult(User user) {
                            if (user != null) {
                                if (!userNameCache.containsKey(user.getUuid())) {
                                    userNameCache.put(user.getUuid(), user);
                                }
                                // The holder may have been recycled for another message or
                                // detached, giving -1, so the label is changed only if the current
                                // message still resolves to this user.
                                int position = holder.getAdapterPosition();
                                if (position >= 0) {
                                    ChatMessage message = items.get(position);
                                    boolean isOwnMessage = session.getUuid().equals(message.getUserId());
                                    if (isOwnMessage && user.getUuid().equals(getUserUuid(message))) {
                                        holder.userView.setText(user.getDisplayName());
                                    }
                                }
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Reads the user UUID from the status: if it starts with the private topic, the first
     * "/"-separated segment after that prefix is parsed, e.g. prefix "p/" and status "p/<uuid>/x"
     * gives <uuid>. A segment that is not a UUID makes UUID.fromString throw.
     */
    private UUID getUserUuid(ChatMessage event) {
        UUID uuid = null;
        if (event != null) {
            ScheduledMessage message = event.getScheduledMessage();
            if (message != null) {
                String subject = message.getStatus();
                // the user id is the first path segment after the private topic prefix
                if (!TextUtils.isEmpty(subject) && subject.startsWith(MessagesFragment.getPrivateTopic())) {
                    String[] parts = subject.substring(MessagesFragment.getPrivateTopic().length()).split("/");
                    if (parts.length > 0) {
                        uuid = UUID.fromString(parts[0]);
                    }
                }
            }
        }
        return uuid;
    }

    class IncomingViewHolder extends MessageViewHolder {

        IncomingViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Looks up one user off the main thread and hands the result to the callback on the main
     * thread. A cancelled task also calls the callback, with whatever result it holds, which may
     * be null.
     */
    static class UserLoadTask extends AsyncTask<Void, Void, User> {

        Cookie cookie;
        UUID uuid;
        ResultCallback callback;

        interface ResultCallback {

            void onResult(User user);

        }

        UserLoadTask(Cookie cookie, UUID uuid, ResultCallback callback) {
            this.cookie = cookie;
            this.uuid = uuid;
            this.callback = callback;
        }

        @Override
        protected User doInBackground(Void... voids) {
            return loadUser(voids);
        }

        protected User loadUser(Void... voids) {
            return SearchUsersPagingTask.findUserById(cookie, uuid);
        }

        @Override
        protected void onPostExecute(User user) {
            super.onPostExecute(user);
            onUserLoaded(user);
        }

        protected void onUserLoaded(User user) {
            if (callback != null) {
                callback.onResult(user);
            }
        }

        @Override
        protected void onCancelled(User user) {
            super.onCancelled(user);
            onUserCancelled(user);
        }

        protected void onUserCancelled(User user) {
            if (callback != null) {
                callback.onResult(user);
            }
        }

    }

}
