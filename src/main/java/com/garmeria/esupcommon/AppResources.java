/*
 * Republishes the library's generated R values in three nested groups, so callers such as the
 * message tests can write AppResources.Ids.send instead of reaching R directly. Each field is a
 * plain copy made when its nested class loads; nothing is computed.
 */
package com.garmeria.esupcommon;

/**
 * The library's resource ids, read from R like ResourceIds' R-backed groups.
 */
public final class AppResources {

    /**
     * Layout ids; each field keeps the name of the R.layout entry it copies.
     */
    public static final class Layouts {
        public static final int dialog_messages_new = R.layout.dialog_messages_new;
        public static final int fragment_messages = R.layout.fragment_messages;
        public static final int fragment_messages_private = R.layout.fragment_messages_private;
        public static final int fragment_messages_public = R.layout.fragment_messages_public;
        public static final int view_messages_message = R.layout.view_messages_message;
    }

    /**
     * View ids found inside those layouts; the message tests look up and click send, message,
     * user, receiver, submit and cancel through this group.
     */
    public static final class Ids {
        public static final int cancel = R.id.cancel;
        public static final int down = R.id.down;
        public static final int fab = R.id.fab;
        public static final int fab_new = R.id.fab_new;
        public static final int indicator = R.id.indicator;
        public static final int message = R.id.message;
        public static final int pager = R.id.pager;
        public static final int progress = R.id.progress;
        public static final int receiver = R.id.receiver;
        public static final int recycler = R.id.recycler;
        public static final int send = R.id.send;
        public static final int sending_message = R.id.sending_message;
        public static final int sending_progress = R.id.sending_progress;
        public static final int submit = R.id.submit;
        public static final int tabs = R.id.tabs;
        public static final int time = R.id.time;
        public static final int up = R.id.up;
        public static final int user = R.id.user;
    }

    /**
     * Two color ids; unlike the other groups this class is named in lower case, so callers reach
     * it as AppResources.color.
     */
    public static final class color {
        public static final int md_indigo_400 = R.color.md_indigo_400;
        public static final int md_indigo_a200 = R.color.md_indigo_a200;
    }
}
