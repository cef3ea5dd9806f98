package com.ixrovio.streaming.share;

import java.io.Serializable;

/**
 * The room's mini-program card for sharing: the images drawn into the poster (background, cover,
 * code) and the mini-program's user name and page path.
 */
public class MiniProgramInfo implements Serializable {
    public String avatar;
    public String background;
    public String cover;
    public String miniProgramCode;
    public String path;
    public String userName;
}
