/*
 * Base RecyclerView adapter for chat messages. The message list is created by the first addItems
 * or addOrUpdateItem call and is shared with subclasses, which supply view holders and may extend
 * bindMessage. Each row shows the sent time, the user name and the value of the message's
 * "message" property.
 */
package com.garmeria.esupcommon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmeria.esupcommon.AppResources;
import com.garmeria.esupcommon.models.User;
import com.garmeria.esupcommon.models.messaging.ChatMessage;
import com.garmeria.esupcommon.models.messaging.MessageProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;

public abstract class MessageAdapter<VH extends MessageAdapter.MessageViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Null until the first add, which lets hasItems tell "never loaded" apart from "loaded but
     * empty".
     */
    List<ChatMessage> items;
    Cookie cookie;
    User session;

    MessageAdapter(Cookie cookie, User session) {
        this.cookie = cookie;
        this.session = session;
    }

    /**
     * Fills the time, user and text views; subclasses call this first and then change views
     * further.
     */
    public void bindMessage(VH holder, int position) {
        holder.timeView.setText(com.garmeria.esupcommon.Utils.formatDateTime(items.get(position).getSentAt()));
        holder.userView.setText(items.get(position).getUserName());
        holder.messageView.setText(getMessageText(items.get(position)));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindMessage(holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * True after any add, even one with an empty list.
     */
    public boolean hasItems() {
        return items != null;
    }

    /**
     * Appends at the end and refreshes the whole list; a null argument changes nothing.
     */
    public void addItems(List<ChatMessage> entries) {
        if (entries != null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.addAll(entries);
            notifyDataSetChanged();
        }
    }

    /**
     * Matching uses ChatMessage.equals. A new message goes to position 0; a known one is replaced
     * in place at its index. The result is true only for a new message that has a scheduled
     * message with an id, so a new message without one returns false.
     */
    public boolean addOrUpdateItem(ChatMessage entry) {
        if (items == null) {
            items = new ArrayList<>();
        }
        boolean isNew = !items.contains(entry);
        if (isNew) {
            items.add(0, entry);
            notifyItemInserted(0);
            isNew = entry.getScheduledMessage() != null && entry.getScheduledMessage().getId() != null;
        } else {
            int index = items.indexOf(entry);
            items.remove(index);
            items.add(index, entry);
            notifyItemChanged(index);
        }
        return isNew;
    }

    /**
     * Takes the value of the first property whose key is "message" in any letter case; null when
     * no property matches or the message has no properties.
     */
    private String getMessageText(ChatMessage event) {
        String eventText = null;
        if (event != null && event.getProperties() != null) {
            for (MessageProperty property : event.getProperties()) {
                if (property.getKey().toLowerCase(Locale.US).equals("message")) {
                    eventText = property.getValue();
                    break;
                }
            }
        }
        return eventText;
    }

    /**
     * Looks up its five views once by the shared resource ids; subclasses reuse it with the same
     * layout.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView userView;
        TextView messageView;
        ImageView upView;
        ImageView downView;

        MessageViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(AppResources.Ids.time);
            userView = (TextView) itemView.findViewById(AppResources.Ids.user);
            messageView = (TextView) itemView.findViewById(AppResources.Ids.message);
            upView = (ImageView) itemView.findViewById(AppResources.Ids.up);
            downView = (ImageView) itemView.findViewById(AppResources.Ids.down);
        }

    }

}
