// Stands in for the runtime library that the generated transform imports.
package com.contivo.transform;

import java.util.Arrays;
import java.util.List;

/** What a runtime message says about itself: its tags. */
public class MessageInfo {
    private final List<Tag> tags;

    public MessageInfo(Tag... tags) {
        this.tags = Arrays.asList(tags);
    }

    public boolean includesTag(Tag tag) {
        return tags.contains(tag);
    }
}
