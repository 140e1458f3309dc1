// Stand-in for Umeng share (com.umeng.socialize), which no registry serves: a WeChat mini program
// card (program user name, page path, and the web page for old WeChat versions).
package com.umeng.socialize.media;

public class UMMin extends UMWeb {
    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
