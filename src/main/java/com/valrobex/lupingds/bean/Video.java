package com.valrobex.lupingds.bean;

/**
 * A file of the lists: its name, path (image), when it was saved, its length (ms) as a number and as text,
 * and whether it is chosen in the picture list's edit mode.
 */
public class Video {
    private final String title;
    private final String image;
    private final String createTime;
    private final long size;
    private final String durationStr;
    private boolean select;

    public Video(String title, String image, String createTime, long size, String durationStr) {
        this.title = title;
        this.image = image;
        this.createTime = createTime;
        this.size = size;
        this.durationStr = durationStr;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getSize() {
        return size;
    }

    public String getDurationStr() {
        return durationStr;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
