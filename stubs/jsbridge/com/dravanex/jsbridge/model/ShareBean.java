/* Stand-in for the vendor jsbridge wrapper (com.dravanex.jsbridge) over the jsbridge library: written from its callers in this app. */
package com.dravanex.jsbridge.model;

public class ShareBean {
    private int type;
    private String title, content, thumb;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
}
