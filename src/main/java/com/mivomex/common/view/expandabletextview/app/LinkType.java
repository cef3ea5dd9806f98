package com.mivomex.common.view.expandabletextview.app;

/** The kind of span found in a folded text: a web link, an @mention, or a link of the app's own. */
public enum LinkType {
    LINK_TYPE,
    MENTION_TYPE,
    SELF
}
