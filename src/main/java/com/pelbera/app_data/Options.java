package com.pelbera.app_data;

/** One "more" button: a link, or a file (video or document). */
public class Options {
    private String title;
    private String link;
    private String file_type;
    private String file_name;
    private String file_path;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }
}
