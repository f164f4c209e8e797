/*
 * Message adapter that uses the base binding unchanged with the same row layout as
 * MessageListAdapter. The user label shows the message's user name, and the up and down icons keep
 * whatever visibility the layout sets.
 */
package com.garmeria.esupcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.esupcommon.AppResources;
import com.garmeria.esupcommon.models.User;

import org.apache.http.cookie.Cookie;

public class SimpleMessageAdapter extends MessageAdapter<SimpleMessageAdapter.OutgoingViewHolder> {

    @Override
    public OutgoingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public SimpleMessageAdapter(Cookie cookie, User session) {
        super(cookie, session);
    }

    /**
     * Inflates without attaching to the parent; RecyclerView adds the row itself.
     */
    public OutgoingViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layouts.view_messages_message, parent, false);
        return new OutgoingViewHolder(view);
    }

    class OutgoingViewHolder extends MessageAdapter.MessageViewHolder {

        OutgoingViewHolder(View itemView) {
            super(itemView);
        }

    }

}
