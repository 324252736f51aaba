/*
 * Holds a list of Channels in its channels field, with a getter and a setter for it.
 */
package com.sollano.android.apps.ukmovnow.model;

import java.util.List;

public class ChannelList {
    List<Channels> channels;

    public List<Channels> getChannels() {
        return channels;
    }

    public void setChannels(List<Channels> channels) {
        this.channels = channels;
    }
}
